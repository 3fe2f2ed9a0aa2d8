/*
 * Shows the user's saved body-measurement records and returns the chosen one to the screen that
 * opened it as an activity result. onCreate reads gender, shop item id and product data from the
 * launching Intent and builds the list. onResume then requests the records, and handler message
 * 1071 parses them into mDatas, adds a gender row to each, and redraws the adapter. The same
 * handler is given to the adapter: message 237 starts a posted Intent and message 240 returns a
 * posted record through finishAcitivty. The add button opens the add screen with request code 126,
 * and a successful return makes leaving return an empty record.
 */
package com.zendador.ybrenstore.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendador.base.util.StatusBarUtil
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRDataType
import com.zendador.ybrenstore.DataModule.Data.YBRMeasureBodyData
import com.zendador.ybrenstore.DataModule.Data.YBRMeasureOptionData
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.adapter.MeasureBodyAdapter2
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.request.ApiRequest.RequestModule
import com.zendador.ybrenstore.request.ApiRequest.RequestType
import com.zendador.ybrenstore.util.ToastHelper
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.jcodecraeer.xrecyclerview.XRecyclerView
import org.json.JSONArray
import java.util.ArrayList
import java.util.HashMap

class MeasureListActivity : BaseActivity(),AdapterView.OnItemClickListener,
        XRecyclerView.LoadingListener, View.OnClickListener{
    /**
     * Loading more is switched off in initRecycleView, so the whole list arrives in one request
     * and this callback has nothing to do.
     */
    override fun onLoadMore() {
    }


    /**
     * Built in initRecycleView over mDatas itself, so clearing and refilling mDatas and then
     * notifying the adapter updates the list in place.
     */
    private var pAdapter:MeasureBodyAdapter2?=null
    /**
     * Shared with the adapter and passed to the list request; branch 1071 clears it and refills it
     * from each response.
     */
    val mDatas: MutableList<YBRMeasureBodyData> = ArrayList<YBRMeasureBodyData>()
    var mShopItemId: String? = null
    var mProductData: YBRPreProductData? = null
    /**
     * When true, every way out of the screen returns a new empty YBRMeasureBodyData instead of the
     * chosen record or no result; only a RESULT_OK from the add screen sets it.
     */
    var mTrueForDeleteCurrent = false

    /**
     * onCreate replaces this default with the Gender extra, which is then forwarded to the add
     * screen.
     */
    private var mGender: String? = "男"
    fun getMGender(): String? {
        return mGender
    }

    fun setMGender(mGender: String?) {
        this.mGender = mGender
    }



    /*消息机制*/
    override var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {

            val what = msg.what
            when (what) {
                // Redraws the list from mDatas as it stands, without reloading.
                114 ->{
                    pAdapter!!.notifyDataSetChanged()
                }
                1071 -> {// 列表
                    // Becomes true if any record has mBodyMeasureType "3", and then the bottom
                    // layout is hidden.
                    var isOnlyOne = false
                    // If obj is not a JSONArray, mDatas is not cleared, yet the refresh indicator,
                    // no-data text and bottom layout are still updated below.
                    if (msg.obj is JSONArray) {
                        val tJSONArray = msg.obj as JSONArray
                        mDatas.clear()
                        val tTotalCount = tJSONArray.length()
                        if (tTotalCount > 0) {
                            var i = 0
                            while (i < tTotalCount) {
                                val tJSONObject = tJSONArray.getJSONObject(i)
                                val tObj = YBRMeasureBodyData()
                                tObj.jsonToObj(tJSONObject)
                                // A missing BodyDatas key, or one that is not an array, leaves the
                                // record with only the gender row added below.
                                if (tJSONObject.has("BodyDatas") && tJSONObject.get("BodyDatas") is JSONArray) {
                                    val bodyDatas = tJSONObject.getJSONArray("BodyDatas")
                                    val tBodyDatasCount = bodyDatas.length()
                                    if (tBodyDatasCount > 0) {
                                        var j = 0
                                        while (j < tBodyDatasCount) {
                                            val tMesureData = YBRMeasureOptionData()
                                            tMesureData.jsonToObj(
                                                bodyDatas.getJSONObject(
                                                    j
                                                )
                                            )
                                            // Each measurement is wrapped with type 1, the same
                                            // type the gender row uses.
                                            tObj.mBodyDatas.add(
                                                YBRDataType(
                                                    tMesureData, 1
                                                )
                                            )
                                            j++
                                        }
                                    }
                                }
                                // Builds a row from the record's own mGender and inserts it at
                                // index 0, so gender always shows first. A record with 3 BodyDatas
                                // entries ends up with 4 rows, gender at position 0.
                                val tGenderData = YBRMeasureOptionData()
                                tGenderData.mMeasureName = "性别"
                                tGenderData.mMeasureHint = ""
                                tGenderData.mMeasureUnit = ""
                                tGenderData.mMeasureValue = tObj.mGender
                                tObj.mBodyDatas.add(
                                    0, YBRDataType(
                                        tGenderData, 1
                                    )
                                )
                                if (tObj.mBodyMeasureType != null && tObj.mBodyMeasureType == "3") {
                                    isOnlyOne = true
                                }
                                mDatas.add(tObj)

                                i++
                            }
                        }
                    }
                    // Stops the refresh indicator on every 1071 result, including an empty one.
                    recycleview.refreshComplete()
                    // An empty result shows the no-data text; otherwise it is hidden.
                    if (mDatas.size < 1) {
                        findViewById<View>(R.id.nodata_textview).visibility = View.VISIBLE
                    } else {
                        findViewById<View>(R.id.nodata_textview).visibility = View.GONE
                    }
                    findViewById<LinearLayout>(R.id.bottom_arrange_layout).visibility =
                        if (isOnlyOne) View.GONE else View.VISIBLE
                    pAdapter!!.notifyDataSetChanged()
                }

                // Stops the refresh indicator; a non-null obj is treated as the error text and
                // shown as a toast.
                1072 -> {// 列表加载完成、失败
                    recycleview.refreshComplete()
                    if (msg.obj != null) {
                        val tErrorText = msg.obj as String
                        val toastHelper: ToastHelper? = ToastHelper.Holder.ins
                        toastHelper?.show(tErrorText)
                    }
                }
                // Scrolls back to the top only when the list has child views.
                158 -> {// 刷新
                    // 置顶
                    if (recycleview.childCount > 0) {
                        recycleview.smoothScrollToPosition(0)
                    }
                }

                // Any obj that is not an Intent is ignored.
                237-> {
                    val tObj = msg.obj
                    if (tObj is Intent) {
                        startActivity(tObj)
                    }
                }

                // Returns the record in obj to the caller; any other obj type is ignored.
                240 -> {
                    if(msg.obj is YBRMeasureBodyData){
                        finishAcitivty(msg.obj as YBRMeasureBodyData)
                    }

                }

            }

        }
    }


    /**
     * Assigned in initRecycleView; requestItemList hands it to the request, so onCreate must have
     * reached initView before onResume loads the list.
     */
    private lateinit var recycleview:XRecyclerView

    private fun initRecycleView(){
        recycleview = findViewById<View>(R.id.recycleview_layout) as XRecyclerView
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL //设置为垂直布局
        // The same pool object is set on the list and handed to the adapter.
        val viewPool = RecyclerView.RecycledViewPool()
        recycleview.setRecycledViewPool(viewPool)
        pAdapter = MeasureBodyAdapter2(mDatas, this,mProductData, mHandler, mShopItemId, viewPool)

        recycleview.adapter = pAdapter!!
        recycleview.setLayoutManager(linearLayoutManager)

        recycleview.setLoadingListener(this)
        // Pull-to-refresh and load-more are off; the list reloads through onResume and through the
        // arrange click, which calls onRefresh.
        recycleview.setPullRefreshEnabled1(false)
        recycleview.setLoadingMoreEnabled1(false)
        recycleview.setFootViewText("继续加载更多", "已经到底啦~\n\n\n")

    }


    fun initView() {
        initRecycleView()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.measurelist_recycleview_layout)

        StatusBarUtil.setStatusBarDarkMode(this,true)

        try {
            val tTitleTextView = findViewById<View>(R.id.title) as TextView
            val tRightButton = findViewById<View>(R.id.right_btn) as TextView
            val tReturn = findViewById<View>(R.id.basetitlebar_return) as TextView
            // Starts each new screen with no pending empty-record result.
            mTrueForDeleteCurrent = false
            val tBottomLayout = findViewById<View>(R.id.bottom_arrange_layout) as LinearLayout
            // Binds the bottom layout to onClick, which dispatches on the clicked view's id.
            ViewClickBinder.bind(tBottomLayout,this)
            tTitleTextView.text = "选择身材数据"

            tRightButton.text = "新增"
            tRightButton.visibility = View.VISIBLE
            //返回
            ViewClickBinder.bind(tReturn,this)
            ViewClickBinder.bind(tRightButton,this)

            mHandler!!.sendEmptyMessage(101)

            mGender = intent.getStringExtra("Gender")
            mShopItemId = intent.getStringExtra("ShopItemId")
            // If this extra is missing, the next line throws, and the catch skips initView, so the
            // list is never set up.
            mProductData = intent.getSerializableExtra("IntentSerialObject") as YBRPreProductData?
            tRightButton.visibility = if (mProductData!!.mProductType == "3") View.VISIBLE else View.GONE
            initView()
        } catch (e: Exception) {
            if (AppConfig.instance.isDebug) e.printStackTrace()

        }


    }
    /**
     * Chooses the result. After a successful add, a new empty record is returned whatever obj is.
     * Otherwise a null obj finishes with no result set, and a record is returned as RESULT_OK
     * under IntentSerialObject.
     */
    fun finishAcitivty(obj:YBRMeasureBodyData?){
        if (mTrueForDeleteCurrent) {
            val tData = Intent()
            tData.putExtra(
                "IntentSerialObject",
                YBRMeasureBodyData()
            )
            setResult(RESULT_OK, tData)
            finish()
        } else {
           if(obj==null){
                finish()
            }else{
                val tData = Intent()
                tData.putExtra(
                    "IntentSerialObject",
                    obj
                )
                setResult(RESULT_OK, tData)
                finish()
            }
        }
    }
    /**
     * Back follows the same path as the title-bar return, so it returns an empty record only if
     * one was added.
     */
    override fun onBackPressed() {
        finishAcitivty(null)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.basetitlebar_return ->finishAcitivty(null)
            // Opens the add screen with request code 126 and forwards gender, shop item id and the
            // product, which goes under IntentSerialObject2.
            R.id.right_btn->{
                val intent = Intent(
                    this,
                    MeasureDataAddActivity::class.java
                )
                // 性别
                intent.putExtra("Gender", mGender)
                intent.putExtra("ShopItemId", mShopItemId)

                intent.putExtra("OneForAdd", "1")
                intent.putExtra("IntentSerialFlag", "MeasureList")
                intent.putExtra("IntentSerialObject2", mProductData)
                this.startActivityForResult(intent, 126)
            }
            R.id.arrangement,R.id.to_arrangement->{
                try {
                    jumpToArrangement()
                } catch (e: Exception) {
                    if (AppConfig.instance.isDebug) e.printStackTrace()
                }
            }
            R.id.login_refresh->{
                checkLogin(true)
            }
            R.id.arrange->{
                try {
                    onRefresh()
                } catch (e: Exception) {
                    if (AppConfig.instance.isDebug) e.printStackTrace()
                }
            }
            R.id.goto_top->{
                try {
                    recycleview.smoothScrollToPosition(0)
                } catch (e: Exception) {
                    if (AppConfig.instance.isDebug) e.printStackTrace()
                }
            }

        }

    }


    /**
     * Only request 126 with RESULT_OK counts, and the returned data is not read. onResume then
     * reloads the list with the new record.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 126) {
            if (resultCode == RESULT_OK) {


                mTrueForDeleteCurrent = true
            }
        }

    }

    /**
     * Hides both no-data labels, where the layout has them, before reloading.
     */
    override fun onRefresh() {
        if (findViewById<View?>(R.id.nodata2_textview) != null) {
            findViewById<View>(R.id.nodata2_textview).visibility = View.GONE
        }
        if (findViewById<View?>(R.id.nodata_textview) != null) {
            //刷新时候隐藏掉
            findViewById<View>(R.id.nodata_textview).visibility = View.GONE
        }
        requestItemList()
    }

    override fun onItemClick(
        parent: AdapterView<*>?,
        view: View,
        position: Int,
        id: Long
    ) {

    }

    /**
     * Asks for up to 2000 records from position 0 in a single page; what 1071 routes the reply to
     * the list branch of mHandler.
     */
    fun requestItemList() {
        val tParams = HashMap<String, Any>()
        tParams["FromFlag"] = "0" // 来源
        tParams["Count"] = 2000
        tParams["Position"] = 0
        // 请求
        YBRRequestInstance.instance.request(
            this, mHandler,  // 处理对象
            recycleview,
            RequestModule.app,
            RequestType.user,
            "getUserBodyDataList",  // 方法名
            true,
            true,
            "",
            tParams,  // 参数
            mDatas,
            1071
        ) // 回调handle
    }




    /**
     * Reloads each time the screen returns to the front, including after the add screen closes.
     */
    override fun onResume() {
        super.onResume()
        //查看最新列表
        requestItemList()
    }
}
