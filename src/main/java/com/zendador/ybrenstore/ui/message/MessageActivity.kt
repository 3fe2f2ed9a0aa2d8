/*
 * Hosts a two-tab message screen. A radio group swaps the content frame between the order list
 * fragment and the notice list fragment, and the order list is shown first. Each tab has a badge
 * view that is visible only when the matching status string in the user manager's status data
 * equals "1". The badges are set on creation and again whenever the view model's status LiveData
 * emits. The back control closes the activity.
 */
package com.zendador.ybrenstore.ui.message

import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import com.zendador.base.base.BaseActivity
import com.zendador.base.util.setClickListener
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.fragment.NoticeListFragment
import com.zendador.ybrenstore.manager.UserManager
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class MessageActivity : BaseActivity<MessageViewModel>(), View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    override fun getLayoutResID(): Int {
        return R.layout.nav_choose_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The back control and the radio group send their events to this activity's onClick and
        // onCheckedChanged.
        val ivBack =  findViewById<View>(R.id.basetitlebar_return)
        ivBack.setClickListener(this)
        val radioGroup = findViewById<RadioGroup>(R.id.raido_group)
        radioGroup.setOnCheckedChangeListener(this)
        // Because "1" is on the left of the comparison, a null status hides the badge instead of
        // throwing.
        findViewById<View>(R.id.radio_handler_new).visibility =
                if ("1" == UserManager.getInstance().getStatusData().getmOrderHelpStatus()) View.VISIBLE else View.GONE
        findViewById<View>(R.id.radio_noti_new).visibility =
                if ("1" == UserManager.getInstance().getStatusData().getmActivityNoticeStatus()) View.VISIBLE else View.GONE
        // Shows the order tab's content at start, the same as the radio_handler branch below;
        // replace leaves one fragment in the frame.
        val  beginTransaction = supportFragmentManager.beginTransaction()
        val handlerFragment = MessageOrderFragment()
        beginTransaction.replace(R.id.framelayout, handlerFragment)
        beginTransaction.commit()
    }

    override fun initViewObservable() {
        super.initViewObservable()
        viewModel.getOrderHelpStatusLiveData().observe(this) { v -> updateHandlerNewBadge(v) }
        viewModel.getActivityNoticeStatusLiveData().observe(this) { v -> updateNoticeNewBadge(v) }
    }

    /**
     * The emitted Boolean is ignored and the badge is recomputed from the user manager's status
     * data, so it only changes if that data was updated before the emission.
     */
    private fun updateHandlerNewBadge(b: Boolean?) {
        findViewById<View>(R.id.radio_handler_new).setVisibility( if ("1" == UserManager.getInstance().getStatusData().getmOrderHelpStatus()) View.VISIBLE else View.GONE)
    }


    private fun updateNoticeNewBadge(b: Boolean?) {
        findViewById<View>(R.id.radio_noti_new).setVisibility(if ("1" == UserManager.getInstance().getStatusData().getmActivityNoticeStatus()) View.VISIBLE else View.GONE)
    }

    /**
     * Each tab change builds a new fragment instance, so going back to a tab starts its list again
     * instead of reusing the earlier one.
     */
    @SensorsDataInstrumented
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            R.id.radio_handler -> {
                val beginTransaction = supportFragmentManager.beginTransaction()
                val handlerFragment = MessageOrderFragment()
                beginTransaction.replace(R.id.framelayout, handlerFragment)
                beginTransaction.commit()
            }
            R.id.radio_noti -> {
                val beginTransaction2 = supportFragmentManager.beginTransaction()
                val noticeFragment = NoticeListFragment()
                beginTransaction2.replace(R.id.framelayout, noticeFragment)
                beginTransaction2.commit()
            }
        }
        // Tracking runs after the switch for every checked id, including ids not handled above.
        SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId)
    }

    @SensorsDataInstrumented
    override fun onClick(view: View) {
        // Only the back control is handled here; clicks from any other view are just tracked.
        when (view.id) {
            R.id.basetitlebar_return -> finish()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
