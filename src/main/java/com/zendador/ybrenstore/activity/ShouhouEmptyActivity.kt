/*
 * Shows the after-sale empty-state screen, whose image, message and refresh button all depend on
 * one boolean from the launching intent. onCreate inflates the layout, sets the title and reads
 * that boolean into trueForHasShouHout, and only then calls initView, which looks up the views and
 * picks their content from the flag. Clicks go through onClick: back closes the screen, and
 * empty_refresh opens SimpleFragmentActivity hosting AfterSaleFragment.
 */
package com.zendador.ybrenstore.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Menu
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.zendador.base.util.ViewClickBinder
import com.zendador.base.util.StatusBarUtil
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.fragment.AfterSaleFragment
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

@SuppressLint(value = ["SetJavaScriptEnabled"])
class ShouhouEmptyActivity : BaseActivity(), View.OnClickListener {

    override var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
            }
        }
    }

    /**
     * Needs setContentView to have run and the flag to be set. For example, a true flag shows
     * empty_refresh with img_shyd, and a false flag sets it to GONE, so it takes no space, and
     * shows shouhou_slices.
     */
    fun initView() {

        val back = findViewById<View>(R.id.back)

        ViewClickBinder.bindClick(back, this)

        empty_image = findViewById<ImageView>(R.id.empty_image) as ImageView

        empty_text = findViewById<TextView>(R.id.empty_text) as TextView

        val emptyRefresh = findViewById<View>(R.id.empty_refresh)

        ViewClickBinder.bindClick(emptyRefresh, this)

        emptyRefresh.visibility = if (trueForHasShouHout) View.VISIBLE else View.GONE

        empty_image.setImageResource(if (trueForHasShouHout) R.drawable.img_shyd else R.drawable.shouhou_slices)
        empty_text.text = if (trueForHasShouHout) "您对收到的商品不满意？" else "当前没有可申请的售后商品"

    }

    /**
     * Starts false and is overwritten in onCreate. A missing extra also gives false.
     */
    var trueForHasShouHout = false

    /**
     * Both are lateinit, so reading them before initView throws
     * UninitializedPropertyAccessException.
     */
    lateinit var empty_image: ImageView
    lateinit var empty_text: TextView

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_souhout_empty)
        StatusBarUtil.setStatusBarMode(this, true)
        val title = findViewById<TextView>(R.id.title) as TextView

        title.text = "售后"

        // Must be read before initView, because every view choice there depends on it.
        trueForHasShouHout = intent.getBooleanExtra("IntentBooleanFlag", false)

        initView()
    }

    override fun onPause() {
        super.onPause()
    }

    @SensorsDataInstrumented
    override fun onClick(view: View) {
        when (view.id) {
            R.id.back -> finish()
            R.id.empty_refresh -> {
                // SimpleFragmentActivity finds the fragment by this class name and gives it the
                // whole extras bundle as arguments, so AfterSaleFragment also receives Position
                // -1.
                val intent = Intent(this, SimpleFragmentActivity::class.java)
                intent.putExtra(
                    "IntentStringFlag",
                    AfterSaleFragment::class.java.name
                )
                intent.putExtra(
                    "IntentTitleFlag",
                    "申请售后"
                )
                intent.putExtra("Position", -1)
                startActivity(intent)

            }
        }
        // Runs after the when for every click, including back after finish() has been called.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
