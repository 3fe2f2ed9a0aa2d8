/*
 * Shows the images attached to a product's comments full-screen in a swipeable pager, with a page
 * counter, the comment text and an indicator. onCreate reads the starting page and the item id
 * from the intent, hands listDatas to the adapter, then requests a page of grades. The request
 * fills oldDatas and posts message 214 to mHandler, which flattens the images into listDatas and
 * refreshes the pager, the labels and the indicator. Swiping updates selectedPosition, and a 1600
 * message on the handler returns that position as the activity result.
 */
package com.zendador.ybrenstore.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.zendador.base.util.ViewClickBinder
import com.zendador.base.util.StatusBarUtil
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.DataModule.Data.YBRDataType
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductCommentData
import com.zendador.ybrenstore.adapter.ProductDetailBigPageAdapter
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.enumBase.EnumStructInvoke
import com.zendador.ybrenstore.request.ApiRequest.RequestModule
import com.zendador.ybrenstore.request.ApiRequest.RequestType
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.zendador.ybrenstore.view.SimpleColorViewIndicate
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class BigScaleImageCommentActivity : BaseActivity(), ViewPager.OnPageChangeListener,View.OnClickListener{

    private var item_position: TextView? = null
    private var item_count: TextView? = null
    private var item_text: TextView? = null
    private lateinit var back: View

    @SensorsDataInstrumented
    override fun onClick(view: View) {
        // The back button finishes without setting a result, unlike the 1600 path, which returns
        // the position.
        when (view.id) {
            R.id.back -> finish()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private lateinit var pager: ViewPager //轮播图
    private lateinit var id_indicator: SimpleColorViewIndicate
    var pagerAdapter: ProductDetailBigPageAdapter? = null
    /**
     * Zero-based index into listDatas. It starts from the caller's "Position" extra, follows page
     * changes and is sent back on message 1600.
     */
    private var selectedPosition:Int = 0 //当前选中位置
    var lastPositon: Int = 0
    /**
     * Raw grade entries filled by the request. Its size is the paging offset for the next request.
     */
    private val oldDatas: MutableList<YBRDataType?> = mutableListOf()
    /**
     * One entry per image. The adapter holds this same list, so it is cleared and refilled in
     * place rather than replaced, and notifyDataSetChanged then sees the new contents.
     */
    private val listDatas: MutableList<YBRImageDataWithHtml> = mutableListOf()

    private var itemId: String? = null

    private fun getProductAllComment() {
        val params: MutableMap<String?, String?> = HashMap<String?, String?>()
        params["LoginCellphone"] = UserManager.instance().getUser().mCellphone
        params["ItemId"] = itemId
        params["Count"] = "20"
        // The offset is the count already loaded, so the first call sends "0", and the boolean
        // argument is true only while oldDatas is empty.
        params["Position"] = "" + oldDatas.size
        YBRRequestInstance.request(this, mHandler,
                RequestModule.app, RequestType.productGrade,
                "productGradeList", oldDatas.size == 0,
                params, null, oldDatas, 214)
    }

    override var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                214 -> {
                    listDatas.clear()
                    // Each comment with n images adds n pages, and every page carries that
                    // comment's text. For example, comments with 2 and 3 images give 5 pages, and
                    // the second comment's text appears on pages 3 to 5. Entries whose data is not
                    // a comment add nothing.
                    for (data in oldDatas) {
                        if (data!!.getmData() is YBRPreProductCommentData) {
                            val data = data.getmData() as YBRPreProductCommentData
                            for (base2 in data.getmCommentImages()) {
                                val bigDataWithHtml = YBRImageDataWithHtml()
                                bigDataWithHtml.setmHtmlTitle(base2.getmHtmlTitle())
                                bigDataWithHtml.setmHtmlUrl(base2.getmHtmlUrl())
                                bigDataWithHtml.setmName(data.getmCommentText())
                                bigDataWithHtml.setmImgUrl(base2.getmImgUrl())
                                bigDataWithHtml.setmThumbImgUrl(base2.getmThumbImgUrl())
                                listDatas.add(bigDataWithHtml)
                            }
                        }
                    }
                    // Labels are 1-based: with selectedPosition 2 and 5 images, they read "3" and
                    // "/5".
                    item_position!!.text = "${selectedPosition + 1}"
                    if(listDatas.size > 0){
                        item_text!!.text = listDatas[0].getmName()
                    }
                    item_count!!.text = "/${listDatas.size}"
                    pagerAdapter!!.notifyDataSetChanged()
                    id_indicator.visibility = View.VISIBLE
                    id_indicator.notifyDataSetChanged(listDatas.size)
                    // The current item is set after the adapter is notified so that the pager
                    // already has the pages it needs to jump to the requested start.
                    pager.currentItem = selectedPosition
                    id_indicator.setSelectedPosition(selectedPosition)
                }
                1600 -> {
                    val intent = Intent()
                    intent.putExtra("Position", selectedPosition)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.popwindow_pager_big_comment_layout)
        StatusBarUtil.setTranslucent(this)
        // The placeholder takes the status bar's height because the translucent status bar lets
        // the layout draw underneath it.
        findViewById<View>(R.id.view_placeholder).getLayoutParams().height = StatusBarUtil.getStatusBarHeight(this)
        findViewById<View>(R.id.view_placeholder).requestLayout()

        selectedPosition = intent.getIntExtra("Position" ,0)
        itemId = intent.getStringExtra("IntentStringFlag")
        pager = findViewById(R.id.viewpager)

        item_position = findViewById(R.id.item_position)
        item_count = findViewById(R.id.item_count)
        item_text = findViewById(R.id.item_text)
        back = findViewById(R.id.back)
        ViewClickBinder.bind(back, this)

        // The adapter gets mHandler, which lets it post messages such as 1600 back to this
        // activity.
        pagerAdapter = ProductDetailBigPageAdapter(this, mHandler, listDatas,false)
        id_indicator = findViewById(R.id.id_new_indicator)
        pager.adapter = pagerAdapter

        pager.addOnPageChangeListener(this)
        getProductAllComment()
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * The listDatas lookup relies on the index being within the list the adapter currently shows.
     */
    override fun onPageSelected(index: Int) {
        selectedPosition = index
        id_indicator.setSelectedPosition(index)

        item_position!!.text = "${index + 1}"
        item_text!!.text = listDatas[index].getmName()
    }

    override fun onResume() {
        super.onResume()
        EnumStructInvoke.activityOnResume(BigScaleImageCommentActivity::class.java.name)
    }
}
