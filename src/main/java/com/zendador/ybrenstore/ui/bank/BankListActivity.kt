/*
 * Lists the current user's bank cards with pull-to-refresh and lets the user add one, delete one
 * after a confirmation dialog, or return an available card to the caller. Both onResume and a pull
 * to refresh call viewModel.loadBankList with loginUserId, and the getBankList observer either
 * fills the adapter or shows the empty state. When the starting intent sets trueForGetResult,
 * tapping an available row ends the activity with that BankData as the RESULT_OK result.
 */
package com.zendador.ybrenstore.ui.bank

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.zendador.base.adapter.BaseViewHolder
import com.zendador.base.adapter.OnItemChildClickListener
import com.zendador.base.adapter.SimpleRecyclerAdapter
import com.zendador.base.base.BaseActivity
import com.zendador.base.util.setClickListener
import com.zendador.base.util.ScreenUtil
import com.zendador.base.util.ToastManager
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.enumBase.EnumDialog
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.util.CommonDialog
import com.zendador.ybrenstore.util.PhoneMaskUtil
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import kotlinx.android.synthetic.main.bank_list_item.view.*
import kotlinx.android.synthetic.main.bank_list_layout.*
import java.util.HashMap

class BankListActivity : BaseActivity<BankListViewModel>(),View.OnClickListener {
    /**
     * The adapter is created in initView, and the observer reaches it through ?. calls.
     */
    private var bankAdapter: SimpleRecyclerAdapter<BankData>? = null

    override fun getLayoutResID(): Int {
        return R.layout.bank_list_layout
    }

    override fun initView() {
        super.initView()
        setActionbarTitle("我的银行卡")
        setEmptyImage(R.drawable.img_empty_card)
        setEmptyText("暂无银行卡")
        setClickListener(bankAdd, this)


        //为true时为选择状态
        if (intent.hasExtra("trueForGetResult")){
            // The flag stays false unless the extra is present, so a plain launch shows the list
            // in browse-only mode.
            trueForGetResult = intent.getBooleanExtra("trueForGetResult",false)
        }




        bankAdapter = object : SimpleRecyclerAdapter<BankData>(R.layout.bank_list_item,this){
            override fun bindItem(holder: BaseViewHolder<BankData>, data: BankData) {
               //设置宽度
                var itemParams = holder.rootView.itemLayout.layoutParams;
                // Each bind forces the row to the full screen width, regardless of the
                // RecyclerView's own width.
                itemParams.width = ScreenUtil.getScreenWidth();
               holder.rootView.itemLayout.layoutParams = itemParams;
                // For example, bankName A with branchName B displays as "A-B".
                holder.rootView.bankName.text = data.bankName +"-"+data.branchName
                holder.rootView.bankCity.text = data.city
                // Selected state is the inverse of isAvailable: an unavailable card draws its
                // three texts as selected and also shows bankNotice.
                holder.rootView.bankName.isSelected = !data.isAvailable
                holder.rootView.bankCity.isSelected = !data.isAvailable
                holder.rootView.bankCardNum.isSelected = !data.isAvailable
                // Only the masked form of the card number reaches the UI.
                holder.rootView.bankCardNum.text = PhoneMaskUtil.maskCardNumber(data.cardNumber)
                holder.rootView.bankNotice.visibility = if (data.isAvailable) View.GONE else View.VISIBLE
                // All three child ids go to the child listener, but that listener handles only
                // delete and itemLayout, so a tap on bankSelect does nothing there.
                holder.addOnClickListener(R.id.delete)
                holder.addOnClickListener(R.id.bankSelect)
                holder.addOnClickListener(R.id.itemLayout)
            }
        }
        bankAdapter?.let {
            val listener = object : OnItemChildClickListener<BankData>{
                override fun onItemChildClick(view: View,data: BankData) {
                    // Deletion waits for the right button; the left button only closes the dialog.
                    if (view.id == R.id.delete ){
                        //构造dialog
                        var  dialog = CommonDialog.create(this@BankListActivity, EnumDialog.btn_text2sub,false)

                        dialog.setTitle("确认删除")
                        dialog.setLeftText("再想想")
                        dialog.setLeftClickListener(View.OnClickListener {
                            dialog.dismiss()
                            SensorsDataAutoTrackHelper.trackViewOnClick(it)
                        })
                        dialog.setRightText("确认")
                        dialog.setRightClickListener(View.OnClickListener {
                            dialog.dismiss()
                            // The request identifies the card by data.id and the user by the
                            // current login id; the list is not reloaded here.
                            var   paramsMap = HashMap<String,Any>()
                            paramsMap.put("bankId",data.id)
                            paramsMap.put("loginUserId", UserManager.current().userInfo().mUserId)
                            viewModel.deleteBank(paramsMap)
                            SensorsDataAutoTrackHelper.trackViewOnClick(it)
                        })

                        dialog.show()
                    }
                    // Outside selection mode a row tap is ignored. In selection mode an
                    // unavailable card only shows a toast and the activity stays open.
                    if (view.id == R.id.itemLayout){
                        if(!trueForGetResult){
                            return
                        }
                        if (data.isAvailable){
                            var intent = Intent()
                            // The card goes back under IntentSerialObject, the same key this app
                            // uses for other serialized intent payloads.
                            intent.putExtra("IntentSerialObject",data)
                            setResult(Activity.RESULT_OK,intent)
                            finish()
                        }else{
                            ToastManager.getInstance().showToast("当前状态不可选")
                        }

                    }

                }
            }
            it.setOnChildClickListener(listener)
        }
        recycleview.adapter = bankAdapter

        // A pull sends the same request as onResume, and the observer ends the refresh spinner
        // when the list arrives.
        refresh_layout.setOnRefreshListener {
            var   paramsMap = HashMap<String,Any>()
            paramsMap.put("loginUserId", UserManager.current().userInfo().mUserId)
            viewModel.loadBankList(paramsMap)
        }
        // Load-more is disabled because the whole list arrives in a single response.
        refresh_layout.setEnableLoadMore(false)
        recycleview.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    }

    override fun initViewObservable() {
        super.initViewObservable()



        viewModel.getBankList().observe(this, Observer {
            // finishRefresh runs on every emission, including loads started by onResume that never
            // showed a spinner.
            refresh_layout.finishRefresh()
            // A null or empty list clears the rows and shows the empty view. The non-empty branch
            // does not hide that view; onResume hides it before each load.
            if (it == null || it.isEmpty() ) {
                bankAdapter?.clear()
                setEmptyVisible(true)
            } else {
                bankAdapter?.replaceAll(it)
            }
        })
    }
    /**
     * The initializer runs at construction, before initView can overwrite it from the intent.
     */
    private var trueForGetResult = false;

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
      when (v?.id) {
          R.id.bankAdd->{
              // This starts without a result request; a newly added card shows up because onResume
              // reloads the list on return.
              startActivity(Intent(this, BankAddActivity::class.java))
          }
      }
      SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }


    /**
     * The list is reloaded on every resume, which covers the first display and returning from
     * another screen.
     */
    override fun onResume() {
        super.onResume()

        setEmptyVisible(false)
        var   paramsMap = HashMap<String,Any>()
        paramsMap.put("loginUserId",UserManager.current().userInfo().mUserId)
        viewModel.loadBankList(paramsMap)
    }


}
