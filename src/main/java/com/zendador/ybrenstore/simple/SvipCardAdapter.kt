/*
 * Shows a list of SVIP level cards whose size and spacing are set by a CardScaleHelper. The helper
 * is configured in init, gets each card view when it is created, and is told the position and item
 * count on every bind. bindCard then loads the card images with Glide. It colours and labels the
 * texts from the card's level code and marks the card matching currentSVIPData as current. It also
 * shows whether that level has been reached. Tapping the card image posts an Intent through the
 * supplied Handler.
 */
package com.zendador.ybrenstore.simple

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.zendador.base.util.ScreenUtil
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRSVIPData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.SimpleFragmentActivity
import com.zendador.ybrenstore.util.CardScaleHelper
import com.zendador.ybrenstore.view.YBRBaseRecycleView
import com.bumptech.glide.Glide

class SvipCardAdapter(
    c: Context?,
    handler: Handler,
    currentSVIPData: YBRSVIPData,
    datas: List<YBRSVIPData>,
    recycleView: YBRBaseRecycleView,
    helper: CardScaleHelper
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var inflater =
        c!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    var mContext: Context? = c
    var handler = handler
    var mDatas: List<YBRSVIPData> = datas
    var recyclerView: RecyclerView = recycleView
    var helper: CardScaleHelper = helper
    /**
     * Level of the current user; each card is compared against it to set the current badge and the
     * reached state.
     */
    val currentSVIPData = currentSVIPData

    /**
     * Text colours, one per level code, parsed with Color.parseColor in bindCard.
     */
    private val COLOR_BG_ORDINARY = "#58656C"
    private val COLOR_BG_SILVER = "#676767"
    private val COLOR_BG_GOLD = "#84531B"
    private val COLOR_BG_PLATINUM = "#686A73"
    private val COLOR_BG_DIAMONDS = "#DCAF8D"

    /**
     * The only view type getItemViewType reports, so every row is a card.
     */
    private val TYPE_SVIP_CARD = 4

    /**
     * Scale, spacing and padding are set here, before any view is attached or bound, so the helper
     * has them from the first layout.
     */
    init {
        helper.setScale(0.8f)
        helper.setSpacing(5)
        helper.setPadding(35)
    }

    override fun getItemCount(): Int {
        // mDatas is declared non-null, so this returns the list size.
        return mDatas?.size ?: 0
    }

    override fun onBindViewHolder(holderFolder: RecyclerView.ViewHolder, i: Int) {
        //先获取到当前的viewType
        val viewType = getItemViewType(i)
        //然后对应不同的类型进行不同的操作
        when (viewType) {
            TYPE_SVIP_CARD -> {
                // The helper gets the view, its position and the total count on every bind,
                // because recycled views move to new positions.
                helper.onBindView(holderFolder.itemView, i, itemCount)
                bindCard(i, holderFolder as SvipCardHolder)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        // getItemViewType always returns TYPE_SVIP_CARD, so this branch handles every row the
        // adapter creates.
        if (i == TYPE_SVIP_CARD) {
            val view =
                LayoutInflater.from(mContext).inflate(R.layout.svip_card_pager_list_item, parent, false)
            // Each new card view is registered with the helper before its holder is built.
            helper.attachView(recyclerView, view)
            return SvipCardHolder(view)
        }
        val view = LayoutInflater.from(mContext).inflate(R.layout.productimg_list_item, null)
        return SvipCardHolder(view)
    }

    fun release() {

    }

    override fun getItemViewType(position: Int): Int {
        return TYPE_SVIP_CARD
    }

    private fun bindCard(i: Int, a1: SvipCardHolder) {
        val mSVIPData = mDatas[i]!!
        //加载图片
        if (mSVIPData != null && mSVIPData.mSVIPCardImage.getmImgUrl()!!.isNotEmpty())
            Glide.with(mContext!!)
                .load(mSVIPData.mSVIPCardImage.getmImgUrl())
                .into(a1.itemImage)

        if (mSVIPData != null && mSVIPData.mSVIPIcon.getmImgUrl()!!.isNotEmpty())
            Glide.with(mContext!!)
                .load(mSVIPData.mSVIPIcon.getmImgUrl())
                .into(a1.logoIcon)

        if (a1.currentText != null)
            // The badge is visible only when the level strings are equal. For example, with
            // current level "30", only the "30" card shows it.
            a1.currentText.visibility =
                if (currentSVIPData.mSVIPLevel == mSVIPData.mSVIPLevel) View.VISIBLE else View.GONE
        if (a1.descText != null)
            a1.descText.text = mSVIPData.mSVIPNotice
        if (a1.levelNameText != null)
            a1.levelNameText.text = mSVIPData.mSVIPLevelName

        var levelea = ""
        // Maps a level code to an English label, a badge drawable and one colour applied to five
        // texts. For example, "30" gives GOLD with COLOR_BG_GOLD. Any other code leaves the label
        // empty and keeps the view's previous colours.
        when (mSVIPData.mSVIPLevel) {
            "10" -> {
                levelea = "ORDINARY"
                a1.currentText.setBackgroundResource(R.drawable.sp_drawable_svip_card_current_10)
                a1.currentText.setTextColor(Color.parseColor(COLOR_BG_ORDINARY))
                a1.levelEnText.setTextColor(Color.parseColor(COLOR_BG_ORDINARY))
                a1.levelNameText.setTextColor(Color.parseColor(COLOR_BG_ORDINARY))
                a1.levelStateText.setTextColor(Color.parseColor(COLOR_BG_ORDINARY))
                a1.descText.setTextColor(Color.parseColor(COLOR_BG_ORDINARY))
            }
            "20" -> {
                levelea = "SILVER"
                a1.currentText.setBackgroundResource(R.drawable.sp_drawable_svip_card_current_20)
                a1.currentText.setTextColor(Color.parseColor(COLOR_BG_SILVER))
                a1.levelEnText.setTextColor(Color.parseColor(COLOR_BG_SILVER))
                a1.levelNameText.setTextColor(Color.parseColor(COLOR_BG_SILVER))
                a1.levelStateText.setTextColor(Color.parseColor(COLOR_BG_SILVER))
                a1.descText.setTextColor(Color.parseColor(COLOR_BG_SILVER))
            }
            "30" -> {
                levelea = "GOLD"
                a1.currentText.setBackgroundResource(R.drawable.sp_drawable_svip_card_current_30)
                a1.currentText.setTextColor(Color.parseColor(COLOR_BG_GOLD))
                a1.levelEnText.setTextColor(Color.parseColor(COLOR_BG_GOLD))
                a1.levelNameText.setTextColor(Color.parseColor(COLOR_BG_GOLD))
                a1.levelStateText.setTextColor(Color.parseColor(COLOR_BG_GOLD))
                a1.descText.setTextColor(Color.parseColor(COLOR_BG_GOLD))
            }
            "40" -> {
                levelea = "PLATINUM"
                a1.currentText.setBackgroundResource(R.drawable.sp_drawable_svip_card_current_40)
                a1.currentText.setTextColor(Color.parseColor(COLOR_BG_PLATINUM))
                a1.levelEnText.setTextColor(Color.parseColor(COLOR_BG_PLATINUM))
                a1.levelNameText.setTextColor(Color.parseColor(COLOR_BG_PLATINUM))
                a1.levelStateText.setTextColor(Color.parseColor(COLOR_BG_PLATINUM))
                a1.descText.setTextColor(Color.parseColor(COLOR_BG_PLATINUM))
            }
            "50" -> {
                levelea = "DIAMONDS"
                a1.currentText.setBackgroundResource(R.drawable.sp_drawable_svip_card_current_50)
                a1.currentText.setTextColor(Color.parseColor(COLOR_BG_DIAMONDS))
                a1.levelEnText.setTextColor(Color.parseColor(COLOR_BG_DIAMONDS))
                a1.levelNameText.setTextColor(Color.parseColor(COLOR_BG_DIAMONDS))
                a1.levelStateText.setTextColor(Color.parseColor(COLOR_BG_DIAMONDS))
                a1.descText.setTextColor(Color.parseColor(COLOR_BG_DIAMONDS))
            }
        }

        if (a1.levelEnText != null)
            // Set after the when block, so it shows the label chosen there.
            a1.levelEnText.text = levelea

        // Levels are compared as integers. With current "30", the "20" and "30" cards read reached
        // and the "40" card reads not reached. A non-numeric level throws NumberFormatException,
        // which is caught and printed, and the text is left as it was.
        try {
            if (a1.levelStateText != null)
                a1.levelStateText.text =
                    if (currentSVIPData.mSVIPLevel.toInt() >= mSVIPData.mSVIPLevel.toInt()) "已达成" else "未达成"
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (a1.itemImage != null) {
            // The click builds an Intent for SimpleFragmentActivity but does not start it. It
            // sends the Intent as the message object with what 237 to handler, whose owner acts on
            // it.
            ViewClickBinder.bindClick(a1.itemImage) {
                val intent = Intent(mContext, SimpleFragmentActivity::class.java)
                val msg = handler.obtainMessage(237, intent)
                msg.sendToTarget()
            }
        }
    }

    /**
     * Inner class, so its init can reach the adapter's mDatas. All views are looked up once here
     * and reused on each bind.
     */
    inner class SvipCardHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var logoIcon: ImageView = itemView.findViewById(R.id.svipLogoIcon)
        var itemImage: ImageView = itemView.findViewById(R.id.itemImage)
        var currentText: TextView = itemView.findViewById(R.id.itemCurrent)
        var descText: TextView = itemView.findViewById(R.id.itemDesc)
        var levelEnText: TextView = itemView.findViewById(R.id.itemLevelEn)
        var levelNameText: TextView = itemView.findViewById(R.id.itemLevelName)
        var levelStateText: TextView = itemView.findViewById(R.id.itemLevelState)
        var contentCard: CardView = itemView.findViewById(R.id.itemContent)

        init {
            mDatas[0].mSVIPCardImage
            // The height is forced to screen width × 0.46583852, truncated. For example, a width
            // of 1080 px gives 503 px. The layout params exist because the view was inflated
            // against its parent.
            val params = itemView.layoutParams
            val height: Int =
                (ScreenUtil.getScreenWidth() * 0.46583852f).toInt()
            params.height = height
            itemView.layoutParams = params
        }
    }
}
