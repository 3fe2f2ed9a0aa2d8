/*
 * Renders a vertical list of membership-page sections. Each YBRDataType entry supplies an integer
 * through getmType(). That integer picks the holder built in onCreateViewHolder and the branch in
 * onBindViewHolder, and that branch casts the entry's getmData() payload to the type it expects.
 * Several branches hold a nested horizontal list: its child adapter is created on the first bind
 * of a holder, and later binds only pass it the new data. Clicks either go to the hosting page as
 * Handler messages or open WebViewActivity with a serializable extra, and one shared
 * CountDownTimer field makes each new countdown cancel the previous one.
 */
package com.zendador.ybrenstore.adapter

import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.zendador.base.adapter.BaseRecyclerAdapter
import com.zendador.base.data.BaseJsonData
import com.zendador.base.util.DimenUtil
import com.zendador.base.util.ScreenUtil
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.DataModule.Data.YBRDataType
import com.zendador.ybrenstore.DataModule.Data.YBRGoldenImageHtml
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataCouponData
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.DataModule.Data.YBRSVIPData
import com.zendador.ybrenstore.activity.BaseActivity
import com.zendador.ybrenstore.activity.WebViewActivity
import com.zendador.ybrenstore.view.VideoPlayer
import com.zendador.ybrenstore.view.YBRBaseRecycleView
import com.zendador.ybrenstore.adapter2.BannerViewHolder
import com.zendador.ybrenstore.holder.ProductViewHolder
import com.zendador.ybrenstore.util.TimeFormatUtil
import com.facebook.drawee.view.SimpleDraweeView
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.bumptech.glide.Glide
import java.io.Serializable
import java.util.concurrent.atomic.AtomicReference

/**
 * The Activity passed in must be a BaseActivity, because the init block casts it. The handler
 * receives the click messages sent by the image sections.
 */
class SvipCardAdapter(
    currentData: YBRSVIPData,
    list_data: List<YBRDataType>,
    context: Activity, val handler: Handler,
    recyclePool: RecyclerView.RecycledViewPool
) : RecyclerView.Adapter<ViewHolder>() {
    /**
     * Read only in the coupon branch, where its mSVIPLevel is compared with each coupon's level to
     * choose a scroll target.
     */
    private val svipData: YBRSVIPData = currentData
    /**
     * Backs both getItemCount and getItemViewType, so its order is the order on screen. Each
     * entry's payload must match the cast used for its type in onBindViewHolder, or binding throws
     * ClassCastException.
     */
    val dataList: List<YBRDataType> = list_data
    /**
     * Lateinit and not assigned within this class, so every access must be guarded the way
     * refreshCards does it; otherwise it throws UninitializedPropertyAccessException.
     */
    lateinit var mCardAdapter: FlashSaleAdapter2
    private var scale = 1f
    private val inflater: LayoutInflater

    /**
     * Holds at most one running timer. startCountDown cancels the old one before replacing it, so
     * only the latest countdown keeps updating its views.
     */
    var countDownTimer: CountDownTimer? = null

    /**
     * Assigned in init from the constructor's Activity. Used for dimensions, Glide requests,
     * layout managers and starting activities.
     */
    private var mContext: BaseActivity
    /**
     * Written only through setPositionSilently, which makes no notify call, so changing it rebinds
     * no rows.
     */
    var position = -1

    /**
     * Only stops the timers inside mCardAdapter through clearTimers; no rows of this adapter are
     * rebound.
     */
    fun refreshCards() {
        if (::mCardAdapter.isInitialized) {  // 检查 mCardAdapter 是否已初始化
            mCardAdapter.clearTimers()
        }
    }

    /**
     * Countdown holder: updateTimeViews writes three two-character slices of the formatted
     * remaining time into time1, time2 and time3.
     */
    inner class TimeHolder(contentView: View) : ViewHolder(contentView) {
        var adapter: RecyclerView.Adapter<*>? = null
        var recycler: XRecyclerView =
            contentView.findViewById(R.id.recyclerView)
        var time1: TextView =
            contentView.findViewById(R.id.timeLayout1)
        var layoutTitle: TextView =
            contentView.findViewById(R.id.LayoutTitle)
        var time2: TextView =
            contentView.findViewById(R.id.timeLayout2)
        var titleText: TextView =
            contentView.findViewById(R.id.timeLayoutTitle)
        var time3: TextView =
            contentView.findViewById(R.id.timeLayout3)
    }

    /**
     * Holder for type 6. image shows the picture, countText shows the description, and
     * protocolText and recordList each open a web page when clicked.
     */
    class ImageTextHolder(convertView: View) : ViewHolder(convertView) {
        var image: ImageView? = null
        var protocolText: TextView? = null
        var recordList: TextView? = null
        var countText: TextView? = null

        init {
            this.image = convertView.findViewById<ImageView>(R.id.imageItem)
            this.protocolText = convertView.findViewById<TextView>(R.id.protocol)
            this.recordList = convertView.findViewById<TextView>(R.id.recodeList)
            this.countText = convertView.findViewById<TextView>(R.id.count_has)
        }
    }

    /**
     * Must be inner because its init reads mContext to build the horizontal LinearLayoutManager
     * when the holder is constructed.
     */
    inner class RecyclerHolder(contentView: View) : ViewHolder(contentView) {
        var recyclerView: RecyclerView

        init {
            recyclerView = contentView.findViewById(R.id.recyclerView)
            val layoutManager1 = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            recyclerView.setLayoutManager(layoutManager1)
        }
    }

    /**
     * Keeps the nested adapter on the holder, so a rebind can reuse it instead of building a new
     * one.
     */
    inner class NestedRecyclerHolder(contentView: View) : ViewHolder(contentView) {
        var adapter: RecyclerView.Adapter<*>? = null

        var recyclerView: RecyclerView =
            contentView.findViewById(R.id.recyclerView)
    }

    /**
     * recycleView is looked up during construction through initViews, so it is already set before
     * any bind.
     */
    inner class RecycleHolder(itemView: View) : ViewHolder(itemView) {
        var recycleView: YBRBaseRecycleView? = null

        init {
            initViews(itemView)
        }

        fun initViews(fragmentView: View) {
            recycleView =
                fragmentView.findViewById<YBRBaseRecycleView>(R.id.recycleView)
        }

        var adapter: BannerIconAdapter? = null
    }

    /**
     * Its class object, not an instance, is passed to CouponAdapter and ImageButtonAdapter in
     * types 5 and 7.
     */
    class NameImageHolder(itemView: View) : ViewHolder(itemView) {
        var image: ImageView? = null
        var name: TextView? = null

        init {
            this.image = itemView.findViewById<ImageView>(R.id.imageItem)
            this.name = itemView.findViewById<TextView>(R.id.nameItem)
        }
    }

    inner class TitleImageHolder(convertView: View) : ViewHolder(convertView) {
        var titleImage: ImageView

        init {
            this.titleImage = convertView.findViewById<ImageView>(R.id.item_title)
        }
    }

    /**
     * The explicit casts throw ClassCastException if the views with these ids are not
     * SimpleDraweeView.
     */
    inner class DualImageHolder(convertView: View) : ViewHolder(convertView) {
        var image1: SimpleDraweeView
        var image2: SimpleDraweeView

        init {
            this.image1 = convertView.findViewById<View>(R.id.item_image1) as SimpleDraweeView
            this.image2 = convertView.findViewById<View>(R.id.item_image2) as SimpleDraweeView
        }
    }

    /**
     * All three lookups are nullable, so a layout missing one of these ids leaves that field null
     * instead of failing.
     */
    inner class VideoHolder(convertView: View) : ViewHolder(convertView) {
        var background: ImageView? = null
        var player: VideoPlayer? = null
        var frame: FrameLayout? = null

        init {
            this.background = convertView.findViewById<ImageView?>(R.id.iv_bg)
            this.frame =
                convertView.findViewById<FrameLayout?>(R.id.framelayout)
            this.player =
                convertView.findViewById<VideoPlayer?>(R.id.videoPlayer)
        }
    }

    /**
     * Has no fields. Type 9 and any unknown type use it, and onBindViewHolder binds nothing for
     * them.
     */
    inner class EmptyHolder(convertView: View) : ViewHolder(convertView)

    /**
     * Runs after the property initializers above. The cast throws ClassCastException for any
     * Activity that is not a BaseActivity.
     */
    init {
        countDownTimer?.cancel()
        inflater = LayoutInflater.from(context)
        this.mContext = context as BaseActivity
    }

    override fun getItemCount(): Int {
        return this.dataList.size
    }

    /**
     * The view type is the entry's own getmType(). Values 0 to 9 get dedicated holders, and any
     * other value falls through to the empty layout.
     */
    override fun getItemViewType(position: Int): Int {
        return this.dataList.get(position).getmType()
    }

    /**
     * Types 4, 5 and 7 share BaseRecycleHolder. Type 9 gets EmptyHolder with item_divider_10, and
     * every other unknown value gets EmptyHolder with empty_item.
     */
    override fun onCreateViewHolder(parent: ViewGroup, i1: Int): ViewHolder {
        when (i1) {
            0 -> {
                val layout = inflater.inflate(R.layout.svip_textview_layout, parent, false)

                return TextHolder(layout)
            }

            1 -> {
                val layout1 =
                    inflater.inflate(R.layout.recycleview_base_layout_paddding_15, parent, false)

                return MoreRecycleHolder(layout1)
            }

            2 -> {
                val layout11 = inflater.inflate(R.layout.image_item_birthday, parent, false)

                return ImageHolder(layout11)
            }

            3 -> {


                val layout3 = inflater.inflate(R.layout.vipcenterl_layout_pager, parent, false)
                return BannerViewHolder(layout3, "APP-VIP_center",false)
            }

            4 -> {
                // Inflated with a null parent, so the root's XML layout_width and layout_height
                // are not turned into layout params; RecyclerView gives the item default params
                // instead.
                val layout7 = inflater.inflate(R.layout.recycleview_layout_padding_bottom_15, null, false)

                return BaseRecycleHolder(layout7)
            }

            5 -> {
                val layout8 = inflater.inflate(R.layout.recycleview_layout_padding_bottom_15, null, false)

                return BaseRecycleHolder(layout8)
            }

            6 -> {
                val layout9 = inflater.inflate(R.layout.image_item_with_text, null, false)

                return ImageTextHolder(layout9)
            }

            7 -> {
                val layout91 = inflater.inflate(R.layout.recycleview_base_layout, null, false)

                return BaseRecycleHolder(layout91)
            }

            8 -> {
                val layout92 = inflater.inflate(R.layout.productdetail_grid_item, parent, false)

                return ProductViewHolder(layout92)
            }

            9 -> {
                val layout93 = inflater.inflate(R.layout.item_divider_10, parent, false)

                return EmptyHolder(layout93)
            }

            else -> {
                val layout94 = inflater.inflate(R.layout.empty_item, parent, false)

                return EmptyHolder(layout94)
            }
        }
    }

    fun setPositionSilently(position1: Int) {
        this.position = position1
    }

    /**
     * Dispatches on getItemViewType again, so each branch's holder cast matches the holder that
     * onCreateViewHolder built for the same type. A payload of the wrong class throws
     * ClassCastException at its cast.
     */
    override fun onBindViewHolder(cholder: ViewHolder, i1: Int) {
        when (getItemViewType(i1)) {
            0 -> {
                val holder = cholder as TextHolder?
                val item = this.dataList.get(i1).getmData()

                // A non-string payload clears the text, so a recycled holder does not keep the
                // previous row's text.
                if (item is String) {
                    holder!!.text.setText(item)
                } else {
                    holder!!.text.setText("")
                }
            }

            1 -> {
                val holder2 = cholder as MoreRecycleHolder?
                val lst = this.dataList.get(i1).getmData() as MutableList<YBRImageDataWithHtml>?
                if (holder2!!.adapter == null) {
                    // Four columns share the width left after the dp_95 margin. For example, on a
                    // 1080 px screen where dp_95 resolves to 285 px, each column gets (1080 - 285)
                    // / 4 = 198.75 px.
                    val width2 =
                        (ScreenUtil.getScreenWidth() - DimenUtil.getDimen(R.dimen.dp_95))  / 4f
                    val adapter = BannerAdapter(mContext, mContext, lst, width2)
                    holder2.adapter = adapter
                    holder2.recycleView!!.setAdapter(holder2.adapter)
                    holder2.recycleView!!
                        .setLayoutManagerSelf(
                            mContext,
                            4,
                            15,
                            null,
                            null
                        )
                } else {
                    // A reused holder keeps its adapter and layout manager and only receives the
                    // new list.
                    holder2.adapter!!.notifyDataSetChanged(lst)
                }
                // The label is chosen from the current selected state of more, so whatever changes
                // that state decides which text appears after a rebind.
                if (holder2.more?.isSelected!!) {
                    holder2.more?.setText("收起收益")
                } else {
                    holder2.more?.setText("查看更多")
                }
                // Re-bound on every bind, and the whole holder is passed to ExpandToggleAction.
                ViewClickBinder.bindClick(
                    holder2.more!!,
                    ExpandToggleAction(holder2)
                )
            }

            2 -> {
                val holder3 = cholder as ImageHolder?
                val lst2 =
                    this.dataList.get(i1).getmData() as MutableList<YBRImageDataWithHtml>?
                if (lst2!!.size > 0) {
                    val item2 = lst2.get(0)
                    val rate = item2.getImageRate()
                    val width = ScreenUtil.getScreenWidth()  - DimenUtil.getDimen(R.dimen.dp_40)
                    val photoParams = holder3!!.image!!.getLayoutParams()
                    photoParams.width = width
                    // The height follows the image ratio: a width of 1000 px with rate 0.5 gives
                    // 500 px, and toInt truncates any fraction toward zero.
                    photoParams.height = (width * rate).toInt()
                    holder3.image!!.setLayoutParams(photoParams)
                    // The image is requested only for a non-empty URL, so an empty URL leaves the
                    // sized view with whatever it last showed.
                    if (item2 != null && item2.getmImgUrl()!!.length > 0) {
                        Glide.with(mContext).load(item2.getmImgUrl())
                            .into(holder3.image!!)
                    }
                    // 点击图片，把名称交给页面处理
                    ViewClickBinder.bindClick(
                        holder3.image!!,
                        {
                            if (handler != null) {
                                handler.obtainMessage(
                                    262,
                                    item2.getmName()
                                ).sendToTarget()
                            }
                        })
                }
            }

            3 -> {
                val banner = cholder as BannerViewHolder
                // Unlike the other branches, this cast is non-nullable, so a null payload throws
                // at once.
                val banner_lst = dataList[i1].getmData() as MutableList<YBRImageDataWithHtml>

                // The width passed is the screen width minus dp_40, the same width the
                // single-image sections use.
                banner.bindData(
                    mContext,handler,
                    banner_lst,
                    (ScreenUtil.getScreenWidth()  - DimenUtil.getDimen(R.dimen.dp_40))
                )
            }

            4 -> {
                val holder6 = cholder as BaseRecycleHolder?
                val height = AtomicReference<Int?>(mContext.getResources().getDimension(R.dimen.dp_20).toInt())
                val padding =
                    AtomicReference<Int?>(mContext.getResources().getDimension(R.dimen.dp_10).toInt())
                val circle = AtomicReference<Int?>(mContext.getResources().getDimension(R.dimen.dp_20).toInt())
                val lst4 = this.dataList.get(i1).getmData() as MutableList<YBRImageDataWithHtml>?
                if (holder6!!.adapter == null) {
                    // The cast makes the concrete adapter fit the holder's field type. Its generic
                    // arguments are not checked at runtime, only the BaseRecyclerAdapter class
                    // itself.
                    holder6.adapter = ImageTextAdapter(height, padding, this, circle, lst4!!, mContext, ProductGridHolder::class.java) as BaseRecyclerAdapter<BaseJsonData, ViewHolder>
                    holder6.recycleView!!.setAdapter(holder6.adapter)
                    val layoutManager = LinearLayoutManager(mContext)
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL)
                    holder6.recycleView!!.setLayoutManager(layoutManager)
                } else {
                    holder6.adapter!!.notifyDataSetChanged(lst4!!)
                }
            }

            5 -> {
                val holder12 = cholder as BaseRecycleHolder?
                val lst9 = this.dataList.get(i1).getmData() as MutableList<YBRImageDataCouponData>?
                if (holder12!!.adapter == null) {
                    holder12.adapter = CouponAdapter(lst9,this,mContext,NameImageHolder::class.java) as BaseRecyclerAdapter<BaseJsonData, ViewHolder>
                    holder12.recycleView!!.setAdapter(holder12.adapter)
                    val layoutManager = LinearLayoutManager(mContext)
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL)
                    holder12.recycleView!!.setLayoutManager(layoutManager)
                    // 如果lst9有多个元素，滚动到与当前会员等级相同的一项
                    if (lst9!!.size > 1) {

                        // The scroll happens only when the adapter is first created, not on later
                        // rebinds. If no coupon has the member's level, the list stays at its
                        // start.
                        for (i in 0 until lst9.size) {

                            if (svipData.mSVIPLevel  == lst9[i].mSVIPLevel) {

                                holder12.recycleView!!.smoothScrollToPosition(i)
                                break // 找到第一个满足条件的元素后即可退出循环
                            }
                        }
                    }
                } else {
                    holder12.adapter!!.notifyDataSetChanged(lst9!!)
                }
            }

            6 -> {
                val holder7 = cholder as ImageTextHolder?
                val lst5 =
                    this.dataList.get(i1).getmData() as MutableList<YBRGoldenImageHtml>?
                if (lst5!!.size > 0) {
                    // The first element drives the section: mImgH5 supplies the picture, rate and
                    // description, mImgItemRoleH5 the protocol link, and mImgItemListH5 the
                    // record-list link.
                    val html = (lst5.get(0)).mImgH5
                    val html2 = (lst5.get(0)).mImgItemRoleH5
                    val wh = (lst5.get(0)).mImgItemListH5
                    // A missing mImgH5 falls back to rate 1, which gives a square view: a 1000 px
                    // width gets a 1000 px height.
                    val rate = if (html == null) 1f else html.getImageRate()
                    val width = ScreenUtil.getScreenWidth()  - DimenUtil.getDimen(R.dimen.dp_40)
                    val photoParams = holder7!!.image!!.getLayoutParams()
                    photoParams.width = width
                    photoParams.height = (width * rate).toInt()
                    holder7.image!!.setLayoutParams(photoParams)
                    if (html != null && html.getmImgUrl()!!.length > 0) {
                        Glide.with(mContext).load(html.getmImgUrl())
                            .into(holder7.image!!)
                    }
                    // setText(null) shows empty text, so a missing mImgH5 also clears any
                    // description left from a recycled row.
                    holder7.countText!!
                        .setText(if (html == null) null else html.mDesc)
                    ViewClickBinder.bindClick(
                        holder7.protocolText!!,
                        {
                            val intent = Intent(
                                mContext,
                                WebViewActivity::class.java
                            )
                            // The linked object goes under the extra key IntentSerialObject. The
                            // cast to Serializable? throws ClassCastException if its class does
                            // not implement Serializable, but a null value passes.
                            intent.putExtra("IntentSerialObject", html2 as Serializable?)
                            mContext.startActivity(intent)
                        })
                    ViewClickBinder.bindClick(
                        holder7.recordList!!,
                        {
                            val intent1 = Intent(
                                mContext,
                                WebViewActivity::class.java
                            )
                            intent1.putExtra("IntentSerialObject", wh as Serializable?)
                            mContext.startActivity(intent1)
                        })
                    // 点击图片，把分享编号交给页面处理
                    ViewClickBinder.bindClick(
                        holder7.image!!,
                        {
                            // When mImgH5 is missing, the message still carries what 261, and its
                            // obj is null.
                            handler.obtainMessage(
                                261,
                                html?.mShareID
                            ).sendToTarget()
                        })
                }
            }

            7 -> {
                val holder4 = cholder as BaseRecycleHolder?
                val lst3 = this.dataList.get(i1).getmData() as MutableList<YBRImageDataWithHtml>?
                if (holder4!!.adapter == null) {
                    // Same create-once pattern as type 4, but with ImageButtonAdapter and
                    // NameImageHolder items.
                    holder4.adapter = ImageButtonAdapter(lst3,this,mContext,NameImageHolder::class.java) as BaseRecyclerAdapter<BaseJsonData, ViewHolder>
                    holder4.recycleView!!.setAdapter(holder4.adapter)
                    val layoutManager = LinearLayoutManager(mContext)
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL)
                    holder4.recycleView!!.setLayoutManager(layoutManager)
                } else {
                    holder4.adapter!!.notifyDataSetChanged(lst3!!)
                }
            }

            // Binds only when the holder really is a ProductViewHolder. The payload is cast
            // without null, and the adapter position is passed along.
            8 -> if (cholder is ProductViewHolder) {
                cholder.bind(mContext,
                    handler,
                    this.dataList.get(i1).getmData() as YBRPreProductData,
                    i1
                )
            }

            // Nothing to bind, since these rows have no views driven by data.
            9 -> {}
            else -> {}
        }
    }

    /**
     * Holder for type 2. The layout params of its image are rewritten on every bind that has data.
     */
    inner class ImageHolder(convertView: View) : ViewHolder(convertView) {
        var image: ImageView? = null

        init {
            this.image = convertView.findViewById<ImageView?>(R.id.imageItem)
        }
    }

    /**
     * Holder for type 0. The text is always set on bind, either to the string payload or to empty.
     */
    class TextHolder(convertView: View) : ViewHolder(convertView) {
        var text: TextView

        init {
            this.text = convertView.findViewById<TextView>(R.id.itemText)
        }
    }

    /**
     * Holder for type 1. adapter stays null until the first bind creates a BannerAdapter, and more
     * carries the expand label.
     */
    inner class MoreRecycleHolder(itemView: View) : ViewHolder(itemView) {
        var recycleView: YBRBaseRecycleView? = null
        var more: TextView? = null

        init {
            initViews(itemView)
        }

        fun initViews(fragmentView: View) {
            recycleView =
                fragmentView.findViewById<YBRBaseRecycleView>(R.id.recycleView)
            more = fragmentView.findViewById<TextView?>(R.id.more)
        }

        var adapter: BannerAdapter? = null
    }


    /**
     * Shared by types 4, 5 and 7. RecyclerView only reuses a holder within its own view type, so
     * the stored adapter stays the kind that type's branch created.
     */
    class BaseRecycleHolder(itemView: View) : ViewHolder(itemView) {
        var recycleView: YBRBaseRecycleView? =
            itemView.findViewById<YBRBaseRecycleView>(R.id.recycleView)

        var adapter: BaseRecyclerAdapter<BaseJsonData, ViewHolder>? = null
    }

    /**
     * setHasFixedSize(true) lets the grid skip a relayout of its own size when its items change.
     * That holds only while its size does not depend on the items.
     */
    inner class NoScrollHolder(convertView: View) : ViewHolder(convertView) {
        var gridView: RecyclerView
        var image: SimpleDraweeView
        var adapter: BannerIconAdapter? = null

        init {
            this.image = convertView.findViewById<SimpleDraweeView>(R.id.item_image)
            this.gridView = convertView.findViewById<View>(R.id.noScrollgridview) as RecyclerView
            gridView.setHasFixedSize(true)
            gridView.setHorizontalScrollBarEnabled(false)
        }
    }

    /**
     * Both arguments are decimal strings of seconds. A null string throws NullPointerException,
     * and non-numeric text throws NumberFormatException.
     */
    private fun startCountDown(holder: TimeHolder, currentTime: String?, endTime: String?) {
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }

        // 时间以秒为单位，相差的秒数换算成毫秒
        val endTimeChange = endTime!!.toLong()
        val startTimeChange = currentTime!!.toLong()
        // For example, a current time of 1000 and an end of 4600 give (4600 - 1000) * 1000 =
        // 3,600,000 ms. If the end is not after the current time, the total is zero or negative,
        // and the timer finishes without a tick.
        val totalTime = (endTimeChange - startTimeChange) * 1000

        countDownTimer = object : CountDownTimer(totalTime, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division drops the fraction, so 3,599,400 ms remaining is shown as 3599
                // seconds.
                updateTimeViews(holder, millisUntilFinished / 1000)
            }

            override fun onFinish() {
            }
        }.start()
    }

    private fun updateTimeViews(holder: TimeHolder, secondsInMilli: Long) {
        // Characters 2 to 8 of the formatted string are split into three pairs. The string must
        // have at least 8 characters, or substring throws StringIndexOutOfBoundsException.
        val time = TimeFormatUtil.formatCountDown(secondsInMilli)
        holder.time1.setText(time.substring(2, 4))
        holder.time2.setText(time.substring(4, 6))
        holder.time3.setText(time.substring(6, 8))
    }


    private fun fillLabels(layout: LinearLayout, data: YBRPreProductData) {
        // Clearing first means repeated calls rebuild the row instead of adding more labels. An
        // empty label list makes total -1, so the range is empty and the row stays empty.
        layout.removeAllViews()
        val total = data.getmItemLabel().size - 1
        for (i in 0..total) {
            val view = LayoutInflater.from(mContext)
                .inflate(R.layout.product_detail_layout_top_text, null)
            val tv = view.findViewById<View>(R.id.content_text) as TextView
            tv.setText(data.getmItemLabel().get(i))
            layout.addView(view)
        }
    }

    fun release() {
    }

    /**
     * Its class object is passed to ImageTextAdapter in type 4, and the item layout it wraps must
     * contain all four ids.
     */
    class ProductGridHolder(itemView: View) :
        ViewHolder(itemView) {
        var image: ImageView
        var name: TextView
        var desc: TextView
        var itemViewLayout: View

        init {
            this.image = itemView.findViewById<ImageView>(R.id.imageItem)
            this.name = itemView.findViewById<TextView>(R.id.textItem)
            this.desc = itemView.findViewById<TextView>(R.id.descItem)
            this.itemViewLayout = itemView.findViewById<View>(R.id.itemViewLayout)
        }
    }

    private var currentVideoHolder: VideoHolder? = null
}
