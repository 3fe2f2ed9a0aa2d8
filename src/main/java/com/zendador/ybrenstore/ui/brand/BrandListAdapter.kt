/*
 * Binds brand items into a RecyclerView list. Each row loads its brand image with Glide, and
 * tapping the image opens the brand detail screen. The tapped brand is not put in the intent. It
 * is stored in a shared holder on the application's activity stack before the screen starts.
 */
package com.zendador.ybrenstore.ui.brand

import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import com.zendador.base.adapter.BaseRecyclerAdapter
import com.zendador.base.util.onClick
import com.zendador.ybrenstore.DataModule.Data.YBRMallBrandData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.bumptech.glide.Glide

class BrandListAdapter(context: Context) :
    BaseRecyclerAdapter<YBRMallBrandData, BrandViewHolder>(context) {
    override fun onBindViewHolder2(holder: BrandViewHolder, data: YBRMallBrandData) {
        // A null or empty URL falls back to a bundled asset image, so the row still gets something
        // to load.
        val imgUrl = data.getmImgUrl()
        Glide.with(context).load(
            if (imgUrl.isNullOrEmpty()) "file:///android_asset/asset_ybren_loading_small.png" else imgUrl
        ).into(
            holder.getBrandImage()
        )
        holder.getBrandImage().onClick {
            // The intent carries no extras, so the selected brand reaches the detail screen only
            // through the shared holder set on the next line.
            val intent = Intent(context, BrandDetailActivity::class.java)
            SysApplicationImpl.ActivityStack.getInstance().setSelectedBrand(data)
            context.startActivity(intent)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BrandViewHolder {
        // Passing false for attachToRoot lets the RecyclerView attach the row itself, while the
        // parent's layout params are still applied.
        return BrandViewHolder(
            mInflater.inflate(
                R.layout.brand_list_item,
                parent,
                false
            )
        )
    }
}
