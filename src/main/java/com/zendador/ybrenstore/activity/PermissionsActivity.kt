/*
 * Asks the user for a set of runtime permissions passed in an intent extra, and reports the
 * outcome through the activity result. Callers launch it with start or startActivityForResult,
 * which put the permission array in the intent and store the button-label flag in a companion
 * field; initParam then reads the array. Each onResume finds the permissions still missing and
 * either finishes with PERMISSIONS_GRANTED or opens the system request dialog. On refusal,
 * onRequestPermissionsResult clears isRequireCheck so the resume after the system dialog does not
 * ask again, and shows an explanation dialog leading to app settings or to finishing with
 * PERMISSIONS_DENIED.
 */
package com.zendador.ybrenstore.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.zendador.base.base.BaseActivity
import com.zendador.base.base.BaseViewModel
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.ext.PermissionChecker

/**
 * 权限检测与申请页面
 */
class PermissionsActivity : BaseActivity<BaseViewModel>() {

    /**
     * 需要进行检测的权限数组
     */
    private lateinit var requestedPermissions: Array<String>

    /**
     * Gates the check in onResume; it is false only for the single resume right after a refusal,
     * and onResume sets it back to true.
     */
    private var isRequireCheck = true

    /**
     * 所需权限均已授予，返回结果并关闭页面
     */
    private fun finishWithDenied() {
        setResult(PERMISSIONS_GRANTED)
        finish()
    }

    /**
     * 检测Grant Result是否所有权限都获取
     */
    private fun allGranted(grantResults: IntArray): Boolean {
        // An empty array, which the platform can report when a request is interrupted, counts as
        // not granted, so the explanation dialog is shown instead of finishing.
        return grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
    }

    /**
     * 发起权限请求，会进行系统权限request弹窗
     */
    private fun requestPermissions(vararg permissions: String) {
        // The answer arrives in onRequestPermissionsResult under PERMISSION_REQUEST_CODE, which is
        // 0.
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE)
    }

    /**
     * 弹出权限明细说明弹窗
     */
    private fun showPermissionDialog(permissions: Array<out String>) {

        val builder = AlertDialog.Builder(this)
        val set = permissions.toHashSet()
        builder.setTitle(R.string.help)

        var tip = ""
        // when takes the first matching branch, so if the array holds both CAMERA and
        // ACCESS_FINE_LOCATION only the CAMERA text is shown.
        when {
            set.contains(Manifest.permission.CALL_PHONE) -> {
                tip = "允许“悦享购”拨打电话？\n\n请点击\"设置\"-\"权限\"-打开所需权限。"
            }

            set.contains(Manifest.permission.CAMERA) -> {
                builder.setTitle("允许“悦享购”访问您的相册？")
                tip = "请允许悦享购访问您的相册，以便为您提供与图片上传相关的功能服务。\n\n请点击\"设置\"-\"权限\"-打开所需权限。"
            }

            set.contains(Manifest.permission.ACCESS_FINE_LOCATION) -> {
                builder.setTitle("允许“悦享购”使用您的位置？")
                tip = "您的位置将被用于检测您是否在我们的上门量体服务范围内。\n\n请点击\"设置\"-\"权限\"-打开所需权限。"
            }

            set.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) -> {
                builder.setTitle("允许“悦享购”访问您的文件存储权限？")
                tip = "以便商品图等内容的正常显示，及当app发生崩溃时，可以帮助我们改进服务。" + "\n\n请点击\"设置\"-\"权限\"-打开所需权限。"
            }

            else -> {
                tip = "当前应用缺少必要权限。\n\n请点击\"设置\"-\"权限\"-打开所需权限。"
            }
        }
        // The dialog cannot be dismissed with back, so the user must pick a button; the negative
        // label depends on the companion flag, but both labels finish with PERMISSIONS_DENIED.
        builder.setMessage(tip)
                .setNegativeButton(if (trueForFinish) R.string.quit else R.string.alert_go) { _, _ ->
                    setResult(PERMISSIONS_DENIED)
                    finish()
                }
                .setPositiveButton(R.string.settings) { _, _ -> openAppSettings() }
                .setCancelable(false)
                .show()
    }

    /**
     * 开启系统设置页面,可以对该应用设置权限
     */
    private fun openAppSettings() {
        with(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)) {
            // For a package named a.b the data URI becomes "package:a.b", which opens that app's
            // details screen.
            data = Uri.parse("$PACKAGE_URL_SCHEME${packageName}") // 根据包名跳转到系统自带的应用程序信息界面,可以直接请求权限
            // Returning from settings triggers onResume with isRequireCheck true, so the
            // permissions are checked again.
            startActivity(this)
        }
    }

    override fun getLayoutResID(): Int = R.layout.activity_permissions

    override fun initParam() {
        super.initParam()
        // A launch without the extra ends in an exception here; an extra whose array is null is
        // replaced by an empty array.
        if (intent == null || !intent.hasExtra(EXTRA_PERMISSIONS)) {
            throw RuntimeException("PermissionsActivity需要传入需要获取的权限$EXTRA_PERMISSIONS")
        }
        requestedPermissions = intent.getStringArrayExtra(EXTRA_PERMISSIONS) ?: emptyArray()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when {
            // Any other request code also falls to the else branch and shows the explanation
            // dialog.
            requestCode == PERMISSION_REQUEST_CODE && allGranted(grantResults) -> {  //用户选择全部允许的场景
                isRequireCheck = true
                finishWithDenied()
            }

            else -> {//用户选择拒绝的场景，此时禁止Resume后的权限检查，以阻止二次弹窗
                isRequireCheck = false
                showPermissionDialog(permissions)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        when {
            isRequireCheck -> {
                val missingPermissions = PermissionChecker.findMissingPermissions(this, *requestedPermissions)
                when {
                    // isNullOrEmpty also covers a null result from PermissionChecker.
                    missingPermissions.isNullOrEmpty() -> {//如果所有需要的权限都授予了, 直接返回授权成功
                        finishWithDenied()
                    }
                    else -> {
                        requestPermissions(*missingPermissions) //请求权限
                    }
                }
            }

            else -> {
                isRequireCheck = true
            }
        }
    }

    companion object {
        const val PERMISSIONS_GRANTED = 0
        const val PERMISSIONS_DENIED = 1
        private const val PERMISSION_REQUEST_CODE = 0
        private const val EXTRA_PERMISSIONS = "com.sample.permission.extra_permission"
        private const val PACKAGE_URL_SCHEME = "package:"

        /**
         * Companion state shared by every instance; it is read when the dialog is built, not when
         * the activity starts.
         */
        private var trueForFinish = true//决定拒绝按钮使用 quit 还是 alert_go 文案

        /**
         * 启动权限申请页面
         */
        @JvmStatic
        fun start(context: Context, trueForFinishC: Boolean, permissions: Array<String>) {
            val intent = Intent(context, PermissionsActivity::class.java)
            intent.putExtra(EXTRA_PERMISSIONS, permissions)
            // Set before launching; a later start call overwrites the flag for any instance
            // already open.
            trueForFinish = trueForFinishC
            ContextCompat.startActivity(context, intent, null)
        }

        /**
         * 启动权限申请页面，并以requestCode等待结果
         */
        @JvmStatic
        fun startActivityForResult(activity: Activity, trueForFinishC: Boolean, requestCode: Int, vararg permissions: String) {
            val intent = Intent(activity, PermissionsActivity::class.java)
            // The vararg arrives as an array and is stored under the same key that initParam
            // reads.
            intent.putExtra(EXTRA_PERMISSIONS, permissions)
            trueForFinish = trueForFinishC
            ActivityCompat.startActivityForResult(activity, intent, requestCode, null)
        }
    }
}
