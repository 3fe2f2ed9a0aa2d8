/*
 * Base screen that wires a ViewModel to an Android activity, reacting to ViewModel events such as
 * loading state, toasts, page jumps, finishing and navigation data. onCreate sets the status bar
 * and layout, creates the ViewModel, then runs initParam, the base observers and the subclass
 * hooks in that fixed order, so every hook can use viewModel. Helper setters change the optional
 * actionbar, empty and fail views only when the layout has those ids. One loading dialog is
 * created lazily, reused, and dismissed on destroy.
 */
package com.zendador.base.base

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.zendador.base.BaseApplication
import com.zendador.base.R
import com.zendador.base.activity.ContentFragmentActivity
import com.zendador.base.util.setOnSingleClickListener
import com.zendador.base.util.PrivateProcessUtils
import com.zendador.base.util.SpUtils
import com.zendador.base.util.StatusBarUtils
import com.zendador.base.util.ToastUtil
import com.zendador.ybrenstore.enumBase.EnumDialog
import com.zendador.ybrenstore.util.CustomDialog
import org.json.JSONObject
import java.lang.reflect.ParameterizedType

/**
 * VM is the ViewModel type; initViewModel can work it out from this type argument when
 * createViewModel returns null.
 */
abstract class BaseActivity<VM : BaseViewModel> : FragmentActivity() {
    /**
     * Assigned in onCreate by initViewModel; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var viewModel: VM

    /**
     * Null until showLoadingDialog first runs, then the same instance is reused.
     */
    private var loadingDialog: Dialog? = null

    /**
     * 检查登录
     */
    fun checkLogin(toLogin: Boolean = false, h5From: String? = null): Boolean {
        // Casts application to BaseApplication and leaves the check and optional jump to login to
        // its appNavigator.
        return (application as BaseApplication).appNavigator.check(this, toLogin, h5From)
    }

    private fun initBaseViewObservable() {
        // Each emission either shows or hides the dialog; a null value throws because of the
        // non-null assertion.
        viewModel.loadingState.observe(this) {
            if (it!!.isShow) {
                showLoadingDialog(it.cancelable)
            } else {
                hideLoadingDialog()
            }
        }
        viewModel.toast.observe(this) {
            // Null or empty messages are dropped, so no blank toast appears.
            if (!it.isNullOrEmpty()) {
                ToastUtil.ToastManager.instance.show(it)
            }
        }
        viewModel.activityJump.observe(this) {
            val intent = Intent(this, it.activityClass)
            if (it.extras != null) {
                intent.putExtras(it.extras!!)
            }
            // A negative requestCode means no result is wanted: -1 calls startActivity, while 0 or
            // more calls startActivityForResult.
            if (it.requestCode >= 0) {
                startActivityForResult(intent, it.requestCode)
            } else {
                startActivity(intent)
            }
        }
        // Every fragment jump opens ContentFragmentActivity, which reads these three keys; event
        // extras are added afterwards, so extras with the same key names replace them.
        viewModel.fragmentJump.observe(this) { event ->
            val intent = Intent(this, ContentFragmentActivity::class.java)
            intent.putExtra("fragmentName", event.fragmentName)
            intent.putExtra("showActionbar", event.showActionbar)
            intent.putExtra("title", event.title)
            if (event.extras != null) {
                intent.putExtras(event.extras!!)
            }
            startActivity(intent)
        }
        viewModel.finishPage.observe(this) {
            // true finishes the page directly; false goes through onBackPressed so any back
            // handling in the subclass still runs.
            if (it!!) {
                finish()
            } else {
                onBackPressed()
            }
        }
        viewModel.jsonData.observe(this) {
            // The JSON payload is handed to the application navigator, which decides where to go.
            BaseApplication.getInstance().appNavigator.navigate(this, it)
        }
    }

    /**
     * An override of createViewModel wins; otherwise the VM class comes from the direct
     * superclass's type argument, e.g. X : BaseActivity<LoginViewModel>() yields LoginViewModel. A
     * subclass without its own type argument falls back to BaseViewModel.
     */
    private fun initViewModel() {
        var viewModel = createViewModel()
        if (viewModel == null) {
            var type = javaClass.genericSuperclass
            val modelClass: Class<*>? = if (type is ParameterizedType) {
                type.actualTypeArguments.firstOrNull {
                    it is Class<*> && BaseViewModel::class.java.isAssignableFrom(it)
                } as? Class<*> ?: BaseViewModel::class.java
            } else {
                BaseViewModel::class.java
            }
            // Scoped to this activity, so the same instance is returned again after a
            // configuration change.
            viewModel = ViewModelProvider(this).get(modelClass as Class<VM>)
        }
        this.viewModel = viewModel
    }

    protected fun hideLoadingDialog() {
        // Dismisses only a dialog that is showing; it does nothing if the dialog was never
        // created.
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
        }
    }

    override fun onDestroy() {
        // Dismissed before super.onDestroy so the dialog's window is not left attached to a
        // finished activity.
        hideLoadingDialog()
        super.onDestroy()
    }

    protected open fun initParam() {
        // "-1" is the default for a missing key; any other stored value makes PrivateProcessUtils
        // show. An override that skips super loses this.
        SpUtils.getString("ShowPrivateProcessVersion", "-1").apply {
            if (this != null && this != "-1") {
                PrivateProcessUtils.show(this@BaseActivity)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView, and the layout must be set before any findViewById below.
        StatusBarUtils.setDarkMode(this, isDarkStatusBar())
        setContentView(getLayoutResID())

        // The actionbar is optional; if present, its back icon triggers onBackPressed.
        findViewById<View>(R.id.actionbar)?.let {
            it.findViewById<View>(R.id.iv_back)?.setOnClickListener {
                onBackPressed()
            }
        }
        // The ViewModel must exist before initParam and the observers, which all touch viewModel.
        initViewModel()
        initParam()
        initBaseViewObservable()
        initViewObservable()
        initView()
        initData()
    }

    fun requestShareDetailByShareID(shareID: String?) {
        // Passes shareID unchanged, null included, to the ViewModel.
        viewModel.requestShareDetail(shareID)
    }

    protected fun setActionbarAction(text: String, listener: (View) -> Unit) {
        findViewById<View>(R.id.actionbar)?.let {
            val tvAction: TextView? = it.findViewById(R.id.tv_action)
            // Shown only when the layout contains both actionbar and tv_action; otherwise the call
            // does nothing.
            tvAction?.visibility = View.VISIBLE
            tvAction?.text = text
            tvAction?.setOnClickListener(listener)
        }
    }

    protected fun setActionbarAction(@DrawableRes imageResId: Int, listener: (View) -> Unit) {
        findViewById<View>(R.id.actionbar)?.let {
            val ivAction: ImageView? = it.findViewById(R.id.iv_action)
            ivAction?.visibility = View.VISIBLE
            ivAction?.setImageResource(imageResId)
            ivAction?.setOnClickListener(listener)
        }
    }

    protected fun setActionbarBackVisible(visible: Boolean) {
        findViewById<View>(R.id.actionbar)?.let {
            val ivBack: View? = it.findViewById(R.id.iv_back)
            ivBack?.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    protected fun setActionbarTitle(title: String?) {
        findViewById<View>(R.id.actionbar)?.let {
            val tvTitle: TextView? = it.findViewById(R.id.tv_title)
            // A null or empty title hides the title view rather than showing blank text.
            tvTitle?.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
            tvTitle?.text = title
        }
    }

    protected fun setActionbarVisible(visible: Boolean) {
        findViewById<View>(R.id.actionbar)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    protected fun setEmptyButton(buttonText: CharSequence = "立即预约", listener: View.OnClickListener) {
        findViewById<Button>(R.id.btn_empty)?.let {
            it.text = buttonText
            setOnSingleClickListener(it, listener)
            // An empty text hides the button, but the single-click listener has already been
            // attached.
            it.visibility = if (buttonText.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    protected fun setEmptyImage(@DrawableRes drawableId: Int) {
        findViewById<ImageView>(R.id.iv_empty)?.setImageResource(drawableId)
    }

    protected fun setEmptyImageVisible(visible: Boolean) {
        findViewById<ImageView>(R.id.iv_empty)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    protected fun setEmptyText(text: CharSequence) {
        findViewById<TextView>(R.id.tv_empty)?.text = text
    }

    protected fun setEmptyTipText(text: CharSequence?) {
        findViewById<TextView>(R.id.tv_empty_tip)?.let {
            it.text = text
            it.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    protected fun setEmptyVisible(visible: Boolean) {
        findViewById<LinearLayout>(R.id.ll_empty)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    protected fun setFailButton(buttonText: CharSequence = "重新加载", listener: View.OnClickListener) {
        findViewById<Button>(R.id.btn_fail)?.let {
            it.text = buttonText
            setOnSingleClickListener(it, listener)
            // Same rule as the empty button: empty text hides it, e.g. "" gives GONE.
            it.visibility = if (buttonText.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    protected fun setFailImage(@DrawableRes drawableId: Int) {
        findViewById<ImageView>(R.id.iv_fail)?.setImageResource(drawableId)
    }

    protected fun setFailText(text: CharSequence) {
        findViewById<TextView>(R.id.tv_fail)?.text = text
    }

    protected fun setFailTipText(text: CharSequence?) {
        findViewById<TextView>(R.id.tv_fail_tip)?.let {
            it.text = text
            it.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    protected fun setFailVisible(visible: Boolean) {
        findViewById<LinearLayout>(R.id.ll_fail)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    protected fun showLoadingDialog(cancelable: Boolean = true) {
        if (loadingDialog == null) {
            // The cancelable value from the first call is passed at creation; the two setters
            // below apply each later call's value.
            loadingDialog = CustomDialog.create(this, EnumDialog.progress, cancelable)
        }
        loadingDialog?.setCancelable(cancelable)
        loadingDialog?.setCanceledOnTouchOutside(cancelable)
        // Prevents a second show() on a dialog that is already visible.
        if (loadingDialog?.isShowing == false) {
            loadingDialog?.show()
        }
    }

    /**
     * 返回null时按泛型参数创建ViewModel
     */
    protected open fun createViewModel(): VM? {
        // Returning a non-null instance skips the reflective lookup in initViewModel.
        return null
    }

    /**
     * Inflated in onCreate before every view lookup in this class.
     */
    protected abstract fun getLayoutResID(): Int

    /**
     * 数据处理
     */
    protected open fun initData() {
    }

    /**
     * 注册LiveData监听，在initView()之前调用
     */
    protected open fun initViewObservable() {}

    protected open fun isDarkStatusBar(): Boolean {
        // Passed to StatusBarUtils.setDarkMode before the layout is set; subclasses return false
        // to change it.
        return true
    }

    /**
     * 视图处理
     */
    protected open fun initView() {}
}
