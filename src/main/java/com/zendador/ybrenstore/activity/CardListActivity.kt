/*
 * Shows a two-tab screen where a radio group switches the tabcontent container between an e-card
 * list fragment and a card order list fragment. onCreate registers both fragment classes by index
 * in mapFragment, attaches the check listener and then clicks the first radio button, so the first
 * tab opens through the same path as a user tap. onCheckedChanged turns the checked button into
 * selectedPosition and hands that index to FragmentSwitcher. Handler message 103 selects a tab by
 * clicking a child of the radio group.
 */
package com.zendador.ybrenstore.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.RadioGroup
import com.zendador.base.util.ViewClickBinder
import com.zendador.base.util.StatusBarUtil
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.fragment.CardOrderListFragment
import com.zendador.ybrenstore.fragment.ECardListFragment
import com.zendador.ybrenstore.util.FragmentSwitcher
import com.zendador.ybrenstore.util.ModelHolder
import java.util.HashMap

/**
 * 客户会员卡列表
 */
class CardListActivity : BaseActivity(), RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Keys 0 and 1 must match the selectedPosition values set in onCheckedChanged, since
     * FragmentSwitcher looks fragments up by that index.
     */
    private val mapFragment = HashMap<Int, ModelHolder>()
    private var groupOrder: RadioGroup? = null
    var selectedPosition = 0;

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        setIntent(intent)


    }

    override var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                103 -> try {
                    groupOrder!!.childCount
                    // The child index is arg1 doubled, e.g. arg1 = 1 clicks child 2; an index with
                    // no child yields null, and the exception that follows is caught and printed.
                    groupOrder!!.getChildAt(msg.arg1 * 2).performClick()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.card_tablayout)
        StatusBarUtil.setDarkStatusBarText(this, true)
        val back = findViewById<View>(R.id.back)
        ViewClickBinder.bindClick(back, this)
        mapFragment.put(0, ModelHolder(ECardListFragment::class.java))
        mapFragment.put(1, ModelHolder(CardOrderListFragment::class.java))

        // The listener is set before the default click, so that click reaches onCheckedChanged and
        // shows fragment 0.
        groupOrder = findViewById<View>(R.id.raido_group) as RadioGroup
        //设置监听事件
        groupOrder!!.setOnCheckedChangeListener(this)
        //设置默认选中
        findViewById<View>(R.id.radio_one).performClick()
    }

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            R.id.radio_one -> selectedPosition = 0
            R.id.radio_two -> selectedPosition = 1
            else -> {
            }
        }

        // Any other checked id keeps the previous selectedPosition, so the same fragment is shown
        // again.
        FragmentSwitcher.showFragment(this, R.id.tabcontent, selectedPosition, mapFragment)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.back) {
            finish()
        }
    }
    
}
