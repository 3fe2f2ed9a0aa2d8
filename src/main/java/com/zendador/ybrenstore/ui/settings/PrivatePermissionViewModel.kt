/*
 * Turns a map of Android permission names and their granted state into rows for the permission
 * list screen, in the map's iteration order. Four known permissions get a Chinese name, usage
 * scene, collected data and refusal effect. Any other key becomes a row titled with the raw
 * permission string and empty texts, keeping its enabled flag.
 */
package com.zendador.ybrenstore.ui.settings

import androidx.lifecycle.MutableLiveData
import com.zendador.base.base.BaseViewModel

/**
 * 系统权限使用清单的ViewModel：按页面查到的各权限开启状态生成清单
 */
class PrivatePermissionViewModel : BaseViewModel() {
    val permissionList = MutableLiveData<List<PrivateItem>>()

    fun loadPermissions(permissions: Map<String, Boolean>) {
        permissionList.value = permissions.map { (key, enabled) ->
            when (key) {
                "android.permission.WRITE_EXTERNAL_STORAGE" -> PrivateItem("存储权限",
                    "保存海报、图片到相册，上传身份证、反馈图片", "相册中的图片", "无法保存和上传图片", enabled)
                "android.permission.CAMERA" -> PrivateItem("相机权限",
                    "拍摄照片上传身份证、反馈图片", "拍摄的照片", "无法拍照上传", enabled)
                "android.permission.ACCESS_FINE_LOCATION" -> PrivateItem("GPS定位",
                    "预约上门量体时定位您的地址", "位置信息", "无法自动定位上门地址", enabled)
                "android.permission.RECORD_AUDIO" -> PrivateItem("录音权限",
                    "在线客服发送语音消息", "语音", "无法发送语音消息", enabled)
                else -> PrivateItem(key, "", "", "", enabled)
            }
        }
    }
}
