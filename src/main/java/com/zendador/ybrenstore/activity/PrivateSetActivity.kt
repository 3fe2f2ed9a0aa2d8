/*
 * A settings screen with one checkbox for personalised recommendations. The checkbox starts from
 * the cached user status, and each toggle sends the new flag to the server through
 * onSubmitSetting. The request passes mHandler and the code 217. When a message with what 217
 * reaches mHandler, the handler copies the checkbox state back into the cached user data. The
 * cached status and the checkbox therefore agree only after that message arrives.
 */
package com.zendador.ybrenstore.activity

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.zendador.base.util.StatusBarUtil
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.enumBase.EnumStructInvoke
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import java.util.HashMap

class PrivateSetActivity : BaseActivity(), View.OnClickListener{

    /**
     * Assigned in onCreate and read by the handler, so it must be initialised before a 217 message
     * is handled, or the lateinit access throws.
     */
    private lateinit var jingtie_btn:CheckBox

    private lateinit var desc:View

    /**
     * Reacts only to what 217, the code that onSubmitSetting hands to the request; any other code
     * is ignored.
     */
    override var mHandler:Handler = object:Handler(){
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                217 -> {
                    val userData = UserManager.getInstance().userData
                    // Writes the checkbox state at handling time, not the value that was sent:
                    // checked gives "1", unchecked gives "0".
                    userData.mSelfRecommendStatus =  if (jingtie_btn.isChecked) "1" else "0"
                }
            }
        }
    }

    // 提交
    private fun onSubmitSetting(check:Boolean) {
        // The payload pairs the cached phone number with the flag, "1" when check is true and "0"
        // otherwise.
        val map = HashMap<String, Any?>().apply {
            put("LoginCellphone", UserManager.getInstance().userData.mCellphone)
            put("SelfRecommendStatus", if (check) "1" else "0")
        }
        // mHandler and 217 are passed together, which ties this request to the 217 branch of the
        // handler.
        YBRRequestInstance.request(this@PrivateSetActivity, lifecycle, false, mHandler, ApiRequest.RequestModule.app,
            ApiRequest.RequestType.AppUserCenter, "setUserPersonalisedRecommend", map, null,
            217)

    }


    @SensorsDataInstrumented
    override fun onClick(v: View) {
        val id = v.id
        when (id) {
            R.id.system_setting_layout -> {
                checkLogin(true)
            }
            R.id.back -> {
                finish()
            }
        }
        // Called after the when, so every click is tracked, including ids that match neither
        // branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.private_setting_layout)

        StatusBarUtil.setLightMode(this, true)
        val viewById = findViewById<View>(R.id.private_setting_layout)
        // Binding the root to this listener sends its clicks to onClick under the
        // system_setting_layout id.
        ViewClickBinder.bindClick(viewById, this)

        try {
            val title:TextView = findViewById(R.id.title)
            val button = findViewById<View>(R.id.back)
            desc = findViewById<View>(R.id.desc)
            ViewClickBinder.bindClick(button, this)

            title.text = "个性推荐设置"

            // The local name shadows the field, so the next line must store it for the handler to
            // see it.
            val jingtie_btn = findViewById<CheckBox>(R.id.jingtie_btn)
            this.jingtie_btn = jingtie_btn
            // Every check change submits the new state and then tracks it as a click on the
            // checkbox.
            jingtie_btn.setOnCheckedChangeListener{
                button, isChecked ->
                onSubmitSetting(isChecked)
                SensorsDataAutoTrackHelper.trackViewOnClick(button)
            }
            // The checkbox is checked only when the cached status is exactly "1"; any other value,
            // including null, leaves it unchecked.
            jingtie_btn.isChecked = UserManager.getInstance().userData.mSelfRecommendStatus == "1"

        } catch (e:Exception) {

        }
    }

    override fun onResume() {
        super.onResume()
        EnumStructInvoke.activityOnResume(this.javaClass.name)
    }

}
