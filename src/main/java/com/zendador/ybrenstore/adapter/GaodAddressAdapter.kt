/*
 * Shows a list of map POI search results with their full addresses and lets the user pick one to
 * save. The adapter keeps the unfiltered results in mMalls and the shown subset in items. Callers
 * set filterMode and then call notifyDataSetChanged, which rebuilds items and reports the new
 * count to mHandler. Tapping a row sends that POI's region names to the server behind a progress
 * dialog, and on success returns RESULT_OK from the activity and closes it.
 */
package com.zendador.ybrenstore.adapter

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.amap.api.services.core.PoiItem
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRUserRequests
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.GaodLocationActivity
import com.zendador.ybrenstore.enumBase.EnumDialog
import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.util.CustomDialog
import com.zendador.ybrenstore.util.ToastHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class GaodAddressAdapter(
    var mHandler: Handler,
    var mMalls: List<PoiItem>,
    private val activity: FragmentActivity
) : BaseAdapter() {

    // 0：全部；1：商务住宅但非住宅区；2：商务住宅中的住宅区
    var filterMode = 0
    /**
     * Shown rows, rebuilt from mMalls on each refresh; mMalls itself is never changed here.
     */
    var items: MutableList<PoiItem>? = mutableListOf()
    private val inflater = LayoutInflater.from(activity)

    /**
     * Starts with every result, matching mode 0, so rows appear before any refresh.
     */
    init {
        items?.let {
            it.clear()
            it.addAll(mMalls)
        }
    }

    /**
     * Only stores the mode; rows change on the next notifyDataSetChanged call.
     */
    fun changeFilterMode(mode: Int) {
        filterMode = mode
    }

    override fun getCount(): Int {
        return items?.size ?: 0
    }

    override fun getItem(position: Int): Any {
        return items!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        val view: View
        val holder: ViewHolder

        // Inflates a row and its holder only when there is no recycled view; otherwise it reuses
        // the holder stored in the tag.
        if (convertView == null) {
            view = inflater.inflate(R.layout.gaod_list_item, null)
            holder = ViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ViewHolder
        }

        val item = items!![position]
        holder.nameView.text = item.title

        // Joins the parts with no separator, so province A, city B, district C, empty area and
        // snippet D give "ABCD".
        val address = "${item.provinceName}${item.cityName}${item.adName}${item.businessArea}${item.snippet}"
        holder.addressView.text = address

        // The listener is bound again on every call so that a recycled row acts on its current
        // item.
        ViewClickBinder.bind(view, object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View) {
                handleItemClick(item, item.provinceName, item.cityName, item.adName)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })

        return view
    }

    override fun notifyDataSetChanged() {
        items!!.apply {
            clear()
            when (filterMode) {
                0 -> addAll(mMalls)
                // A null typeDes fails the first test in modes 1 and 2, so that POI is dropped. A
                // mode outside 0–2 leaves the list empty.
                1 -> mMalls.forEach { mall ->
                    if (mall.typeDes?.contains("商务住宅") == true && mall.typeDes?.contains("住宅区") == false) {
                        add(mall)
                    }
                }
                2 -> mMalls.forEach { mall ->
                    if (mall.typeDes?.contains("商务住宅") == true && mall.typeDes?.contains("住宅区") == true) {
                        add(mall)
                    }
                }
            }
        }

        // Sends what 113 with the filtered count as obj, so 5 results with 2 residential areas in
        // mode 2 send 2.
        mHandler.obtainMessage(113, items!!.size).sendToTarget()
        super.notifyDataSetChanged()
    }

    class ViewHolder(view: View) {
        var nameView: TextView = view.findViewById(R.id.gaod_name)
        var addressView: TextView = view.findViewById(R.id.gaod_address)
    }

    private fun handleItemClick(item: PoiItem, provinceName: String, cityName: String, adName: String) {
        // Shown before the request and dismissed in both callbacks.
        val dialog = CustomDialog.create(activity, EnumDialog.progress, false)
        dialog.show()

        val getLife1 = activity.lifecycle
        YBRUserRequests.requestUpdateAddressData(
            getLife1, item, provinceName, cityName, adName,
            object : RequestCallback() {
                override fun OnFailure(errMessage: String) {
                    dialog.dismiss()
                    ToastHelper.getInstance()?.showToast(errMessage)
                }

                override fun OnSuccess() {
                    dialog.dismiss()
                    val intent = Intent(activity, GaodLocationActivity::class.java)
                    intent.putExtra("IntentActivityResultSuccess1", dataArgus)
                    // Returns the pick to the caller and closes the activity, which ends this
                    // adapter's screen.
                    activity.setResult(Activity.RESULT_OK, intent)
                    activity.finish()
                }
            }
        )
    }



}
