/*
 * Hosts up to three tab pages (fabric, craft, embroidery) for one product passed in by intent.
 * onCreate requests the item's tab names with mTabDatas and message code 1075. The handler then
 * shows a radio button for each known name, registers its fragment class in mapFragment under the
 * name's index, and clicks the starting tab. Each check change computes a position, bolds the
 * matching button, and asks FragmentSwitcher to show the fragment stored at that position.
 * initTabView and updateTabView drive a separate row of up to three category tabs inside a content
 * view the caller supplies.
 */
package com.zendador.ybrenstore.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.zendador.base.util.StatusBarUtil
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.fragment.OrderProcessFragment
import com.zendador.ybrenstore.fragment.ProductFabricFragment
import com.zendador.ybrenstore.fragment.ThirdTabFragment
import com.zendador.ybrenstore.request.ApiRequest.RequestModule
import com.zendador.ybrenstore.request.ApiRequest.RequestType
import com.zendador.ybrenstore.util.FragmentSwitcher
import com.zendador.ybrenstore.util.ModelHolder
import com.zendador.ybrenstore.util.ToastHelper
import com.zendador.ybrenstore.util.YBRRequestInstance

class AITabActivity : BaseActivity(), RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Product from the "IntentSerialObject" extra; it is set in onCreate, so reading it earlier
     * throws.
     */
    lateinit var productData: YBRPreProductData
    private var groupOrder: RadioGroup? = null
    /**
     * Tab asked for by the "IntentPosition" extra (default 0); only the value 2 changes which
     * button is clicked first.
     */
    private var selectedPosition = -1
    /**
     * Tab names given to the request in onCreate; their indices are the keys of mapFragment.
     */
    var mTabDatas = mutableListOf<String>()
    lateinit var titleTop: TextView
    lateinit var raido_group_layout: View
    lateinit var radio_1: RadioButton

    /**
     * Maps a tab position to the fragment class shown for it; it is filled only when message 1075
     * arrives.
     */
    private val mapFragment = HashMap<Int, ModelHolder>()
    /**
     * Message codes: 1072 error text, 253 submit order, 129 and 30 show or hide the tab bar, 1075
     * tab names loaded, 2207 close with RESULT_OK.
     */
    override var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // error message from a request
                1072 -> {
                    val errMsg = msg.obj
                    if (errMsg != null) {
                        val errorMsg = errMsg as String
                        ToastHelper.Holder.getInstance()?.show(errorMsg)
                        // On the login-expired text ("your account login has expired") the page
                        // closes after the toast.
                        if (errorMsg == "您的账户登录已过期") {
                            finish()
                        }
                    }
                }

                // Submits productData as an order, passing this handler as the second argument.
                253 -> YBRRequestInstance.submitOrder(
                    this@AITabActivity,
                    this,
                    productData,
                    null
                )

                // The bar is revealed only when there is more than one tab, since a single tab
                // needs no switcher.
                129 -> if (mTabDatas.size > 1) {
                    raido_group_layout.visibility = View.VISIBLE
                }

                // tab names loaded: show the matching tabs and bind their fragments
                1075 -> {
                    try {
                        // A tab's position is its index in mTabDatas, while onCheckedChanged
                        // numbers the buttons 0, 1, 2 in fabric, craft, embroidery order, so the
                        // two agree only when names arrive in that order. For example, ["面料",
                        // "刺绣"] stores ThirdTabFragment at 1, and with radio_1 hidden a radio_2
                        // check also yields 1.
                        mTabDatas.indices.forEach { i ->
                            if (mTabDatas[i] == "面料") {
                                (findViewById<View>(R.id.radio_0) as RadioButton).visibility =
                                    View.VISIBLE
                                mapFragment[i] = ModelHolder(ProductFabricFragment::class.java)
                                if (selectedPosition == 0) {

                                }
                            } else if (mTabDatas[i] == "工艺") {
                                // The divider before a button is shown together with that button.
                                findViewById<View>(R.id.divide_line1).visibility = View.VISIBLE
                                radio_1.visibility = View.VISIBLE
                                mapFragment[i] = ModelHolder(OrderProcessFragment::class.java)
                            } else if (mTabDatas[i] == "刺绣") {
                                findViewById<View>(R.id.divide_line2).visibility = View.VISIBLE
                                (findViewById<View>(R.id.radio_2) as RadioButton).visibility =
                                    View.VISIBLE
                                mapFragment[i] = ModelHolder(ThirdTabFragment::class.java)
                            }
                        }
                        // performClick fires onCheckedChanged, which loads the first fragment.
                        // Embroidery opens first only if it was asked for and is present;
                        // otherwise the fabric button is clicked.
                        if (selectedPosition == 2 && (findViewById<View>(R.id.radio_2) as RadioButton).visibility == View.VISIBLE) {
                            (findViewById<View>(R.id.radio_2) as RadioButton).performClick()
                        } else {
                            (findViewById<View>(R.id.radio_0) as RadioButton).performClick()
                        }
                        // One tab or none hides the whole bar, because there is nothing to switch.
                        if (mTabDatas.size <= 1) {
                            raido_group_layout.visibility = View.GONE
                        } else {
                            raido_group_layout.visibility = View.VISIBLE
                        }
                    } catch (ex: Exception) {
                        // Failures here, such as a failed cast, are only logged and leave the bar
                        // as it was.
                        ex.printStackTrace()
                    }
                }

                2207 -> {
                    // intent is the latest one because onNewIntent stores it, so the caller
                    // receives that intent's extras.
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }

                30 -> raido_group_layout.visibility =
                    View.GONE
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ai_tablayout)
        StatusBarUtil.setStatusBarLightMode(this, true)
        // The cast throws if the extra is missing, so the starting intent must carry a
        // YBRPreProductData.
        productData = intent.getSerializableExtra("IntentSerialObject") as YBRPreProductData
        selectedPosition = intent.getIntExtra("IntentPosition", 0)
        mIntenTrueForJumpMainTab = intent.getBooleanExtra("IntenTrueForJumpMainTab", false)
        findViewById<View>(R.id.backimg).setOnClickListener(this)
        titleTop = findViewById(R.id.title)
        // The title starts on fabric, matching the tab that is clicked by default.
        titleTop.text = "选择面料"
        groupOrder = findViewById(R.id.raido_group)
        raido_group_layout = findViewById(R.id.raido_group_layout)
        radio_1 = findViewById(R.id.radio_1)
        // The listener must be set before message 1075 performs a click, or the first fragment
        // would not be shown.
        groupOrder!!.setOnCheckedChangeListener(this)
        val map: HashMap<String, Any?> = HashMap()
        map["ShopItemId"] = productData.mShopItemId
        map["FlashSaleId"] = productData.mFlashSaleId
        // Asks for the tab names of this item and flash sale, passing mTabDatas and 1075 for the
        // result.
        YBRRequestInstance.request(
            this, getLifecycle(), true, true, mHandler,
            RequestModule.app, RequestType.AppItem, "getShopSubItemCraftTab", map, mTabDatas, 1075
        )
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later reads of intent, such as the result in message 2207,
        // see the new one.
        setIntent(intent)
    }

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        // This local shadows the field, so switching tabs never changes the starting position
        // taken from the intent.
        var selectedPosition = 0
        when (checkedId) {
            R.id.radio_0 -> {
                selectedPosition = 0
                titleTop.text = "选择面料"
            }

            R.id.radio_1 -> {
                selectedPosition = 1
                titleTop.text = "选择工艺"
            }

            R.id.radio_2 -> {
                // Without the craft tab, embroidery is the second visible tab, so its position
                // drops to 1; for example, fabric and embroidery get positions 0 and 1.
                if (radio_1.visibility == View.VISIBLE) {
                    selectedPosition = 2
                    titleTop.text = "选择刺绣"
                } else {
                    selectedPosition = 1
                    titleTop.text = "选择刺绣"
                }
            }
        }
        // radio_2's bold check uses the same shifted position: 2 when craft is shown, otherwise 1.
        if (radio_1.visibility == View.VISIBLE) {
            if (selectedPosition == 2) {
                (findViewById<View>(R.id.radio_2) as RadioButton).setTypeface(
                    Typeface.defaultFromStyle(
                        Typeface.BOLD
                    )
                )
            } else {
                (findViewById<View>(R.id.radio_2) as RadioButton).setTypeface(
                    Typeface.defaultFromStyle(
                        Typeface.NORMAL
                    )
                )
            }
        } else {
            if (selectedPosition == 1) {
                (findViewById<View>(R.id.radio_2) as RadioButton).setTypeface(
                    Typeface.defaultFromStyle(
                        Typeface.BOLD
                    )
                )
            } else {
                (findViewById<View>(R.id.radio_2) as RadioButton).setTypeface(
                    Typeface.defaultFromStyle(
                        Typeface.NORMAL
                    )
                )
            }
        }
        if (selectedPosition == 1) {
            radio_1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        } else {
            radio_1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
        }
        if (selectedPosition == 0) {
            (findViewById<View>(R.id.radio_0) as RadioButton).setTypeface(
                Typeface.defaultFromStyle(
                    Typeface.BOLD
                )
            )
        } else {
            (findViewById<View>(R.id.radio_0) as RadioButton).setTypeface(
                Typeface.defaultFromStyle(
                    Typeface.NORMAL
                )
            )
        }
        // Shows the fragment registered for selectedPosition in tabcontent, using the mapFragment
        // keys set in message 1075.
        FragmentSwitcher.showFragment(this, R.id.tabcontent, selectedPosition, mapFragment)
    }

    override fun onClick(view: View) {
        if (view.id == R.id.backimg) {
            finish()
        }
    }

    private var mIntenTrueForJumpMainTab = false

    /**
     * Builds the category row from productData.mProcessData. With more than one entry, the first
     * is highlighted and up to three entries get a titled button; clicking one highlights it and
     * sends message 251 with its index to handler. With one entry or none, the row is hidden, and
     * entries after the third get no button.
     */
    fun initTabView(contentView: View?, handler: Handler) {
        val productData = productData
        val datas = productData!!.mProcessData

        // contentView must be non-null, because the !! throws otherwise.
        val check_layout = contentView!!.findViewById<View>(R.id.check_layout)
        if (datas.size > 1) { //有多个工艺  就显示
            updateTabView(contentView, 0)
            val check_background1 = contentView.findViewById<View>(R.id.check_1)
            val check_background2 = contentView.findViewById<View>(R.id.check_2)
            val check_background3 = contentView.findViewById<View>(R.id.check_3)
            val titleTextView1 = contentView.findViewById<View>(R.id.checktitle_1) as TextView
            val titleTextView2 = contentView.findViewById<View>(R.id.checktitle_2) as TextView
            val titleTextView3 = contentView.findViewById<View>(R.id.checktitle_3) as TextView
            // All three buttons start hidden so that only as many reappear as there are entries;
            // two entries leave check_3 gone.
            check_background1.visibility = View.GONE
            check_background2.visibility = View.GONE
            check_background3.visibility = View.GONE
            for (i in datas.indices) {
                if (i == 0) {
                    check_background1.visibility = View.VISIBLE
                    titleTextView1.text = datas[i].mBigCategoryName
                    ViewClickBinder.bind(check_background1) {
                        updateTabView(contentView, 0)
                        // The index is sent as the message object, so the receiver learns which
                        // category was picked.
                        handler.obtainMessage(251, i).sendToTarget()
                    }
                }
                if (i == 1) {
                    check_background2.visibility = View.VISIBLE
                    titleTextView2.text = datas[i].mBigCategoryName
                    ViewClickBinder.bind(check_background2) {
                        updateTabView(contentView, 1)
                        handler.obtainMessage(251, i).sendToTarget()
                    }
                }
                if (i == 2) {
                    check_background3.visibility = View.VISIBLE
                    titleTextView3.text = datas[i].mBigCategoryName
                    ViewClickBinder.bind(check_background3) {
                        updateTabView(contentView, 2)
                        handler.obtainMessage(251, i).sendToTarget()
                    }
                }
            }
        } else {
            check_layout.visibility = View.GONE
        }
    }

    /**
     * Marks the underline at position as selected and bolds its title, clearing the other two; a
     * position outside 0..2 clears all three.
     */
    fun updateTabView(contentView: View?, position: Int) {
        val line1 = contentView!!.findViewById<View>(R.id.checkbottom_1)
        val line2 = contentView.findViewById<View>(R.id.checkbottom_2)
        val line3 = contentView.findViewById<View>(R.id.checkbottom_3)
        val titleTextView1 = contentView.findViewById<View>(R.id.checktitle_1) as TextView
        val titleTextView2 = contentView.findViewById<View>(R.id.checktitle_2) as TextView
        val titleTextView3 = contentView.findViewById<View>(R.id.checktitle_3) as TextView
        line1.isSelected = position == 0
        titleTextView1.setTypeface(
            if (position == 0) Typeface.defaultFromStyle(
                Typeface.BOLD
            ) else Typeface.defaultFromStyle(Typeface.NORMAL)
        )
        line2.isSelected = position == 1
        titleTextView2.setTypeface(
            if (position == 1) Typeface.defaultFromStyle(
                Typeface.BOLD
            ) else Typeface.defaultFromStyle(Typeface.NORMAL)
        )
        line3.isSelected = position == 2
        titleTextView3.setTypeface(
            if (position == 2) Typeface.defaultFromStyle(
                Typeface.BOLD
            ) else Typeface.defaultFromStyle(Typeface.NORMAL)
        )
    }
}
