/*
 * Shows four runtime permissions (storage, camera, fine location and audio recording), with each
 * one's purpose, data type, the result of refusing it and whether it is currently granted. On
 * every resume, a map of permission names is filled with live grant checks and passed to the view
 * model's loadPermissions. The view model's permissionList is observed, and each emitted list
 * either fills the recycler adapter or shows the empty state. A button opens the permission
 * settings through PermissionSettings.open, and the list is refreshed when the user returns.
 */
package com.zendador.ybrenstore.ui.settings

import android.annotation.TargetApi
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zendador.base.adapter.BaseViewHolder
import com.zendador.base.adapter.SimpleRecyclerAdapter
import com.zendador.base.base.BaseActivity
import com.zendador.base.util.setClickListener
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.util.PermissionSettings
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

 class PrivatePermissionListActivity : BaseActivity<PrivatePermissionViewModel>(), View.OnClickListener {

    /**
     * Created in initView and read by the observer; the observer calls it with ?. so nothing
     * happens while it is null.
     */
    private var privateAdapter: SimpleRecyclerAdapter<PrivateItem>? = null

    override fun getLayoutResID(): Int {
        return R.layout.private_list_layout
    }

    override fun initData() {
        super.initData()
        setActionbarTitle("系统权限使用清单")

        // Empty-state image and text; they appear when the observed list is null or empty.
        setEmptyImage(R.mipmap.tip_order_empty)
        setEmptyText("暂无")
    }

    override fun initView() {
        super.initView()
        val goToSystemSet = findViewById<Button>(R.id.goToSystemSet)
        goToSystemSet.setClickListener(this)
        privateAdapter =
            object : SimpleRecyclerAdapter<PrivateItem>(R.layout.private_list_item, this) {
                override fun bindItem(holder: BaseViewHolder<PrivateItem>, data: PrivateItem) {
                    holder.itemView.findViewById<TextView>(R.id.privateName).text = data.name
                    // The label 使用场景/目的： is 8 characters long, and the span end is exclusive, so
                    // 0..8 greys exactly the label and leaves the scene text in the default color.
                    val s = SpannableString("使用场景/目的：${data.scene}")
                    s.setSpan(ForegroundColorSpan(Color.parseColor("#666666")),
                        0,
                        8,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    holder.itemView.findViewById<TextView>(R.id.userDesc).text = s
                    holder.itemView.findViewById<TextView>(R.id.dataType).text = data.dataType
                    // 拒绝授权的后果： is also 8 characters, so the same 0..8 range covers just this
                    // label.
                    val s1 = SpannableString("拒绝授权的后果：${data.refuseResult}")
                    s1.setSpan(ForegroundColorSpan(Color.parseColor("#666666")),
                        0,
                        8,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    holder.itemView.findViewById<TextView>(R.id.refuseResult).text = s1
                    // The text shows 已开启 when enabled and 未开启 otherwise; isSelected is the inverse
                    // of enabled, so a selected flag marks a permission that is not granted.
                    holder.itemView.findViewById<TextView>(R.id.privateFlag).text =
                        if (data.enabled) "已开启" else "未开启"
                    holder.itemView.findViewById<TextView>(R.id.privateFlag).isSelected =
                        !data.enabled
                }
            }
        findViewById<RecyclerView>(R.id.recycleview).adapter = privateAdapter
        // Pull-to-refresh and load-more are both turned off; rows reach the adapter through the
        // permissionList observer.
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(false)
        findViewById<RecyclerView>(R.id.recycleview).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    }

    override fun initViewObservable() {
        super.initViewObservable()
        viewModel.permissionList.observe(this) {
            findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
            // A null or empty list clears any old rows and shows the empty view; otherwise the new
            // list replaces the previous rows entirely.
            if (it == null || it.isEmpty()) {
                privateAdapter?.clear()
                setEmptyVisible(true)
            } else {
                setEmptyVisible(false)
                privateAdapter?.replaceAll(it)
            }
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // Only the settings button is handled; the tracking call below runs for every click,
        // including a null view.
        when (v?.id) {
            R.id.goToSystemSet -> {
                PermissionSettings.open(this)
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onResume() {
        super.onResume()

        // Rebuilt on each resume so that grants changed in system settings are picked up; every
        // entry starts as false until updatePermissionStates overwrites it.
        val permissions = HashMap<String, Boolean>()
        //存储权限
        permissions["android.permission.WRITE_EXTERNAL_STORAGE"] = false
        //相机权限
        permissions["android.permission.CAMERA"] = false
        //GPS定位
        permissions["android.permission.ACCESS_FINE_LOCATION"] = false
        //录音权限
        permissions["android.permission.RECORD_AUDIO"] = false
        CoroutineScope(Dispatchers.Main).launch {
            // The grant states are filled in before loadPermissions, so the view model gets the
            // checked values rather than the false defaults.
            updatePermissionStates(permissions)
            viewModel.loadPermissions(permissions)
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private fun updatePermissionStates(map: MutableMap<String, Boolean>) {
        // Values are replaced while the keys are being iterated, which does not change the map's
        // structure; if a check throws, the loop stops and the entries not yet reached keep false.
        try {
            val keys = map.keys
            for (key in keys) {
                // Any result other than PERMISSION_DENIED counts as granted.
                val granted = (checkSelfPermission(key) != PackageManager.PERMISSION_DENIED)
                map[key] = granted
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
}
