/*
 * Tab host that keeps one fragment per tab in fragmentMap, creating it on first selection and
 * afterwards only hiding and showing it, so each tab keeps its state. mHandler turns numeric
 * messages, some from ReceiverNew, into privacy checks, banner popups, tab switches and share
 * actions. The cart button opens a separate activity after a login check instead of showing a
 * fragment. Back needs two presses, and isExit marks that the first one happened.
 */
package com.zendador.ybrenstore.activity

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.widget.RadioGroup

import androidx.fragment.app.Fragment

import com.zendador.ybrenstore.DataModule.Data.YBRCpmsData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.fragment.BaseFragment
import com.zendador.ybrenstore.fragment.CategoryFragment
import com.zendador.ybrenstore.fragment.CollocationFragment
import com.zendador.ybrenstore.fragment.MallFragment
import com.zendador.ybrenstore.fragment.MineFragment
import com.zendador.ybrenstore.util.AppConstants
import com.zendador.ybrenstore.util.PosterShareHelper
import com.zendador.ybrenstore.util.ReceiverNew
import com.zendador.ybrenstore.util.ToastHelper

import java.util.Timer

/**
 * 主页：底部标签 商城 / 分类 / 购物袋 / 发现 / 我的
 */
class MainTabActivity : BaseActivity(), RadioGroup.OnCheckedChangeListener {

    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var id_main_tab: RadioGroup
    lateinit var groupDiscoury: RadioGroup

    /**
     * 启动页请求到的CPMS信息（公告、悬浮图、首页Banner、隐私流程）
     */
    var dataCpmsData: YBRCpmsData = SysApplicationImpl.getInstance().cpmsData

    /**
     * Keyed by radio button id, it holds every tab fragment created so far.
     */
    private val fragmentMap = HashMap<Int, Fragment>()
    private var currentFragment: Fragment? = null

    /**
     * 再按一次退出：两秒内第二次按返回键才退出
     */
    private var isExit = false

    /**
     * Message 101 ends the back-press window by clearing isExit.
     */
    val timeHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                101 -> isExit = false
            }
        }
    }

    override var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // 商城加载完成：检查隐私政策版本
                154 -> checkPrivateProcess(dataCpmsData)
                // 隐私政策已是最新：弹出首页Banner
                259 -> if (dataCpmsData.getmIndexBannerType() == "0" && dataCpmsData.getmIndexBanner() != null) {
                    showSail(dataCpmsData.getmIndexBanner()!!)
                }
                // 商城"更多"：切到分类
                170 -> findViewById<View>(R.id.tab_category).performClick()
                // 在线客服已读（ReceiverNew）：去掉"我的"页的客服红点
                107 -> (fragmentMap[R.id.main_radio_tab3] as? MineFragment)?.getServerNewView()?.visibility = View.GONE
                // Banner海报分享（flatJump 11）
                216 -> PosterShareHelper().share(this@MainTabActivity, id_main_tab, mbaseActivityShareResultData, mBaseActivityHandler)
            }
        }
    }

    /**
     * Declared after mHandler, so property initialisation hands the receiver the handler already
     * built above.
     */
    private val receiverNew = ReceiverNew(mHandler)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_tab)
        id_main_tab = findViewById(R.id.id_main_tab)
        groupDiscoury = findViewById(R.id.groupDiscoury)
        id_main_tab.setOnCheckedChangeListener(this)
        // The flag argument exists from API 33; RECEIVER_NOT_EXPORTED accepts only broadcasts from
        // this app.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiverNew, IntentFilter(AppConstants.requestNewValue), Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(receiverNew, IntentFilter(AppConstants.requestNewValue))
        }
        findViewById<View>(R.id.tab_cart).setOnClickListener {
            // Opens MallPackageActivity only when checkLogin(true) reports a logged-in user.
            if (checkLogin(true)) {
                startActivity(Intent(this, MallPackageActivity::class.java))
            }
        }
        // The starting tab comes from the intent extra and defaults to tab_mall; an id with no
        // view in this layout also falls back to tab_mall. performClick checks the button, which
        // fires onCheckedChanged and adds the first fragment.
        val id = intent.getIntExtra(AppConstants.INTENT_EXTRA_TAB_SELECTED1, R.id.tab_mall)
        (findViewById<View>(id) ?: findViewById<View>(R.id.tab_mall)).performClick()
    }

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        // Reuses the cached fragment for this id, or builds one. Any other id returns before a
        // transaction begins, so the shown fragment stays.
        val fragment = fragmentMap[checkedId] ?: when (checkedId) {
            R.id.tab_mall -> MallFragment()
            R.id.tab_category -> CategoryFragment()
            R.id.actionbar_tab_discovery -> CollocationFragment()
            R.id.main_radio_tab3 -> MineFragment()
            else -> return
        }
        val transaction = supportFragmentManager.beginTransaction()
        // Hiding rather than removing keeps the previous tab's views and state.
        currentFragment?.let { transaction.hide(it) }
        // An entry in the map means the fragment was added earlier; the entry is written only
        // here, in the same step as the add.
        if (fragmentMap.containsKey(checkedId)) {
            transaction.show(fragment)
        } else {
            fragmentMap[checkedId] = fragment
            transaction.add(R.id.tabcontent, fragment)
        }
        // Copied to a local because currentFragment is reassigned before the commit runs.
        val hidden = currentFragment
        // runOnCommit runs once the transaction has been applied, so isUserVisible flips only
        // after the fragments are actually hidden and shown.
        transaction.runOnCommit {
            (hidden as? BaseFragment)?.isUserVisible = false
            (fragment as? BaseFragment)?.isUserVisible = true
        }
        // Avoids an IllegalStateException when a tab is switched after onSaveInstanceState, at the
        // cost of losing that change if the state is restored.
        transaction.commitAllowingStateLoss()
        currentFragment = fragment
    }

    override fun onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(receiverNew)
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The first press sets isExit and schedules a Timer task that runs on a background
            // thread after 2000 ms; a press while isExit is still true finishes the activity.
            if (!isExit) {
                isExit = true
                ToastHelper.getInstance().show("再按一次退出程序")
                Timer().schedule(MainTabActivityMHandlerHandleMessageClosure1x1(this), 2000)
            } else {
                finish()
            }
            // Consuming the key keeps the default back handling from also closing the activity on
            // the first press.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
