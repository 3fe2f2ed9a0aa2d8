/*
 * Holds a message screen with two radio tabs and swaps the frame between an order-help fragment
 * and a notice-list fragment. The order-help tab is shown first. Handler messages 177 and 178 show
 * or hide each tab's "new" marker from UserManager's status data. onCreate sends both messages
 * once, and the handler is also given to each fragment it creates.
 */
package com.zendador.ybrenstore.activity

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Menu
import android.view.View
import android.widget.RadioGroup
import com.zendador.base.util.ScreenUtil
import com.zendador.base.util.StatusBarUtil
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.fragment.NoticeListFragment
import com.zendador.ybrenstore.fragment.OrderHelpFragment
import com.zendador.ybrenstore.manager.UserManager

class MessageChooseActivity : BaseActivity(), RadioGroup.OnCheckedChangeListener,View.OnClickListener {

    /**
     * Found in onCreate before the first 177 and 178 messages are sent, since the handler uses
     * them.
     */
    private lateinit var radio_handler_new:View;
    private lateinit var radio_noti_new:View;
    override var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {

            val what = msg.what
            when (what) {
                // The order-help marker shows only when its status is exactly "1"; null or any
                // other value hides it.
                177 -> {
                    radio_handler_new
                        .setVisibility(
                            if ((UserManager.getInstance().getStatusData().getmOrderHelpStatus() == null
                                        || UserManager.getInstance().getStatusData().getmOrderHelpStatus() != "1")
                            ) View.GONE else View.VISIBLE
                        );

                }
                // Follows the same rule for the notice marker, using the activity-notice status.
                178 -> {
                    radio_noti_new
                        .setVisibility(
                            if ((UserManager.getInstance().getStatusData().getmActivityNoticeStatus() == null
                                        || UserManager.getInstance().getStatusData().getmActivityNoticeStatus() != "1")
                            ) View.GONE else View.VISIBLE
                        );

                }

            }
        }
    };

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.nav_choose_layout);
        StatusBarUtil.setStatusBarDarkMode(this, true)
        var radi_gr = findViewById<View>(R.id.raido_group) as RadioGroup;
        radio_handler_new= findViewById<View>(R.id.radio_handler_new);
        radio_noti_new= findViewById<View>(R.id.radio_noti_new);

        // Sets both markers from the current status as soon as the views are found.
        mHandler!!.sendEmptyMessage(177)
        mHandler!!.sendEmptyMessage(178)


        var tBtn = findViewById<View>(R.id.basetitlebar_return) as View
        ViewClickBinder.bind(tBtn,this)
        //系统消息和处理消息的布局转换
        radi_gr.setOnCheckedChangeListener(this);
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()

        // The first tab's fragment receives the handler and the screen width under
        // IntentScreenWidthFlag, and is committed into R.id.framelayout.
        var help = OrderHelpFragment()
        help.setCallbackHandler(mHandler)

        var bundle = Bundle();
        bundle.putInt("IntentScreenWidthFlag", ScreenUtil.getScreenWidth());
        help.setArguments(bundle);
        transaction.replace(R.id.framelayout,help)
        transaction.commit();
    }


    /**
     * Each tab change creates a new fragment and replaces the one in the frame. Only the
     * order-help fragment gets the screen-width argument, and the notice fragment gets the handler
     * through setParentHandler.
     */
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            R.id.radio_handler -> {
                var manager = supportFragmentManager
                var transaction = manager.beginTransaction()
                var help = OrderHelpFragment()
                help.setCallbackHandler(mHandler)
                var bundle = Bundle();
                bundle.putInt("IntentScreenWidthFlag", ScreenUtil.getScreenWidth());
                help.setArguments(bundle);
                transaction.replace(R.id.framelayout,help)
                transaction.commit();
            }

            R.id.radio_noti -> {
                var manager1 = supportFragmentManager
                var transaction1 = manager1.beginTransaction()
                var noti = NoticeListFragment()
                noti.setParentHandler(mHandler)
                transaction1.replace(R.id.framelayout,noti)
                transaction1.commit();
            }
        }
    }



    override fun onPause() {
        super.onPause()
    }

    /**
     * Only the title-bar return button is bound to this listener, and it closes the screen.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.basetitlebar_return -> finish();
            else -> {
            }
        }
    }



    override fun onResume() {
        super.onResume()
    }

    /**
     * Returns true without adding any menu items.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }
}
