/*
 * Collects a feedback text and a set of photos, then compresses the photos and uploads both. The
 * grid adapter is built on the same list (bigBitmapList) that fresh fills from this activity's
 * intent extras and that the photo picker is given. Submitting checks the login and the text
 * length, then runs ScaleImages in the background, which passes the compressed files to
 * onStartShowByProductId. The upload's success callback posts message 114 to mHandler, which shows
 * the follow-up dialog on the main thread. Message 107 redraws the grid and the photo counter
 * whenever the list changes.
 */
package com.zendador.ybrenstore.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import com.zendador.base.util.DimenUtil
import com.zendador.base.util.ScreenUtil
import com.zendador.base.util.StatusBarUtil
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBROrderProductRequests
import com.zendador.ybrenstore.DataModule.Data.YBRServedData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.adapter.ProductShowAdapter
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.enumBase.EnumDialog
import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.util.BitmapScaler
import com.zendador.ybrenstore.util.CustomDialog
import com.zendador.ybrenstore.util.KeyboardManager
import com.zendador.ybrenstore.util.ToastHelper
import com.zendador.ybrenstore.view.NoScrollGridView
import java.io.File

class OrderServeFeedBackActivity : BaseActivity(), AdapterView.OnItemClickListener, View.OnClickListener {

    private var gridview: NoScrollGridView? = null
    private var adapter: ProductShowAdapter? = null
    private var imageCount: TextView? = null
    private var commentCount: TextView? = null
    private var content: EditText? = null
    /**
     * Holds photo file paths in display order; the adapter reads this same instance, so changes to
     * it only show after a 107 refresh.
     */
    private val bigBitmapList = ArrayList<String>()
    private var item_width: Int = 0
    /**
     * Set only for order feedback, from the app-wide store in onCreate or from the intent in
     * fresh; when non-null, its product id is uploaded and finishing returns to ServedTabActivity.
     */
    private var mOrderProductData: YBRServedData? = null
    override var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // 刷新已选图片
                107 -> {
                    if (adapter != null) {
                        // Subtracts one for the trailing add cell (the one onItemClick handles at
                        // index equal to the list size), so with 3 photos the label reads 3.
                        imageCount!!.text = "${adapter!!.count - 1}"
                        adapter!!.notifyDataSetChanged()
                    }
                }
                // 反馈提交成功
                114 -> {
                    var dialog = CustomDialog.create(this@OrderServeFeedBackActivity, EnumDialog.btn_text2sub, false)
                    dialog.setMessage("已收到您的意见，十分感谢！")
                    dialog.setNegativeText("没有意见了")
                    dialog.setNegativeListener(View.OnClickListener {
                        dialog.dismiss()
                        // Order feedback reopens ServedTabActivity on tab flag 1; CLEAR_TOP drops
                        // activities above an existing instance of it in the task.
                        if (mOrderProductData != null ){
                            val intent = Intent()
                            intent.setClass(this@OrderServeFeedBackActivity, ServedTabActivity::class.java)
                            intent.putExtra("intent_flag_ordertab", 1)
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                            startActivity(intent)
                        }

                        finish()
                    })
                    dialog.setPositiveText("继续反馈")
                    dialog.setPositiveListener(View.OnClickListener {
                        dialog.dismiss()
                        // Clearing the shared list empties the adapter's data, because the adapter
                        // was built on this same list; message 107 then refreshes the grid and the
                        // photo counter.
                        bigBitmapList.clear()
                        sendEmptyMessage(107)
                        content!!.setText("")
                    })
                    dialog.show()
                }
                else -> {
                }
            }

        }
    }

    private fun showDialog(msg: String) {
        var dialog = CustomDialog.create(this, EnumDialog.btn_text1, false)
        dialog.setMessage(msg)
        dialog.setPositiveText("知道了")
        dialog.setPositiveListener(View.OnClickListener {
            dialog.dismiss()
        })
        dialog.show()
    }

    /**
     * Must run after gridview is found in onCreate; the width fits six cells and five 5dp gaps
     * between two 30dp margins, e.g. 1080px with dp_30=90 and dp_5=15 gives (1080-180-75)/6 = 137
     * by integer division.
     */
    fun InitGrid() {
        gridview!!.selector = ColorDrawable(Color.TRANSPARENT)
        item_width = (ScreenUtil.getScreenWidth() - DimenUtil.getDimension(R.dimen.dp_30)
                - DimenUtil.getDimension(R.dimen.dp_30) - DimenUtil.getDimension(R.dimen.dp_5) * 5) / 6
        adapter = ProductShowAdapter(this, bigBitmapList, item_width)
        gridview!!.adapter = adapter
        // Only taps are handled here; the adapter decides what each cell shows.
        gridview!!.onItemClickListener = this

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE -> {
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.product_feedback)
        StatusBarUtil.setStatusBar(this, true)
        val textView = findViewById<TextView>(R.id.title)
        textView.text = "意见反馈"
        imageCount = findViewById<TextView>(R.id.imageCount)
        gridview = findViewById<NoScrollGridView>(R.id.gridview)
        content = findViewById<EditText>(R.id.content)
        commentCount = findViewById<TextView>(R.id.commentCount)
        ViewClickBinder.bind(findViewById(R.id.submit_arrange), this)
        ViewClickBinder.bind(findViewById(R.id.back), this)
        InitGrid()
        // Keeps the character counter equal to the current text length after every edit, including
        // the setText calls in fresh and the 114 dialog.
        content!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                commentCount!!.text = editable.length.toString()
            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
        val intent = intent

        // Without this flag the activity sends feedback with no product id.
        if (intent.getBooleanExtra("IntentTrueFormOrder", false))
            mOrderProductData = SysApplicationImpl.instance().getData(YBRServedData::class.java)
    }

    protected fun fresh(data: Intent?) {
        // Acts only when the photo list extra is present, so a resume after onResume has removed
        // it changes nothing.
        if (data != null && data.getStringArrayListExtra("all_photo_path") != null) {
            var intent = intent
            // Reads from the activity's own intent rather than data; onResume passes that same
            // intent, so both are the same object there.
            var paths: ArrayList<String>? = intent.getStringArrayListExtra("all_photo_path")
            if (paths == null) {
                paths = ArrayList()
            }
            if (data.hasExtra("IntentSerialFlag")) {
                intent = getIntent()
                mOrderProductData = intent.getSerializableExtra("IntentSerialFlag") as YBRServedData
            }

            // Replaces the whole list rather than appending, so delivering the same paths twice
            // does not duplicate photos.
            bigBitmapList.clear()
            bigBitmapList.addAll(paths)

            // The typed text travels to the picker and back, so it is restored here together with
            // the photos.
            content!!.setText(data.getStringExtra("product_show_text"))

            mHandler.sendEmptyMessage(107)
        }

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            else -> {
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    override fun onClick(v: View) {
        // Hides the keyboard before any branch, so it also closes on the back button.
        KeyboardManager.getInstance().hideKeyboard(v)
        when (v.id) {
            R.id.submit_arrange ->{
                if(!checkLogin(true)){
                    return
                }
                // Empty text gets its own message; 1 to 9 characters get the length message (9 is
                // rejected, 10 passes).
                if (content!!.text.toString().length < 1) {
                    showDialog("请完善您的意见描述")
                    return
                }
                if (content!!.text.toString().length < 10) {
                    showDialog("请完善您的反馈信息，输入不少于10个字")
                    return
                }
                // This progress dialog is passed through ScaleImages to the upload, which changes
                // its message at each stage and dismisses it in either callback.
                val dialog = CustomDialog.create(this, EnumDialog.progress, false).setMessage("准备中")
                dialog.show()
                ScaleImages(dialog).execute("")

            }

            R.id.back -> finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // The intent is read on resume, and its photo list is then removed so the stored photos
        // and text are applied only once.
        fresh(intent)
        intent.removeExtra("all_photo_path")
    }

    //上传
    @SuppressLint("HandlerLeak")
    fun onStartShowByProductId(dialog: CustomDialog, images: Array<File>, data: YBRServedData?) {
        dialog.setMessage("请求中...")
        val maps = HashMap<String, Any>()
        if (data != null)
            maps["ProductId"] = data.getmProductId() ?: ""

        maps["Content"] = content!!.text.toString()

        YBROrderProductRequests.requestToFeedBackByProductId(lifecycle, maps, images, object : RequestCallback() {
            override fun OnSuccess() {
                // The callback is not assumed to run on the main thread, so the dialog work goes
                // through mHandler as message 114.
                mHandler.obtainMessage(114).sendToTarget()
                dialog.dismiss()
            }

            override fun OnFailure(errMessage: String) {
                val toast = ToastHelper.getInstance()
                // On failure the text and photos stay in place, so the user can submit again.
                toast?.show(errMessage)
                dialog.dismiss()
            }
        })
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * doInBackground compresses each path in list order with a 1800 by 1800 bound, and
     * onPostExecute turns the results into a File array in that same order; with no photos, an
     * empty array is uploaded.
     */
    @SuppressLint("StaticFieldLeak")
    private inner class ScaleImages(var dialog: CustomDialog) : AsyncTask<String, Void, List<String>>() {
        override fun onPostExecute(result: List<String>) {
            //上传
            onStartShowByProductId(dialog, Array(result.size, { index -> File(result[index]) }), mOrderProductData)
        }

        override fun doInBackground(vararg params: String): List<String>? {
            // Dialog changes must run on the UI thread, and doInBackground does not.
            runOnUiThread { dialog.setMessage("文件压缩中...") }
            var re: MutableList<String> = ArrayList()
            for (i in bigBitmapList.indices) {
                re.add(BitmapScaler.compressImageFile(bigBitmapList[i], 1800, 1800))
            }
            return re
        }

    }

    override fun onItemClick(parent: AdapterView<*>?, view: View, index: Int, id: Long) {
        // Only the cell after the last photo opens the picker, which gets the current count,
        // paths, order data and text so they can be handed back through this activity's intent.
        if (index == bigBitmapList.size) {
            val intent = Intent(this, PhotoSelectActivity::class.java)
            intent.putExtra("selected_num", "" + bigBitmapList.size)
            intent.putExtra("all_photo_path", bigBitmapList)
            if (mOrderProductData != null) {
                intent.putExtra("IntentSerialFlag", mOrderProductData!!)
            }
            intent.putExtra("product_show_text", content!!.text.toString())
            startActivity(intent)
        }

    }
}
