/*
 * Supplies the cells of a grid of wallet recharge options and draws each option in one of two
 * layouts. getItemViewType picks the layout for each item from whether it has a recharge image
 * URL. getView inflates a new view or reuses one, keeps the matching holder in the view's tag, and
 * binds the amounts, the label image and the selection mark. The caller owns the selection through
 * selectedPosition, which getView compares with each position, so the caller must call
 * notifyDataSetChanged after changing it for the grid to redraw.
 */
package com.zendador.ybrenstore.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.zendador.base.util.DimenUtil
import com.zendador.base.util.ScreenUtil
import com.zendador.ybrenstore.DataModule.Data.YBRWalletChargeData
import com.zendador.ybrenstore.R

class WalletChargeGridAdapter(private val wallets: List<YBRWalletChargeData>, private val context: Context) : BaseAdapter() {
    /**
     * Position of the highlighted option; the default -1 matches no position, so nothing is
     * selected until the caller sets it.
     */
    var selectedPosition = -1
    private val inflater: LayoutInflater

    override fun getCount(): Int {
        return wallets!!.size
    }

    /**
     * Returns 0 when the item has no recharge image, or when that image's URL is null or empty,
     * and returns 1 otherwise; getView switches on this value, and the image branch relies on it
     * when it dereferences getmRechargeImg with !!.
     */
    override fun getItemViewType(position: Int): Int {
        val wallet = wallets!![position]

        // 充值返券的情况(旧版样式)
        return if (wallet.getmRechargeImg() == null || wallet.getmRechargeImg()!!.getmImgUrl().isNullOrEmpty()) {
            0
        } else {
            // 图片背景充值的情况(新样式)
            1
        }
    }

    override fun getViewTypeCount(): Int {
        return 2
    }

    override fun getItem(position: Int): YBRWalletChargeData {
        return wallets!![position]
    }

    /**
     * The position doubles as the id, so an id names the same option only while the list order
     * stays unchanged.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * 老样式
     */
    class WalletViewHolder internal constructor(convertView: View) : SparseViewHolder(convertView) {
        var couponText: TextView = convertView.findViewById(R.id.coupon)
        var countText: TextView = convertView.findViewById(R.id.charge_count)
        var selectedView: View = convertView.findViewById(R.id.charge_selected)
        var backgroundView: View = convertView.findViewById(R.id.wallet_charge_bg)
        var activityImage: ImageView = convertView.findViewById(R.id.charge_activity)

        init {
            // The cast requires the parent to give the background view LinearLayout params;
            // otherwise building the holder throws ClassCastException.
            val layoutParams = backgroundView.layoutParams as LinearLayout.LayoutParams
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT

            // 计算控件高度，保证与新式充值一致
            layoutParams.height = ((ScreenUtil.getScreenWidth() - DimenUtil.getDimen(R.dimen.dp_60)) / (3 * 1.3720931f)).toInt()
            backgroundView.layoutParams = layoutParams
        }
    }

    /**
     * 图片背景样式
     */
    class WalletImageViewHolder internal constructor(convertView: View) : SparseViewHolder(convertView) {
        var image: ImageView = convertView.findViewById(R.id.charge_img)
        var selectedView: View = convertView.findViewById(R.id.charge_selected)
        var backgroundView: View = convertView.findViewById(R.id.wallet_charge_bg)
        var activityImage: ImageView = convertView.findViewById(R.id.charge_activity)

        init {
            val layoutParams = backgroundView.layoutParams as LinearLayout.LayoutParams
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT

            // 计算控件高度，保证与新式充值一致
            layoutParams.height = ((ScreenUtil.getScreenWidth() - DimenUtil.getDimen(R.dimen.dp_60)) / (3 * 1.3720931f)).toInt()
            backgroundView.layoutParams = layoutParams
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        val wallet = wallets!![position]
        val listItemView: View
        when (getItemViewType(position)) {
            0 -> {
                if (convertView == null) {
                    listItemView = LayoutInflater.from(context).inflate(R.layout.wallet_charge_list_item, null)
                    val oldHolder = WalletViewHolder(listItemView)
                    // The holder is stored in the tag, so a reused view skips the findViewById
                    // lookups.
                    listItemView.setTag(oldHolder)
                } else {
                    listItemView = convertView
                }

                // 显示老样式充值金额布局
                val holder = listItemView.tag as WalletViewHolder
                // The background and the amount text both get the selected state, so any
                // state-based drawables or colors on them follow the selection.
                holder.backgroundView.setSelected(position == selectedPosition)
                holder.countText.setSelected(position == selectedPosition)
                holder.couponText.text = "" + wallet.getmGiveAmountDesription()
                val labelUrl: String? = wallet.getmLabel()?.getmImgUrl()
                // The label image shows only for a non-empty URL and is set to GONE otherwise, so
                // a reused view does not keep an earlier item's label.
                if (labelUrl != null && labelUrl.isNotEmpty()) {
                    holder.activityImage.visibility = View.VISIBLE
                    Glide.with(context)
                            .load(labelUrl)
                            .into(holder.activityImage)
                } else {
                    holder.activityImage.visibility = View.GONE
                }
                holder.selectedView.visibility = if (position == selectedPosition) View.VISIBLE else View.GONE
                holder.countText.text = wallet.getmShowAmount() + "元"
                // An isHidden value of "1" activates both texts; any other value, null included,
                // clears the state, which matters when views are reused.
                holder.countText.isActivated = wallet.getmIsHidden() == "1"
                holder.couponText.isActivated = wallet.getmIsHidden() == "1"
            }
            // Image style: getmRechargeImg is non-null here because getItemViewType returns 1 only
            // when that image has a non-empty URL.
            1 -> {
                if (convertView == null) {
                    listItemView = LayoutInflater.from(context).inflate(R.layout.wallet_charge_list_item_image, null)
                    val imageHolder = WalletImageViewHolder(listItemView)
                    listItemView.setTag(imageHolder)
                } else {
                    listItemView = convertView
                }

                // 显示充值图片背景
                val holder = listItemView.tag as WalletImageViewHolder
                val labelUrl: String? = wallet.getmLabel()?.getmImgUrl()
                if (labelUrl != null && labelUrl.isNotEmpty()) {
                    holder.activityImage.visibility = View.VISIBLE
                    Glide.with(context)
                            .load(labelUrl)
                            .into(holder.activityImage)
                } else {
                    holder.activityImage.visibility = View.GONE
                }
                holder.selectedView.visibility = if (position == selectedPosition) View.VISIBLE else View.GONE
                Glide.with(context)
                        .load(wallet.getmRechargeImg()!!.getmImgUrl())
                        .into(holder.image)
            }
            else -> {
                // getItemViewType yields only 0 or 1, so this branch is not reached; returning
                // here keeps listItemView definitely assigned before the final return.
                return convertView
            }
        }
        return listItemView
    }

    init {
        inflater = LayoutInflater.from(context)
    }

    override fun notifyDataSetChanged() {
        super.notifyDataSetChanged()
    }
}
