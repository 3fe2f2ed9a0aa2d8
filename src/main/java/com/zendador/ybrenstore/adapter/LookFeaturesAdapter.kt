/*
 * Shows a list of look feature entries in a RecyclerView, with a description and an image in each
 * row. The init block keeps the list and creates the inflater from the activity.
 * onCreateViewHolder inflates a single row layout, and onBindViewHolder fills it from the entry at
 * the same position.
 */
package com.zendador.ybrenstore.adapter

import android.app.Activity
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zendador.ybrenstore.DataModule.Data.YBRLookFeaturesData
import com.zendador.ybrenstore.R
import com.bumptech.glide.Glide
import java.util.HashMap

class LookFeaturesAdapter(
    lookFeatures: List<YBRLookFeaturesData>,
    private val activity: Activity,
    private val handler: Handler
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val lookFeatures: List<YBRLookFeaturesData>
    private val selectedMap: MutableMap<Int, Int>

    fun refresh() {}
    override fun getItemCount(): Int {
        return lookFeatures.size
    }

    override fun onBindViewHolder(h: RecyclerView.ViewHolder, i: Int) {
        // getItemViewType is not overridden, so RecyclerView's default returns 0 for every
        // position and the 0, 2 branch runs for each row.
        val type = getItemViewType(i)
        when (type) {
            0, 2 -> {
                val holder = h as FeatureViewHolder
                val data: YBRLookFeaturesData = lookFeatures[i]
                holder.descView.text = data.mDesc
                var url: String? = data.mLabelImage.mImgUrl
                // A null or empty image URL is replaced by a bundled asset, so Glide always loads
                // a picture for the row.
                if (url == null || url.length <= 0) {
                    url = "file:///android_asset/man_cashmere_default.png"
                }
                Glide.with(activity).load(url).into(holder.image)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val view: View
        view = inflater.inflate(R.layout.dapeilook_feature_list_item, parent, false)
        return FeatureViewHolder(view)
    }

    private val inflater: LayoutInflater

    init {
        this.lookFeatures = lookFeatures
        selectedMap = HashMap()
        // The inflater is made once from the activity and reused by every onCreateViewHolder call.
        inflater = LayoutInflater.from(activity)
    }

    inner class FeatureViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var descView: TextView = itemView.findViewById(R.id.product_detail)
        var image: ImageView = itemView.findViewById(R.id.itemImage)
    }
}
