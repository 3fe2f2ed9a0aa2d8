/*
 * Hosts a product screen that puts either a search fragment or a product list fragment in
 * R.id.framelayout, and swaps in search and search-result fragments on the back stack when asked.
 * When the application object holds a YBRTaskItemData whose mOneForOkTask2 is "0", it also runs a
 * browsing countdown. initCurrentTask shows the counter, but ticking only starts once both
 * onTaskResume and productScrolling have been called. The handler's 241 message ticks once a
 * second while the task is resumed; at zero it sends a taskCompletionReport request, and the 242
 * message hides the counter and marks the task done.
 */
package com.zendador.ybrenstore.activity

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zendador.base.util.StatusBarUtil
import com.zendador.ybrenstore.DataModule.Data.YBRTaskItemData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.fragment.ProductListFragment
import com.zendador.ybrenstore.fragment.ProductSearchFragment
import com.zendador.ybrenstore.fragment.ProductSearchResultFragment
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.util.AppConstants
import com.zendador.ybrenstore.util.YBRRequestInstance

class ProductGridActivity : BaseActivity() {

    /**
     * One-shot keyword set by backSearchWithContent and handed out, then cleared, by
     * getSearchKeyword.
     */
    private var mSearchKeyword: String? = null
    /**
     * Becomes true on the first productScrolling call and never resets, so later scrolls don't
     * start the countdown again.
     */
    private var mTaskTrueForFirstScrolling: Boolean = false
    /**
     * Gates every countdown tick; onTaskPause clears it, so the next 241 message does nothing and
     * the per-second chain stops.
     */
    private var mTaskActivityResume: Boolean = false
    private var mTaskItemData: YBRTaskItemData? = null
    /**
     * Seconds left on the countdown, seeded from mDurationTime by initCurrentTask and lowered by
     * one per tick.
     */
    private var timeTaskDelay = 0

    /**
     * Stores the keyword before going back, so the fragment shown after the pop can pick it up
     * through getSearchKeyword.
     */
    fun backSearchWithContent(keyWord: String?) {
        this.mSearchKeyword = keyWord
        this.onBackPressed()
    }

    /**
     * Returns the keyword at most once: a second call without a new backSearchWithContent returns
     * null.
     */
    fun getSearchKeyword(): String? {
        val keyword = this.mSearchKeyword
        mSearchKeyword = null
        return keyword
    }

    /**
     * The keyword is written into the activity's extras under IntentStringFlag. When the intent
     * has no extras, bundle is null and the result fragment gets no arguments and no keyword.
     * addToBackStack lets back return to the previous fragment.
     */
    fun goSearchResultFragment(keyWord: String) {
        val manager = this.supportFragmentManager
        val transaction = manager.beginTransaction()
        val fragment = ProductSearchResultFragment()
        val bundle = this.intent.extras
        if (bundle != null) {
            bundle.putString("IntentStringFlag", keyWord)
        }

        fragment.arguments = bundle
        transaction.replace(R.id.framelayout, fragment).addToBackStack(null)
        transaction.commit()
    }

    /**
     * The channel goes into the intent and into the bundle taken before that put. If the intent
     * had no extras then, bundle is null and the fragment receives no arguments.
     */
    fun goSearchFragment(searchChannel: String) {
        val manager = this.supportFragmentManager
        val transaction = manager.beginTransaction()
        val fragment = ProductSearchFragment()
        val bundle = this.intent.extras
        this.intent.putExtra(AppConstants.searchChannelKey, searchChannel)
        if (bundle != null) {
            bundle.putString(AppConstants.searchChannelKey, searchChannel)
        }

        fragment.arguments = bundle
        transaction.replace(R.id.framelayout, fragment).addToBackStack(null)
        transaction.commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_grid)
        StatusBarUtil.setStatusBarLightMode(this, true)
        // Only ProductListFragment receives the intent extras; the search fragment starts without
        // arguments. This first fragment is not added to the back stack.
        val isSearchActivity = this.intent.getBooleanExtra("IntentBooleanFlag", false)
        val manager = this.supportFragmentManager
        val transaction = manager.beginTransaction()
        val fragment: Fragment
        if (isSearchActivity) {
            fragment = ProductSearchFragment()
        } else {
            fragment = ProductListFragment()
            fragment.arguments = this.intent.extras
        }
        transaction.replace(R.id.framelayout, fragment)
        transaction.commit()
        // The task comes from shared application state, not the intent; without a YBRTaskItemData
        // there, mTaskItemData stays null and every countdown method does nothing.
        if (SysApplicationImpl.getInstance().objectData != null && SysApplicationImpl.getInstance().objectData is YBRTaskItemData) {
            val data = SysApplicationImpl.getInstance().objectData as YBRTaskItemData
            mTaskItemData = data
            initCurrentTask()
        }
    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * timeTaskDelay is left as is, so a later onTaskResume continues from the remaining seconds
     * instead of restarting.
     */
    fun onTaskPause() {
        mTaskActivityResume = false

    }

    /**
     * startCurrentTask still needs a prior productScrolling call, so resuming before any scroll
     * only sets the flag.
     */
    fun onTaskResume() {

        mTaskActivityResume = true
        startCurrentTask()

        this.searchEncodeCode()


    }

    fun productScrolling() {
        if (mTaskTrueForFirstScrolling == false) {
            mTaskTrueForFirstScrolling = true
            startCurrentTask()
        }
    }

    override var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                241 ->//倒计时
                    try {
                        // Example: with mDurationTime 3, ticks show 3, 2 and 1 a second apart, and
                        // the fourth tick finds 0 and sends the report without posting another
                        // 241, ending the chain. A tick arriving while paused posts nothing, which
                        // is why startCurrentTask later finds no pending 241 and restarts the
                        // chain.
                        if (mTaskActivityResume) {
                            if (timeTaskDelay > 0) {
                                val times = findViewById<View>(R.id.countDown) as TextView
                                times.text = ""+timeTaskDelay
                                timeTaskDelay--

                                sendEmptyMessageDelayed(241, 1000)
                            } else {
                                // countdown finished: report the task as completed
                                val map = HashMap<String, Any?>()
                                map["TaskType"]=mTaskItemData?.mTaskType
                                map["LoginCellphone"]= UserManager.getInstance().getUserInfo().mCellphone
                                YBRRequestInstance.request(
                                    this@ProductGridActivity, lifecycle,
                                    true, this, ApiRequest.RequestModule.app,
                                    ApiRequest.RequestType.AppUserTaskCenter,
                                    "taskCompletionReport",
                                    map, mTaskItemData, 242)
                            }
                        }
                    } catch (e: Exception) {
                        if (AppConfig.isDebug()) {
                            e.printStackTrace()
                        }
                    }

                242 ->
                {
                    try {
                        // Setting mOneForOkTask2 to "1" makes startCurrentTask and initCurrentTask
                        // skip this task from now on, so the countdown cannot run again.
                        findViewById<View>(R.id.countDownLayout).visibility=View.GONE
                        mTaskItemData?.mOneForOkTask2="1"

                        showTaskCommitResult(mTaskItemData)
                    } catch (e: Exception) {
                        if (AppConfig.isDebug()) {
                            e.printStackTrace()
                        }
                    }

                }

            }

        }
    }

    fun startCurrentTask() {
        // Both conditions are required: the task view must be resumed and the list must have
        // scrolled once. Calling this again while a tick is pending leaves that 241 chain running
        // instead of posting a second one.
        if (mTaskActivityResume && mTaskTrueForFirstScrolling) {
            if (mTaskItemData != null&&mTaskItemData?.mOneForOkTask2=="0") {
                // The counter layout is checked before use; 241 is posted with no delay, so the
                // first tick shows the current value at once.
                if (findViewById<View?>(R.id.countDownLayout) != null) {
                    (findViewById<View>(R.id.countDownLayout) as View).visibility = View.VISIBLE
                    if (!mHandler.hasMessages(241)) {
                        mHandler.sendEmptyMessage(241)
                    }
                }
            }
        }
    }

    /**
     * Shows the counter with the full duration but posts nothing; ticking waits for
     * startCurrentTask. Called from onCreate after setContentView, so the views exist.
     */
    private fun initCurrentTask() {
        if (mTaskItemData != null&&mTaskItemData?.mOneForOkTask2=="0") {
            findViewById<View>(R.id.countDownLayout).visibility = View.VISIBLE
            timeTaskDelay = mTaskItemData!!.mDurationTime.toInt()
            val times = findViewById<View>(R.id.countDown) as TextView
            times.text = ""+timeTaskDelay
        }
    }
}
