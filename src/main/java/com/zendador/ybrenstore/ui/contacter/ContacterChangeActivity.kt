/*
 * Shows a screen for changing a contacter: it reads a YBRContacterData from the launching intent
 * into the view model, shows its photo and name, and lists fixed change reasons as single-choice
 * radio items in a two-column grid. Picking a reason stores its text in selectedStr and redraws
 * the list so only that item appears selected. Submitting checks that a reason was chosen, then
 * opens ContacterChangeSuccessActivity. selectedStr is the only state shared between the list
 * binding, the click listener and submitChange.
 */
package com.zendador.ybrenstore.ui.contacter

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zendador.base.adapter.BaseViewHolder
import com.zendador.base.adapter.OnItemClickListener
import com.zendador.base.adapter.SimpleRecyclerAdapter
import com.zendador.base.base.BaseActivity
import com.zendador.base.util.setOnClick
import com.zendador.base.util.SizeUtils
import com.zendador.base.util.ToastUtil
import com.zendador.base.widget.GridSpacingItemDecoration as GridSpaceItemDecoration
import com.zendador.ybrenstore.DataModule.Data.YBRContacterData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.util.ImageLoader
import com.zendador.ybrenstore.view.RoundCornerImageView
import com.zendador.ybrenstore.view.TextDrawable

class ContacterChangeActivity : BaseActivity<ContacterChangeViewModel>(), View.OnClickListener {

    private val activityResultBank = 3001
    private var reasonAdapter : SimpleRecyclerAdapter<String>? = null
    /**
     * An empty string means no reason is chosen yet; submitChange refuses to continue while it
     * stays empty.
     */
    var selectedStr : String = ""


    private fun initReasonList(){
        reasonAdapter = object : SimpleRecyclerAdapter<String>(R.layout.contacter_list_item, this){
            override fun bindItem(holder: BaseViewHolder<String>, data: String) {
                holder.getView().findViewById<TextView>(R.id.radioText).text = data
                val radioTextView : TextDrawable = holder.getView().findViewById<TextDrawable>(R.id.radio)
                // Selection is worked out again on every bind by comparing each row's text with
                // selectedStr, so no per-row flag is kept.
                radioTextView.isSelected = data.equals(selectedStr)
                holder.addOnClickListener(cn.udesk.R.id.radio)
                holder.addOnClickListener(R.id.radioText)
            }

        }
        reasonAdapter?.setOnItemClickListener(object : OnItemClickListener<String>{
            override fun onItemClick(view: View, data: String) {
                // The adapter is fully refreshed after the store so the previously marked row is
                // rebound and loses its selected state.
                selectedStr = data
                reasonAdapter?.notifyDataSetChanged()
            }
        })
        findViewById<RecyclerView>(R.id.recycleview).setAdapter(reasonAdapter as RecyclerView.Adapter<RecyclerView.ViewHolder>)
        val decoration = GridSpaceItemDecoration(2, SizeUtils.getDimen(R.dimen.dp_10))
        findViewById<RecyclerView>(R.id.recycleview).addItemDecoration(decoration)
        // The span count of 2 matches the column count given to the spacing decoration, so the six
        // reasons fill three rows.
        findViewById<RecyclerView>(R.id.recycleview).layoutManager = androidx.recyclerview.widget.GridLayoutManager(this, 2)
        val reasonArray = listOf("服务不满意", "上门不准时", "顾问态度不好", "顾问不专业", "衣服不合身", "其他")
        reasonAdapter?.replaceAll(reasonArray)
    }

    private fun bindContacterInfo(){
        // If initParam stored no contacter, these safe calls pass null on to the image loader and
        // the text views.
        ImageLoader.loadImage(findViewById<RoundCornerImageView>(R.id.card_view), this, viewModel.contacterData.value?.mPhotoUrl)
        findViewById<TextView>(R.id.name).setText(viewModel.contacterData.value?.mRealName)
        findViewById<TextView>(R.id.desc).setText("最近服务时间："+viewModel.contacterData.value?.mRealName)
    }


    override fun initParam() {
        super.initParam()
        // Only an extra that is a YBRContacterData is stored; otherwise the view model's value is
        // left as it was.
        if( intent.getSerializableExtra("IntentSerialObject") != null && ( intent.getSerializableExtra("IntentSerialObject") is  YBRContacterData) ){
            viewModel.contacterData.value = intent.getSerializableExtra("IntentSerialObject") as ( YBRContacterData )
        }
    }

    override fun initView() {
        super.initView()
        setActionbarTitle("更换顾问")
        bindContacterInfo()
        initReasonList()
        findViewById<LinearLayout>(R.id.contacter_change_commit).setOnClick(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }


    override fun initViewObservable() {
        super.initViewObservable()
    }

    override fun onResume() {
        super.onResume()
    }


    public fun submitChange(){
        // Without a chosen reason, the method shows a toast and stops before opening the success
        // screen.
        if( selectedStr.isEmpty() ){
            ToastUtil.ToastManager.getInstance().show("请选择更换理由")
            return
        }
        val intent = Intent(this@ContacterChangeActivity, ContacterChangeSuccessActivity::class.java)
        startActivity(intent)
    }




    override fun getLayoutResID(): Int = R.layout.contacter_change_layout



    override fun onClick(v:View?) {
        when( v?.id){
            // In this class only the commit view is registered with this listener, so the other
            // ids here respond only if registered elsewhere.
            R.id.back, R.id.server_feedback -> { finish(); }
            R.id.parent_report, R.id.contacter_change_commit -> {
                submitChange()
            }
        }
    }
}
