/*
 * Shows one body-measurement record so it can be added, edited or viewed, and saves it or deletes
 * it through the server. onCreate reads the record and flags from the Intent, builds the header
 * and the recycler list, then requests the record's data tagged with code 1071. mHandler turns
 * that reply into typed rows in mBodyData.mBodyDatas, which the adapter renders. The adapter is
 * also given mHandler. Codes 127 and 126 on that handler send save and delete requests tagged 213
 * and 254. Results reach the caller through setResult, either directly or after a
 * MeasureListActivity opened with request code 2 returns.
 */
package com.zendador.ybrenstore.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.Button
import android.widget.ListView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zendador.base.util.ViewClickBinder
import com.zendador.base.util.StatusBarUtil
import com.zendador.ybrenstore.DataModule.Data.YBRDataType
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.DataModule.Data.YBRMeasureBodyData
import com.zendador.ybrenstore.DataModule.Data.YBRMeasureOptionData
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.adapter.DeleteReasonAdapter
import com.zendador.ybrenstore.adapter.MeasureBodyAdapter
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.util.ToastHelper
import com.zendador.ybrenstore.util.UdeskHelper
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.jcodecraeer.xrecyclerview.XRecyclerView

import org.json.JSONArray
import org.json.JSONObject

import java.util.ArrayList
import java.util.HashMap

/**
 * The activity is its own refresh and click listener; onItemClick and onLoadMore are empty, so
 * only a pull-to-refresh or the fail_refresh button reloads the list.
 */
class MeasureDataAddActivity : BaseActivity(),
    AdapterView.OnItemClickListener,
    XRecyclerView.LoadingListener, View.OnClickListener {
    /**
     * Every server reply and adapter event arrives here and is dispatched on msg.what; Handler()
     * with no looper binds to the looper of the thread that constructs the activity.
     */
    override var mHandler: Handler = @SuppressLint("HandlerLeak")
    object : Handler() {

        override fun handleMessage(msg: Message) {
            when (msg.what) {

                //身材数据返回
                1071 -> {
                    // The rows are rebuilt only when the reply object is a JSONObject; for any
                    // other object the existing rows stay and only another trailing type-4 row is
                    // appended.
                    val obj = msg.obj
                    if (obj is JSONObject) {
                        val json = obj as JSONObject?

                        mBodyData!!.mBodyDatas.clear()
                        if (json!!.has("BodyDatas") && json.get("BodyDatas") is JSONArray) {
                            val jsonArray = json.getJSONArray("BodyDatas")
                            val usersjl = jsonArray.length()
                            // This guard is needed because a do-while body runs at least once, and
                            // getJSONObject(0) on an empty array would throw.
                            if (usersjl > 0) {
                                var m = 0
                                do {
                                    val userJson = jsonArray.getJSONObject(m)
                                    val data = YBRMeasureOptionData(userJson)
                                    if (data.mMeasureName != null) {
                                        // Every named entry except 胸围, 中腰围 and 臀围 becomes a type-1
                                        // row, in server order.
                                        if(data.mMeasureName != "胸围"){
                                        if(data.mMeasureName != "中腰围"){
                                        if(data.mMeasureName != "臀围"){
                                            mBodyData!!.mBodyDatas.add(YBRDataType(data, 1))

                                        }
                                        }
                                        }

                                    }
                                    m++
                                } while (m < usersjl)
                            }
                        }
                        // In the add flow an empty type-2 row separates the general rows from the
                        // three rows added below.
                        if(mOneForAdd == "1"){
                        val data = YBRMeasureOptionData()
                        mBodyData!!.mBodyDatas.add(YBRDataType(data, 2))
                        }

                        // A second pass adds only the three excluded names as type-11 rows, so
                        // they always come after the others. For example, names [A, 臀围, B] give
                        // rows A(1), B(1), then 臀围(11).
                        if (json.has("BodyDatas") && json.get("BodyDatas") is JSONArray) {
                            val jsonArray = json.getJSONArray("BodyDatas")
                            val usersjl = jsonArray.length()
                            if (usersjl > 0) {
                                var m = 0
                                do {
                                    val userJson = jsonArray.getJSONObject(m)
                                    val data = YBRMeasureOptionData(userJson)
                                    if (data.mMeasureName != null) {
                                        if(data.mMeasureName != "胸围"
                                            && data.mMeasureName != "中腰围"
                                            && data.mMeasureName != "臀围"){
                                        }else{
                                            mBodyData!!.mBodyDatas.add(YBRDataType(data, 11))
                                        }

                                    }
                                    m++
                                } while (m < usersjl)
                            }
                        }
                        // A String row of type -2 is added as a lead-in only when images exist and
                        // this is not the add flow.
                        if(json.has("SelectImageDatas") && json.get("SelectImageDatas") is JSONArray){
                            val jsonArraySelect = json.getJSONArray("SelectImageDatas")
                            if(jsonArraySelect.length() > 0 && mOneForAdd != "1"){
                                mBodyData!!.mBodyDatas.add(YBRDataType("", -2))
                            }
                        }

                        // Each image entry becomes a type-3 row after all the measurement rows.
                        if (json.has("SelectImageDatas") && json.get("SelectImageDatas") is JSONArray) {
                            val jsonArray = json.getJSONArray("SelectImageDatas")
                            val usersjl = jsonArray.length()
                            if (usersjl > 0) {
                                var m = 0
                                do {
                                    val userJson = jsonArray.getJSONObject(m)
                                    val data = YBRMeasureOptionData(userJson)
                                    mBodyData!!.mBodyDatas.add(YBRDataType(data, 3))
                                    m++
                                } while (m < usersjl)
                            }
                        }
                    }

                    // A type-4 row is always appended last, even when the reply was not a
                    // JSONObject.
                    val data = YBRMeasureOptionData()
                    mBodyData!!.mBodyDatas.add(YBRDataType(data, 4))
                    // This needs the header views created by initHeadView, so the reply must not
                    // arrive before initView has run.
                    updateHeadView()
                    mallLayout.refreshComplete()
                    if (pAdapter!!.itemCount < 1) {
                        findViewById<View>(R.id.list_no_data_layout).visibility = View.GONE
                    }
                    pAdapter!!.notifyDataSetChanged()
                }

                //结束刷新并提示信息
                1072 -> {
                    // For code 1072 the refresh spinner stops in every case, and a toast is shown
                    // only when the message carries a String.
                    mallLayout.refreshComplete()
                    val error = msg.obj as String?
                    if (error != null) {
                        ToastHelper.getInstance()?.show(error)
                    }
                }

                //页面跳转
                237 -> {
                    val jumpIntent = msg.obj
                    if (jumpIntent is Intent) {
                        startActivity(jumpIntent)
                    }
                }

                //返回身材数据
                240 -> {
                    val bodyData = msg.obj
                    // Returns the chosen record to the caller under IntentSerialObject with
                    // RESULT_OK and closes this screen.
                    if (bodyData is YBRMeasureBodyData) {
                        val backDataIntent = Intent()
                        backDataIntent.putExtra("IntentSerialObject", bodyData)
                        setResult(Activity.RESULT_OK, backDataIntent)
                        finish()
                    }


                }
                //查看大图
                247 -> {
                    val data = msg.obj
                    if (data != null) {
                        // A non-null payload is cast unchecked, so the sender of 247 must post a
                        // YBRImageDataWithHtml.
                        val html = data as YBRImageDataWithHtml
                        showSail(html, 35)
                    }
                }
                //删除成功
                254 -> {
                    ToastHelper.getInstance()?.show("删除成功")
                    // RESULT_OK is set only when the deleted record is the product's default
                    // measure. Otherwise the screen closes without a result. This requires that
                    // IntentSerialObject2 was supplied.
                    if(mProductData!!.mUserDefaultBodyMeasureId == mBodyData?.mBodyMeasureId){
                        val backDataIntent = Intent()
                        setResult(Activity.RESULT_OK, backDataIntent)
                        finish()
                    }else{
                        finish()
                     }


                }
                //保存成功
                213 -> {
                    // After a save, a list screen is prepared with the gender, shop item and
                    // product so the user can pick from the saved records.
                    val intent = Intent(this@MeasureDataAddActivity, MeasureListActivity::class.java)
                    intent.putExtra("Gender", mBodyData?.mGender)
                    intent.putExtra("ShopItemId", mShopItemId)
                    intent.putExtra("IntentSerialObject", mProductData)
                    // Only an origin of "ProductDetail" opens that list, with request code 2,
                    // which onActivityResult handles. Any other origin, including null, just
                    // closes.
                    if (jumpFrom == "ProductDetail") {
                        this@MeasureDataAddActivity.startActivityForResult(intent, 2)
                    } else {
                        this@MeasureDataAddActivity.finish()
                    }

                }
                //保存身材数据
                127 -> {
                    // A save without a name stops here with a toast. The return leaves
                    // handleMessage, so no request is sent.
                    if (name!!.text.isNullOrEmpty()) {
                        ToastHelper.getInstance()?.show("请输入姓名")

                        return
                    }

                    val params = HashMap<String, Any?>()
                    params["BodyMeasureId"] = mBodyData?.mBodyMeasureId
                    params["BodyMeasureType"] = mBodyData?.mBodyMeasureType
                    params["Name"] = name?.text
                    params["Relative"] = relative!!.text.toString()
                    params["Gender"] = mBodyData?.mGender
                    params["Default"] = mBodyData?.mDefault
                    params["ShopItemId"] = mShopItemId
                    params["OneForKnowBodyData"] = mBodyData?.mOneForKnowBodyData
                    val datasR = JSONArray()
                    // Only rows whose data is a YBRMeasureOptionData count. The String row of type
                    // -2 fails that check, and rows with a null or empty name are skipped below.
                    for (type in mBodyData!!.mBodyDatas) {
                        if (type.mData is YBRMeasureOptionData) {
                            val data = type.mData as YBRMeasureOptionData?

                            val dj = JSONObject()
                            if (data!!.mMeasureName.isNullOrEmpty()) {

                            } else {
                                dj.put("MeasureKey", data.mMeasureKey)
                                dj.put("MeasureName", data.mMeasureName)
                                dj.put("MeasureValue", data.mMeasureValue)
                                datasR.put(dj)
                            }

                        }
                    }
                    params["BodyDatas"] = datasR


                    // The handler passed is this Handler itself, so the save reply comes back to
                    // the 213 branch.
                    YBRRequestInstance.request(
                        this@MeasureDataAddActivity,
                        this@MeasureDataAddActivity.lifecycle,
                        dialogShow = true,
                        handler = this,
                        requestModule = ApiRequest.RequestModule.app,
                        requestType = ApiRequest.RequestType.user,
                        ApiMethod = "saveUserBodyData",
                        params = params,
                        anyReserve = this@MeasureDataAddActivity.mBodyData,
                        what = 213
                    )
                }
                //删除身材数据
                126 -> {

                    // Deletion sends only the record id and shop item. The reply is tagged 254,
                    // which shows the toast and closes.
                    val params = HashMap<String, Any?>()
                    params["BodyMeasureId"] = mBodyData?.mBodyMeasureId
                    params["ShopItemId"] = mShopItemId

                    YBRRequestInstance.request(
                        this@MeasureDataAddActivity,
                        this@MeasureDataAddActivity.lifecycle,
                        dialogShow = true,
                        handler = this,
                        requestModule = ApiRequest.RequestModule.app,
                        requestType = ApiRequest.RequestType.user,
                        ApiMethod = "delUserBodyData",
                        params = params,
                        anyReserve = this@MeasureDataAddActivity.mBodyData,
                        what = 254
                    )
                }
            }
        }
    }


    /**
     * Assigned in initRecycleView. The 1071 and 1072 branches use it, so initView must run before
     * any request is sent.
     */
    private lateinit var mallLayout: XRecyclerView
    var title: TextView? = null
    var relative: TextView? = null
    /**
     * The header fields name, relative and gender stay null until initHeadView inflates the
     * header.
     */
    var name: TextView? = null
    var gender: TextView? = null
    var currentPostionAll: Int = 0
    private var pAdapter: MeasureBodyAdapter? = null
    /**
     * The record on screen. Its mBodyDatas list object is handed to the adapter, so the handler
     * edits it in place and then calls notifyDataSetChanged.
     */
    private var mBodyData: YBRMeasureBodyData? = null
    /**
     * The six relation labels offered by showRelationAlert. It is filled in onCreate, so it is
     * ready before any click.
     */
    lateinit var paramsRelation: MutableList<String>
    private var mShopItemId: String? = null
    var mProductData: YBRPreProductData? =null
    var jumpFrom: String? = ""
    /**
     * "1" marks the add flow. That flow shows the 基本数据 heading, adds the type-2 separator and
     * suppresses the image lead-in row.
     */
    private var mOneForAdd: String = "0"
    /**
     * mBodyData must already be set, because the adapter is built from it. The header is added
     * before the adapter is attached.
     */
    private fun initRecycleView() {

        mallLayout = findViewById(R.id.mallLayout)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        // The same pool is given to the adapter as well as the XRecyclerView.
        val viewPool = RecyclerView.RecycledViewPool()
        mallLayout.setRecycledViewPool(viewPool)
        mallLayout.addHeaderView(initHeadView())
        pAdapter = MeasureBodyAdapter(
            this.mBodyData!!,
            this.mBodyData!!.mBodyDatas,
            this,
            this.mHandler,
            viewPool,
            this.mBodyData!!.mBodyMeasureType
        )
        mallLayout.adapter = pAdapter
        mallLayout.layoutManager = layoutManager
    }

    /**
     * Inflates the header, stores its name, relative and gender views for updateHeadView, and
     * makes the relation field open the picker.
     */
    fun initHeadView(): View {
        val view = LayoutInflater.from(this).inflate(R.layout.measure_data_head, null)
        relative = view.findViewById(R.id.relative)
        name = view.findViewById(R.id.name)
        val processName = view.findViewById<TextView>(R.id.processName)
        processName.text = "基本数据"
        processName.visibility = if (mOneForAdd == "1") View.VISIBLE else View.GONE
        gender = view.findViewById(R.id.gender)
        ViewClickBinder.bind(relative!!, View.OnClickListener {
            showRelationAlert(relative!!)
        })
        return view
    }

    fun initView() {
        initRecycleView()
    }

    /**
     * Request code 2 comes from the list screen opened after a save. The record it returns is
     * forwarded to this screen's caller, and this screen closes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    val productData = data.getSerializableExtra("IntentSerialObject") as YBRMeasureBodyData
                    val backDataIntent = Intent()
                    backDataIntent.putExtra("IntentSerialObject", productData)
                    setResult(Activity.RESULT_OK, backDataIntent)
                    finish()
                }
            }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // The other ids handled here need to be bound elsewhere; onCreate binds only the back
            // button and the service layout.
            R.id.login_refresh -> this.checkLogin(true)
            R.id.filter_head_back_main -> this.finish()
            // Scrolls back to the header. Any exception is printed only in debug builds.
            R.id.find_data_cloud -> try {
                this.mallLayout.smoothScrollToPosition(0)
            } catch (e: Exception) {
                if (AppConfig.DebugConfig.isDebug()) {
                    e.printStackTrace()
                }
            }
            //重新加载
            R.id.fail_refresh -> try {
               // Runs the same path as a pull-to-refresh.
               this.onRefresh()

            } catch (e: Exception) {
                if (AppConfig.DebugConfig.isDebug()) {
                    e.printStackTrace()
                }
            }

            R.id.serviceLayout -> {
                val udeskHelper = UdeskHelper()
                udeskHelper.startChat(this, "我想咨询一些问题", "53268")
            }
            R.id.jumpToArrangement -> try {
                this.jumpToArrangement()
            } catch (e: Exception) {
                if (AppConfig.DebugConfig.isDebug()) {
                    e.printStackTrace()
                }

            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.measure_add_edit_layout)
        StatusBarUtil.setStatusBarDark(this, true)
        title = findViewById(R.id.title);
        val backImageView = findViewById<TextView>(R.id.filter_head_back_main)
        ViewClickBinder.bind(backImageView, this)
        val serviceLayout = findViewById<View>(R.id.serviceLayout)
        ViewClickBinder.bind(serviceLayout, this)

        // Both extras share the key IntentSerialObject. Anything that is not a YBRMeasureBodyData,
        // including null, starts a new record.
        val userDataInfo = intent.getSerializableExtra("IntentSerialObject")
        jumpFrom = intent.getStringExtra("IntentSerialFlag")
        mShopItemId = intent.getStringExtra("ShopItemId")
        // A present but null OneForAdd becomes "", which is treated the same as "0".
        if(intent.hasExtra("OneForAdd")){
            mOneForAdd = intent.getStringExtra("OneForAdd") ?: ""
        }
        mProductData = intent.getSerializableExtra("IntentSerialObject2") as YBRPreProductData?

        paramsRelation = ArrayList()
        paramsRelation.add("本人")
        paramsRelation.add("家人")
        paramsRelation.add("朋友")
        paramsRelation.add("同事")
        paramsRelation.add("员工")
        paramsRelation.add("其它")
        if (userDataInfo == null || userDataInfo !is YBRMeasureBodyData) {
            this.mBodyData = YBRMeasureBodyData()
            // A new record gets type "1" and takes its gender from the Gender extra.
            this.mBodyData!!.mBodyMeasureType = "1"
            mBodyData!!.mGender = intent.getStringExtra("Gender")
            title!!.setText("添加身材数据")
        } else {
            this.mBodyData = userDataInfo


            // Only records of type "1" can be edited.
            this.mBodyData!!.mBodyMeasureEditAble =
                if (this.mBodyData!!.mBodyMeasureType == "1") "1" else "0"
            // The title says view when there is no id, edit when the record is editable, and view
            // otherwise.
            if (this.mBodyData!!.mBodyMeasureId.isNullOrEmpty()) {
                title!!.setText("查看身材数据")
            } else if (this.mBodyData!!.mBodyMeasureEditAble == "1") {
                title!!.setText("编辑身材数据")

            } else {
                title!!.setText("查看身材数据")

            }

        }
        // The views and adapter must exist before the request goes out, because the 1071 reply
        // uses mallLayout and pAdapter.
        this.initView()
        this.requestItemList(true)
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
    }

    /**
     * The two layouts are looked up with null checks, because the inflated layout may not contain
     * them.
     */
    override fun onRefresh() {
        if (findViewById<View>(R.id.list_service_layout) != null) {
            findViewById<View>(R.id.list_service_layout).visibility = View.GONE
        }
        if (findViewById<View>(R.id.list_no_data_layout) != null) {
            findViewById<View>(R.id.list_no_data_layout).visibility = View.GONE
        }
        this.requestItemList(false)
    }

    override fun onLoadMore() {

    }

    /**
     * Fetches the record's rows, tagged with code 1071, and shows a dialog while the request runs.
     */
    fun requestItemList(trueForRequestNew: Boolean) {

        val params = HashMap<String, Any?>()
        params["FromFlag"] = "0"
        params["Count"] = 20
        // Position is the current row count, for example 0 on the first load. The 1071 branch then
        // clears and rebuilds the list.
        params["Position"] = this.mBodyData!!.mBodyDatas.size
        params["BodyMeasureId"] = this.mBodyData!!.mBodyMeasureId
        params["Gender"] = this.mBodyData!!.mGender
        params["ShopItemId"] = mShopItemId


        YBRRequestInstance.request(
            this@MeasureDataAddActivity,
            this@MeasureDataAddActivity.lifecycle,
            dialogShow = true,
            handler = this@MeasureDataAddActivity.mHandler,
            requestModule = ApiRequest.RequestModule.app,
            requestType = ApiRequest.RequestType.user,
            ApiMethod = "getUserBodyDataInfo",
            params = params,
            anyReserve = mBodyData,
            what = 1071
        )
    }

    /**
     * Opens a picker for the relation labels and writes the chosen one into the given TextView.
     */
    fun showRelationAlert(view: View) {
        val dialog = Dialog(this)

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val contentView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_ordercancel, null)
        val title = contentView.findViewById<TextView>(R.id.title)
        title.text = "请选择"
        val btnYes = contentView.findViewById<Button>(R.id.positiveBtn)
        val btnNegativeBtn = contentView.findViewById<Button>(R.id.negativeBtn)
        val listView = contentView.findViewById<ListView>(R.id.list_view)

        var reasonAdapter: DeleteReasonAdapter? = null
        reasonAdapter = DeleteReasonAdapter(paramsRelation!!, this@MeasureDataAddActivity)
        listView.adapter = reasonAdapter
        // Tapping the dialog's content view outside its controls closes it.
        contentView.setOnClickListener {
            dialog.dismiss()
        }
        btnYes.setOnClickListener(View.OnClickListener {

            // When labels exist, confirming with no selection (position -1) shows a toast and
            // keeps the dialog open.
            if (paramsRelation!!.size > 0) {
                if (reasonAdapter!!.getSelectedPosition() == -1) {
                    ToastHelper.getInstance()?.show("请选择")
                    return@OnClickListener
                }
                dialog.dismiss()
                (view as TextView).setText(paramsRelation!!.get(reasonAdapter!!.getSelectedPosition()))
            }

        })
        btnNegativeBtn.setOnClickListener(View.OnClickListener {
            dialog.dismiss()
        })
        // The content view is set after show(), on a window with no title and a transparent
        // background.
        dialog.show()
        dialog.setContentView(contentView)
    }

    /**
     * Copies the name, gender and relation of mBodyData into the header after each load.
     */
    fun updateHeadView() {
        this.name!!.text = this.mBodyData!!.mName
        var gender = "男士"
        // Only "女" shows 女士. Any other value, including null, shows 男士.
        if (this.mBodyData!!.mGender.equals("女")) {
            gender = "女士"
        }
        this.gender!!.text = gender
        this.relative!!.text = this.mBodyData!!.mRelative

    }


}
