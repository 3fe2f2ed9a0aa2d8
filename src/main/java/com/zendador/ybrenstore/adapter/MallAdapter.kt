/*
 * Binds a mixed-type mall feed into one RecyclerView. Each YBRDataType item reports an integer
 * type; onCreateViewHolder inflates a matching layout and holder for that type, and
 * onBindViewHolder casts the item's data to the model the type expects and fills the holder. Image
 * rows size themselves from the screen width times the image's height-to-width rate. Carousel,
 * icon and flash-sale rows build a nested horizontal adapter once per holder and refresh it on
 * later binds. Clicks go to the host BaseActivity's flatJump or to the supplied Handler; one
 * CountDownTimer and the banner auto-scroll are started from binding and attach callbacks, and
 * release cancels the timers.
 */
package com.zendador.ybrenstore.adapter

import android.app.Activity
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
import com.zendador.base.util.DimenUtil
import com.zendador.base.util.ScreenUtil
import com.zendador.base.util.FloatUtil
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRDataType
import com.zendador.ybrenstore.DataModule.Data.YBRFlashSailData
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.DataModule.Data.YBRMallData
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.BaseActivity
import com.zendador.ybrenstore.activity.MainTabActivity
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.adapter2.BannerViewHolder
import com.zendador.ybrenstore.adapter2.PagerImageAdapter
import com.zendador.ybrenstore.holder.ProductViewHolder
import com.zendador.ybrenstore.util.ImageLoader
import com.zendador.ybrenstore.util.TimeFormatUtil
import com.zendador.ybrenstore.view.VideoPlayer
import com.bumptech.glide.Glide
import com.facebook.drawee.view.SimpleDraweeView
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * dataList is the caller's own list held by reference, so clear() empties it for the caller too,
 * and any outside change to it needs a matching notify call.
 */
class MallAdapter(private val dataList: MutableList<YBRDataType>, context: Activity, private val handler: Handler) : RecyclerView.Adapter<ViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * The context must be a BaseActivity; any other Activity makes construction fail with a
     * ClassCastException, and every flatJump call goes through this reference.
     */
    var activity: BaseActivity = context as BaseActivity
    /**
     * Holds only the most recently created video holder; each type-3 creation overwrites it.
     */
    private var videoHolder: VideoHolder? = null
    /**
     * Likewise holds only the banner holder created last for type 5.
     */
    private var bannerHolder: BannerViewHolder? = null
    /**
     * One timer for the whole adapter: startCountdown cancels whatever it points to before
     * starting a new one, so only the flash-sale row bound last is counting down.
     */
    var timer: CountDownTimer? = null

    private var ratio = 1f
    var mVideoPlayIndex = -1

    /**
     * lateinit with no value set in this class; release checks isInitialized before touching it,
     * so an unset adapter does not throw.
     */
    lateinit var mCardAdapter: FlashSaleAdapter2

    init {
        if (timer != null) {
            timer!!.cancel()
        }
    }

    fun setPlayIndex(index: Int) {
        mVideoPlayIndex = index
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun getItemViewType(position: Int): Int {
        // The returned type selects both the layout in onCreateViewHolder and the branch here, so
        // an item's type and its data model must agree.
        return dataList[position].getmType()
    }

    /**
     * Each branch casts both the holder and the item's data, so a type and data mismatch raises
     * ClassCastException. Most branches catch it and print only in debug builds; types 5, 6, 7 and
     * 18 bind outside any try, and types with no branch here get nothing bound.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemType = getItemViewType(position)
        when (itemType) {
            0 -> {
                val imageHolder = holder as ImageHolder
                val info: YBRImageDataWithHtml?
                try {
                    info = dataList[position].getmData() as YBRImageDataWithHtml?
                    val url = info?.getmImgUrl()
                    // With no data or no URL the image is set GONE, so the row collapses instead
                    // of leaving a blank gap.
                    if (info != null && url != null && url.isNotEmpty()) {
                        val ratio = info.getImageRate()
                        // Height is screen width times the image rate: a 1080-pixel screen and
                        // rate 0.5 give a full-width image 540 pixels tall.
                        imageHolder.image.setLayoutParams(LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (ScreenUtil.getScreenWidth() * ratio).toInt()))
                        Glide.with(activity).load(info.getmImgUrl()).into(imageHolder.image)
                        imageHolder.image.visibility = View.VISIBLE
                        ViewClickBinder.bind(imageHolder.image, object : View.OnClickListener {
                            @SensorsDataInstrumented
                            override fun onClick(v: View) {
                                activity.flatJump(activity, false, false, info!!.getmType(), info)
                                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                            }
                        })
                    } else {
                        imageHolder.image.visibility = View.GONE
                    }
                } catch (e: Exception) {
                    // Any failure, including data that is not YBRImageDataWithHtml, also hides the
                    // image.
                    imageHolder.image.visibility = View.GONE
                    if (AppConfig.debugConfig.isDebug) {
                        e.printStackTrace()
                    }
                }

            }

            1 -> try {
                val info = dataList[position].getmData() as YBRImageDataWithHtml?
                val gifHolder = holder as GifImageHolder
                // Falls back to rate 1, a square as tall as the screen is wide, when the data is
                // null.
                var ratio = 1f
                if (info != null) {
                    ratio = info.getImageRate().toFloat()
                }
                gifHolder.image.setLayoutParams(LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (ScreenUtil.getScreenWidth() * ratio).toInt()))
                ImageLoader.load(gifHolder.image, info?.getmImgUrl() ?: "")
                ViewClickBinder.bind(gifHolder.image, object : View.OnClickListener {
                    @SensorsDataInstrumented
                    override fun onClick(v: View) {
                        // Unlike type 0, a null info still gets a click listener, which passes a
                        // null type and null data to flatJump.
                        activity.flatJump(activity, false, false, info?.getmType(), info)
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    }
                })
            } catch (e: Exception) {
                if (AppConfig.debugConfig.isDebug) {
                    e.printStackTrace()
                }
            }

            2 -> try {
                val infoList = dataList[position].getmData() as MutableList<YBRImageDataWithHtml>?
                val twoImageHolder = holder as TwoImageHolder
                // INVISIBLE rather than GONE keeps the missing slot's space in the layout.
                twoImageHolder.image1.visibility = if (infoList!!.size > 0) View.VISIBLE else View.INVISIBLE
                twoImageHolder.image2.visibility = if (infoList.size > 1) View.VISIBLE else View.INVISIBLE

                if (infoList.size > 0) {
                    // Both cells share one LayoutParams object taken from image1 and sized from
                    // the first item only: on a 1080-pixel screen each cell is 540 wide and, with
                    // rate 1.2, 648 tall, whatever the second item's own rate.
                    val width = (ScreenUtil.getScreenWidth()) / 2
                    val layoutParams = twoImageHolder.image1.layoutParams as LinearLayout.LayoutParams
                    layoutParams.width = width;
                    layoutParams.height = (width * infoList[0].getImageRate()).toInt();
                    twoImageHolder.image1.setLayoutParams(layoutParams)
                    twoImageHolder.image2.setLayoutParams(layoutParams)

                    ImageLoader.load(twoImageHolder.image1, infoList[0].getmImgUrl())
                    ViewClickBinder.bind(twoImageHolder.image1, object : View.OnClickListener {
                        @SensorsDataInstrumented
                        override fun onClick(v: View) {
                            // The listener captures infoList, so a click acts on the list from the
                            // bind that set it.
                            activity.flatJump(activity, false, false, infoList[0].getmType(), infoList[0])
                            SensorsDataAutoTrackHelper.trackViewOnClick(v)
                        }
                    })
                }
                if (infoList.size > 1) {
                    ImageLoader.load(twoImageHolder.image2, infoList[1].getmImgUrl())
                    ViewClickBinder.bind(twoImageHolder.image2, object : View.OnClickListener {
                        @SensorsDataInstrumented
                        override fun onClick(v: View) {
                            activity.flatJump(activity, false, false, infoList[1].getmType(), infoList[1])
                            SensorsDataAutoTrackHelper.trackViewOnClick(v)
                        }
                    })
                }
            } catch (e: Exception) {
                if (AppConfig.debugConfig.isDebug) {
                    e.printStackTrace()
                }
            }

            3 -> try {
                val videoHolder = holder as VideoHolder
                val info = dataList[position].getmData() as YBRImageDataWithHtml?
                var ratio = 1f
                if (info != null) {
                    ratio = info.getImageRate()
                }
                val layoutParams1 = videoHolder.frameLayout!!.layoutParams as LinearLayout.LayoutParams
                layoutParams1.width = ViewGroup.LayoutParams.MATCH_PARENT
                // The frame spans the screen width minus the dp_34 dimension, times the rate; if
                // that dimension were 90 pixels on a 1080-pixel screen with rate 0.5, the frame
                // would be 495 tall.
                layoutParams1.height = ((ScreenUtil.getScreenWidth() - DimenUtil.getDimen(R.dimen.dp_34)) * ratio).toInt()

                videoHolder.frameLayout!!.layoutParams = layoutParams1
                // The player gets its data and list position before initViewDisplay runs, and the
                // background image is then loaded from the same URL.
                videoHolder.videoPlayer!!.setPlayData(info)
                videoHolder.videoPlayer!!.mediaController.setPosition(position)
                videoHolder.videoPlayer!!.initViewDisplay()
                videoHolder.videoPlayer!!.mediaController.setLayoutImage(info)
                Glide.with(activity).load((if (info == null) null else info.getmImgUrl()))
                        .into(videoHolder.imageBg!!)
            } catch (e: Exception) {
                if (AppConfig.debugConfig.isDebug) {
                    e.printStackTrace()
                }
            }

            4 -> try {
                val info = dataList[position].getmData() as YBRMallData
                val topGridHolder = holder as TopGridHolder
                // Height and width arrive as strings, and each falls back to 1 when parseOrDefault
                // cannot use it: "300" over "750" gives 0.4, so a 1080-pixel screen makes the
                // image 432 tall; with both missing it is square.
                val imageRate = FloatUtil.parseOrDefault(info.getmHeight(), 1f) / FloatUtil.parseOrDefault(info.getmWidth(), 1f)
                topGridHolder.image.setLayoutParams(LinearLayout.LayoutParams(ScreenUtil.getScreenWidth(),
                        (ScreenUtil.getScreenWidth() * imageRate).toInt()))
                ImageLoader.load(topGridHolder.image, info.getmImgUrl())

                // The icon adapter is built once per holder from the first bound item, and later
                // binds hand the new image list to its notifyDataSetChanged overload, so the
                // padding computed at first build is kept.
                if (topGridHolder.adapter == null) {
                    // Padding passed to BannerIconAdapter is screen width divided by 3.5, about
                    // 308 for a 1080-pixel screen.
                    val xPadding = ScreenUtil.getScreenWidth() / 3.5f
                    topGridHolder.adapter = BannerIconAdapter(activity, activity, info.mImgArr, xPadding)
                    topGridHolder.recyclerView.adapter = topGridHolder.adapter
                    val mLayoutManager = LinearLayoutManager(activity)
                    mLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
                    topGridHolder.recyclerView.layoutManager = mLayoutManager
                } else {
                    topGridHolder.adapter!!.notifyDataSetChanged(info.mImgArr)
                }
                // Taps on the top image go through MallItemClickListener, which receives the item
                // and this adapter.
                ViewClickBinder.bind(topGridHolder.image, MallItemClickListener(info, this))
            } catch (e: Exception) {
                if (AppConfig.debugConfig.isDebug) {
                    e.printStackTrace()
                }
            }

            19 -> {
                val moreHolder = holder as MoreHolder
                try {
                    ViewClickBinder.bind(moreHolder.moreView, object : View.OnClickListener {
                        @SensorsDataInstrumented
                        override fun onClick(v: View) {
                            // The handler message is sent only when the host is MainTabActivity;
                            // elsewhere the click is only tracked.
                            if (activity is MainTabActivity) {
                                handler.sendEmptyMessage(170)
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v)
                        }
                    })
                } catch (e: Exception) {
                    if (AppConfig.debugConfig.isDebug) {
                        e.printStackTrace()
                    }
                }
            }

            // Binds only when the holder really is a ProductViewHolder, as created for type 18;
            // any other holder is skipped without error.
            18 -> if (holder is ProductViewHolder) {
                val betterProductCell1 = holder
                betterProductCell1.bind(activity, handler, dataList[position].getmData()
                        as YBRPreProductData, position)
            }
            5 -> {
                val bannerViewHolder = holder as BannerViewHolder
                bannerViewHolder.bindData(activity, handler, dataList[position].getmData() as MutableList<YBRImageDataWithHtml>, ScreenUtil.getScreenWidth())
            }
            6 -> {
                val snapHolder = holder as SnapRecyclerHolder
                val snapInfos = dataList[position].getmData() as MutableList<YBRImageDataWithHtml>
                // Cards are 90% of the screen width, so a 1080-pixel screen gives 972.
                val snapX = (ScreenUtil.getScreenWidth() * 0.9).toInt()
                var rate = 1f
                try {
                    // The rate comes from the first card only; an empty list, a null size or
                    // non-numeric text leaves rate 1, making the cards square, 972 by 972. This
                    // catch prints the trace even outside debug builds.
                    rate = snapInfos[0].getmHeight()!!.toFloat() / snapInfos[0].getmWidth()!!.toFloat()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                val snapY = (rate * snapX).toInt()

                // Same build-once pattern: later binds push the new list and the recomputed card
                // sizes through updateData.
                if (snapHolder.adapter == null) {
                    // PagerImageAdapter gets the tracking label, the handler, the card size and
                    // the item layout used for each card.
                    snapHolder.adapter = PagerImageAdapter(activity, "APP-MallViewPager", handler, snapInfos, snapX, snapY, R.layout.card_img_list_item)
                    snapHolder.recyclerView.adapter = snapHolder.adapter
                    val mLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
                    snapHolder.recyclerView.layoutManager = mLayoutManager
                } else {
                    snapHolder.adapter!!.updateData(snapInfos, snapX, snapY)
                }
            }
            7 -> {
                val categoryHolder = holder as CategoryHolder
                val categoryInfos = dataList[position].getmData() as MutableList<YBRImageDataWithHtml>?

                if (categoryHolder.adapter == null) {
                    // Built once per holder; later binds pass the new, possibly null, list to the
                    // adapter's notifyDataSetChanged overload.
                    categoryHolder.adapter = BannerIconAdapter2(activity, categoryInfos)
                    categoryHolder.recyclerView!!.adapter = categoryHolder.adapter
                } else {
                    categoryHolder.adapter!!.notifyDataSetChanged(categoryInfos)
                }
            }
            8 -> try {
                val flashSaleHolder = holder as FlashSaleHolder
                val flashSaleData = dataList[position].getmData() as YBRFlashSailData?
                flashSaleHolder.titleView.text = flashSaleData!!.mFlashSaleTitle
                if (flashSaleHolder.adapter == null) {
                    flashSaleHolder.adapter = FlashSaleAdapter4(activity, flashSaleData, flashSaleData.getmFlashSaleProducts())
                    // The cast lets the flash-sale adapter be set on the XRecyclerView as a plain
                    // RecyclerView adapter.
                    flashSaleHolder.recyclerView.adapter = flashSaleHolder.adapter as RecyclerView.Adapter<ViewHolder>
                    val mLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
                    flashSaleHolder.recyclerView.layoutManager = mLayoutManager
                } else {
                    flashSaleHolder.adapter!!.notifyDataSetChanged(flashSaleData.getmFlashSaleProducts())
                }
                //倒计时
                if (flashSaleData.getmFlashSaleStatus() != null) {
                    // Status "2" counts down to the end time, and any other non-null status counts
                    // down to the start time; a null status starts no countdown and leaves the
                    // labels as they were.
                    if (flashSaleData.getmFlashSaleStatus() != null
                            && flashSaleData.getmFlashSaleStatus() == "2") {
                        //距结束
                        flashSaleHolder.timeTitleView.text = "距结束"
                        startCountdown(flashSaleHolder,flashSaleData.getmCurrentTime(),flashSaleData.getmEndTime())
                    } else {
                        //距开始
                        flashSaleHolder.timeTitleView.text = "距开始"
                        startCountdown(flashSaleHolder,flashSaleData.getmCurrentTime(),flashSaleData.getmStartTime())
                    }
                }
            } catch (e: Exception) {
                // Unlike the other branches, errors here are printed whether or not debug is on.
                e.printStackTrace()
            }
        }
    }

    /**
     * Inflates one layout per view type, and types 3 and 5 also record the new holder in
     * videoHolder and bannerHolder. Unlisted types get an EmptyHolder over the plain image layout,
     * and onBindViewHolder has no branch for them, so nothing is bound to those rows.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder: ViewHolder
        when (viewType) {
            0 -> {
                val title = inflater.inflate(R.layout.mall_layout_item_image,
                        parent, false)
                holder = ImageHolder(title)
            }
            1 -> {
                val gifImageView = inflater.inflate(R.layout.mall_list_item_image_gif,
                        parent, false)
                holder = GifImageHolder(gifImageView)
            }
            2 -> {
                val twoImage = inflater.inflate(R.layout.mall_list_item_2image,
                        parent, false)
                holder = TwoImageHolder(twoImage)
            }
            3 -> {
                val videoView = inflater.inflate(R.layout.mall_list_item_video,
                        parent, false)
                videoHolder = VideoHolder(videoView)
                holder = videoHolder!!
            }
            4 -> {
                val top = inflater.inflate(R.layout.mall_list_item_top,
                        parent, false)
                holder = TopGridHolder(top)
            }
            5 -> {
                val bannerView = inflater.inflate(R.layout.mall_layout_pager, parent, false)
                bannerHolder = BannerViewHolder(bannerView, "APP-firstpage_banner", true)
                holder = bannerHolder as ViewHolder
            }
            18 -> {
                val productGridView = inflater.inflate(R.layout.productdetail_grid_item,
                        parent, false)
                holder = ProductViewHolder(productGridView)
            }
            19 -> {
                val moreView = inflater.inflate(R.layout.mall_layout_item_more,
                        parent, false)
                holder = MoreHolder(moreView)
            }
            6 -> {
                val snapList = inflater.inflate(R.layout.mall_layout_snaprecycleview,
                        parent, false)
                holder = SnapRecyclerHolder(snapList)
            }
            7 -> {
                val category = inflater.inflate(R.layout.mall_layout_item_category,
                        parent, false)
                holder = CategoryHolder(category)
            }
            8 -> {
                val category = inflater.inflate(R.layout.mall_layout_item_flashsail,
                        parent, false)
                holder = FlashSaleHolder(category)
            }
            else -> {
                val empty = inflater.inflate(R.layout.mall_layout_item_image,
                        parent, false)
                holder = EmptyHolder(empty)
            }
        }
        return holder
    }

    /**
     * Banner auto-scroll runs only while its row is attached: startIfAuto here, then
     * stopAutoScroll on detach and again on recycle.
     */
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is BannerViewHolder) {
            holder.startIfAuto() // 进入可视 -> 开启
        }
    }

    /** 当 Item 从窗口分离（比如滑出去够远）-> 暂停 */
    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is BannerViewHolder) {
            holder.stopAutoScroll()
        }
    }

    /** 当View被回收时，也确保暂停 */
    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is BannerViewHolder) {
            holder.stopAutoScroll()
        }
    }


    /**
     * Stops the flash-sale card timers, if the card adapter was ever assigned, and the shared
     * countdown; a countdown started by a later bind runs again.
     */
    fun release() {
        if (this::mCardAdapter.isInitialized) {
            mCardAdapter.clearTimers()
        }
        timer?.cancel()
    }

    /**
     * Empties the list shared with the caller and redraws every row.
     */
    fun clear() {
        dataList.clear()
        notifyDataSetChanged()
    }

    fun onDetach() {

    }

    /**
     * Finds R.id.recyclerView and gives it a horizontal LinearLayoutManager as soon as the holder
     * is built.
     */
    inner class RecyclerHolder(contentView: View) : ViewHolder(contentView) {
        var recyclerView: RecyclerView

        init {
            recyclerView = contentView.findViewById(R.id.recyclerView)
            val mLayoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            recyclerView.layoutManager = mLayoutManager
        }
    }


    internal inner class TwoImageHolder(convertView: View) : ViewHolder(convertView) {
        var image1: SimpleDraweeView= convertView.findViewById<View>(R.id.item_image1) as SimpleDraweeView
        var image2: SimpleDraweeView= convertView.findViewById<View>(R.id.item_image2) as SimpleDraweeView
    }

    internal inner class GifImageHolder(itemView: View) : ViewHolder(itemView) {
        var image: SimpleDraweeView = itemView.findViewById(R.id.item_image)
    }

    internal inner class ImageHolder(convertView: View) : ViewHolder(convertView) {
        var image: ImageView = convertView.findViewById(R.id.item_title)
    }

    /**
     * Views are looked up once in init and are nullable, and onBindViewHolder dereferences them
     * with !! inside its try block.
     */
    internal inner class VideoHolder(convertView: View) : ViewHolder(convertView) {
        var imageBg: ImageView? = null
        var frameLayout: FrameLayout? = null

        var videoPlayer: VideoPlayer?

        init {
            imageBg = convertView.findViewById(R.id.iv_bg)
            frameLayout = convertView.findViewById(R.id.framelayout)
            videoPlayer = convertView.findViewById(R.id.videoPlayer)

        }


    }

    /**
     * Wraps the fallback view for unknown types; it has no fields and no bind branch.
     */
    internal inner class EmptyHolder(convertView: View) : ViewHolder(convertView)


    internal inner class MoreHolder(convertView: View) : ViewHolder(convertView) {
        var moreView: View

        init {
            moreView = convertView.findViewById(R.id.more)
        }

    }

    /**
     * The icon list has a fixed size and no horizontal scrollbar, and adapter stays null until the
     * first bind creates it.
     */
    internal inner class TopGridHolder(convertView: View) : ViewHolder(convertView) {
        var image: SimpleDraweeView
        var adapter: BannerIconAdapter? = null
        var recyclerView: RecyclerView

        init {
            image = convertView.findViewById(R.id.item_image)
            recyclerView = convertView.findViewById<View>(R.id.noScrollgridview) as RecyclerView

            recyclerView.setHasFixedSize(true);
            recyclerView.setHorizontalScrollBarEnabled(false);
        }
    }

    internal inner class SnapRecyclerHolder(contentView: View) : ViewHolder(contentView) {
        var adapter: PagerImageAdapter? = null
        var recyclerView: RecyclerView

        init {
            recyclerView = contentView.findViewById(R.id.recyclerView)
        }

    }

    /**
     * Looks up the icon RecyclerView, keeps up to five offscreen item views cached, and makes it
     * horizontal; the adapter is attached by the first bind.
     */
    internal inner class CategoryHolder(itemView: View) : ViewHolder(itemView) {
        var adapter: BannerIconAdapter2? = null
        var recyclerView: RecyclerView? = null

        init {
            initRecyclerView(itemView)
        }

        fun initRecyclerView(fragmentView: View) {
            recyclerView = fragmentView.findViewById(R.id.noScrollgridview)
            recyclerView!!.setItemViewCacheSize(5)
            val mLayoutManager = LinearLayoutManager(activity)
            mLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            recyclerView!!.layoutManager = mLayoutManager
        }
    }

    /**
     * hourView, minuteView and secondView are the three countdown fields that setTimeText writes
     * on every tick.
     */
    internal inner class FlashSaleHolder(contentView: View) : ViewHolder(contentView) {
        var adapter: FlashSaleAdapter4? = null
        var recyclerView: XRecyclerView
        var timeTitleView: TextView
        var titleView: TextView
        var hourView: TextView
        var minuteView: TextView //倒计时
        var secondView: TextView //倒计时


        init {
            recyclerView = contentView.findViewById(R.id.recyclerView)
            timeTitleView = contentView.findViewById(R.id.timeLayoutTitle)
            titleView = contentView.findViewById(R.id.LayoutTitle)
            hourView = contentView.findViewById(R.id.timeLayout1)
            minuteView = contentView.findViewById(R.id.timeLayout2)
            secondView = contentView.findViewById(R.id.timeLayout3)
        }

    }

    /**
     * Replaces any running countdown with one that ends at endTime, measured from the server's
     * current time.
     */
    private fun startCountdown(holder: FlashSaleHolder, currentTime: String?, endTime: String?) {
        timer?.cancel()
        // Server seconds become milliseconds, and with a missing or non-numeric current time the
        // device clock is used instead.
        val serverTime = currentTime?.toLongOrNull()?.times(1000) ?: System.currentTimeMillis()
        // For currentTime "1000" and endTime "1060" this is 60000 ms, so onTick fires about once a
        // second with 59, 58 and so on seconds left. A null or non-numeric endTime throws here,
        // and the type-8 branch's catch absorbs it.
        val totalTime = endTime!!.toLong() * 1000 - serverTime
        timer = object : CountDownTimer(totalTime, 1000) {
            // Writes to the holder captured at start until the next startCountdown or release
            // cancels the timer.
            override fun onTick(millisUntilFinished: Long) {
                setTimeText(holder, millisUntilFinished / 1000)
            }

            override fun onFinish() {
            }
        }.start()
    }

    /*
     设置时间View
     */
    private fun setTimeText(holder: FlashSaleHolder, seconds: Long) {
        // Takes characters 2–3, 4–5 and 6–7 of the formatted duration as hours, minutes and
        // seconds; a string shorter than eight characters throws StringIndexOutOfBoundsException.
        val times = TimeFormatUtil.formatHourDuration(seconds)
        holder.hourView.text = times.substring(2, 4)//时
        holder.minuteView.text = times.substring(4, 6)//分
        holder.secondView.text = times.substring(6, 8)//秒
    }

    /**
     * Rebuilds the label row by removing the old children and then inflating one text view per
     * item label, in order; an empty label list leaves the layout empty.
     */
    private fun fillTopLabels(layout: LinearLayout, data: YBRPreProductData) {
        layout.removeAllViews()
        var index = 0
        while (index < data.getmItemLabel().size) {
            val view: View = LayoutInflater.from(activity).inflate(R.layout.product_detail_layout_top_text, null)
            val text = view.findViewById<View>(R.id.content_text) as TextView
            text.text = data.getmItemLabel()[index]
            layout.addView(view)
            ++index
        }
    }

}
