/*
 * Opens the card detail screen for one card of an ECardListFragment when a card view is clicked,
 * passing that card as an extra, and then reports the click to the analytics helper.
 */
package com.zendador.ybrenstore.fragment

import android.content.Intent
import android.view.View
import com.zendador.ybrenstore.activity.CardDetailActivity
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import java.io.Serializable

/**
 * Click事件监听器
 */
internal class CardClickListener(private val adapter: BannerCardAdapter, private val fragment: ECardListFragment, private val position: Int) : View.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(v: View) {
        val intent = Intent(adapter.mContext, CardDetailActivity::class.java)
        // The position is used directly as an index into the fragment's cardList, so it must still
        // match the same card when the click happens.
        intent.putExtra("IntentSerialObject", fragment.cardList[position] as Serializable)
        this.adapter.mContext.startActivity(intent)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

}
