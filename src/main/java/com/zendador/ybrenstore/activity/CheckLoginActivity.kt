/*
 * Hosts the login and registration screens in one container and picks the first fragment from the
 * launching intent. onCreate reads "IntentZeroForLogin" and passes it to addFragmentToStack. If
 * the application setting "OneForOneKeyLogin" is "1", the default index is 4; otherwise it is 0.
 * addFragmentToStack, also reached through switchPhoneLogin, adds the chosen fragment into
 * R.id.framelayout. Handler message 150 clears the page background. Each resume resets the
 * application flag to false, and each pause saves UserManager state.
 */
package com.zendador.ybrenstore.activity

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.zendador.base.util.StatusBarUtil
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.fragment.CheckCodeFragment
import com.zendador.ybrenstore.fragment.FragmentHolder
import com.zendador.ybrenstore.fragment.RegisterFragment
import com.zendador.ybrenstore.fragment.ThirdPartyLoginFragment

class CheckLoginActivity : BaseActivity(), View.OnClickListener {

    private lateinit var check_layout : View
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.check_login_layout)
        StatusBarUtil.setTranslucent(this)
        StatusBarUtil.setLightStatusBar(this, true)
        check_layout = findViewById(R.id.check_layout)
        // The default applies only when the intent has no "IntentZeroForLogin" extra. For example,
        // with the setting "1" and no extra, the index is 4 and ThirdPartyLoginFragment is shown;
        // with any other setting it is 0 and RegisterFragment is shown.
        if (SysApplicationImpl.getInstance().getString("OneForOneKeyLogin", "0") == "1") {
            addFragmentToStack(intent.getIntExtra("IntentZeroForLogin", 4), true, false,null)
        } else {
            addFragmentToStack(intent.getIntExtra("IntentZeroForLogin", 0), true, false,null)
        }

    }

    /*
     *功 能：添加fragment到容器
     *
     * index:代表将要加入fragment的index 数
     *
    */

    fun addFragmentToStack(index: Int, trueForRegister: Boolean, truePrivateChecked: Boolean,phone:String?) {
        // Every branch commits an add rather than a replace, so earlier fragments stay underneath
        // the new one. No branch records a back-stack entry. Index values other than 0, 1, 2 and 4
        // fall through the when and add nothing.
        var fragment: Fragment
        var transaction: FragmentTransaction
        when (index) {

            0 -> {
                fragment = RegisterFragment()
                // cleanup runs on the new instance before its arguments are attached.
                fragment.cleanup()

                // Both branches store the same privacy flag and phone; the only difference is that
                // "IntentRegisterFlag" carries the value of trueForRegister.
                if (trueForRegister) {
                    transaction = supportFragmentManager.beginTransaction()
                    var bundle: Bundle = Bundle()
                    bundle.putBoolean("IntentPrivateChecked", truePrivateChecked)
                    bundle.putBoolean("IntentRegisterFlag", true)
                    // phone may be null, and the bundle then holds null under this key.
                    bundle.putString("IntentStringPhoneCode",phone)
                    fragment.arguments = bundle
                    transaction.add(R.id.framelayout, fragment)
                    transaction.commit()
                } else {
                    transaction = supportFragmentManager.beginTransaction()
                    var bundle: Bundle = Bundle()
                    bundle.putBoolean("IntentPrivateChecked", truePrivateChecked)
                    bundle.putString("IntentStringPhoneCode",phone)
                    bundle.putBoolean("IntentRegisterFlag", false)
                    fragment.arguments = bundle
                    transaction.add(R.id.framelayout, fragment)
                    transaction.commit()


                }
            }
            1 -> {
                fragment = FragmentHolder()
                transaction = supportFragmentManager.beginTransaction()
                var bundle: Bundle = Bundle()
                bundle.putBoolean("IntentPrivateChecked", truePrivateChecked)
                bundle.putString("IntentStringPhoneCode",phone)
                fragment.arguments = bundle
                transaction.add(R.id.framelayout, fragment)
                transaction.commit()
            }
            2 -> {
                fragment = CheckCodeFragment()
                var bundle: Bundle = Bundle()
                bundle.putBoolean("IntentPrivateChecked", truePrivateChecked)
                bundle.putString("IntentStringPhoneCode",phone)
                fragment.arguments = bundle
                transaction = supportFragmentManager.beginTransaction()
                transaction.add(R.id.framelayout, fragment)
                transaction.commit()
            }
            // No arguments bundle is built here, so truePrivateChecked and phone are ignored for
            // index 4.
            4 -> {
                fragment = ThirdPartyLoginFragment()
                transaction = supportFragmentManager.beginTransaction()
                transaction.add(R.id.framelayout, fragment)
                transaction.commit()
            }

        }

    }

    /**
     * Only message 150 is handled; any other what value is ignored. The handler uses check_layout,
     * which is assigned in onCreate, so the message must arrive after onCreate has run.
     */
    override var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                150 -> {
                    check_layout.setBackgroundResource(R.color.transparent_background)
                }

            }


        }
    }




    /**
     * Back closes the whole activity, which matches the fact that no fragment transaction is added
     * to the back stack.
     */
    override fun onBackPressed() {
        finish()
    }
    override fun onClick(v: View) {
        when (v.id) {

        }

    }
   /**
    * Stacks RegisterFragment in register mode with the privacy box unchecked and no phone, on top
    * of whatever fragment is already showing.
    */
   public fun switchPhoneLogin(){
       addFragmentToStack(0, true, false,null)
   }
    override fun onResume() {
        super.onResume()
        SysApplicationImpl.getInstance().setFlag(false)
    }
    override fun onPause() {
        super.onPause()
        // User state is saved on every pause, not only when the activity finishes.
        UserManager.getInstance().save()

    }
}
