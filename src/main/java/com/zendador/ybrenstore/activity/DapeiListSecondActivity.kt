/*
 * Hosts one fragment chosen at runtime. onCreate shows the "IntentTitleFlag" extra as the title,
 * builds the fragment named by the "IntentStringFlag" extra, passes it every extra of the intent
 * as its arguments, and places it in tabcontent. The back view finishes the activity.
 */
package com.zendador.ybrenstore.activity

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.TextView

import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.fragment.BaseFragment

/**
 * 搭配列表二级
 */
class DapeiListSecondActivity : BaseActivity(), View.OnClickListener {

    override var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {

            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.back -> finish()

        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.simple_fragment_layout)
        val title = findViewById(R.id.title) as TextView
        title.setText(intent.getStringExtra("IntentTitleFlag"))
        val back = findViewById(R.id.back) as View
        ViewClickBinder.bindClick(back, this)
        // Reflection needs the extra to name an existing BaseFragment subclass with a public
        // no-argument constructor; otherwise this line throws and onCreate does not finish.
        val baseFragment = Class.forName(intent.getStringExtra("IntentStringFlag")).newInstance() as BaseFragment
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        ft.replace(R.id.tabcontent, baseFragment)
        // The arguments are set before commit, so they are in place before the fragment is
        // attached.
        baseFragment.arguments = intent.extras
        ft.commit()
    }


}
