/*
 * Lists the user's saved body measurement records so one can be picked and returned to the caller
 * under the "IntentSerialObject" extra. initParam reads the gender, shop item id and product data
 * from the Intent, and they are passed on to MeasureAdapter and MeasureAddActivity. onResume
 * requests the list after a login check, so it reloads every time the screen comes back. The list
 * observer shows the fail or empty state and refills the adapter. A selection from the view model
 * finishes the screen, and a successful add changes what is returned.
 */
package com.zendador.ybrenstore.ui.measure.list

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendador.base.base.BaseActivity
import com.zendador.base.util.setOnClick
import com.zendador.ybrenstore.DataModule.Data.YBRMeasureBodyData
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.ui.arrangement.ArrangementNewActivity
import com.zendador.ybrenstore.ui.measure.add.MeasureAddActivity

class MeasureListActivity : BaseActivity<MeasureViewModel>(), View.OnClickListener {

    override fun getLayoutResID(): Int {
        return R.layout.measurelist_recycleview_layout
    }

   /**
    * Assigned in initView; the measureList observer calls replaceAll on it, so it must exist
    * before the first emission.
    */
   private lateinit var measureAdapter: MeasureAdapter

   var mProductData : YBRPreProductData? = null
    var mShopItemId : String? = null
    /**
     * The default is replaced in initParam by the "Gender" extra, which is null when that extra is
     * absent.
     */
    var mGender : String? ="男"
    /**
     * Becomes true once MeasureAddActivity returns RESULT_OK for request 126. After that,
     * finishWithResult returns an empty record no matter what was selected.
     */
    var mTrueForDeleteCurrent: Boolean = false

    override fun initParam() {
        super.initParam()
        mTrueForDeleteCurrent = false
        mGender = intent.getStringExtra("Gender")
        mShopItemId = intent.getStringExtra("ShopItemId")
        // The nullable cast leaves mProductData null when the extra is missing, which also hides
        // the add action below.
        mProductData = intent.getSerializableExtra("IntentSerialObject") as YBRPreProductData?
    }

    override fun initView() {
        super.initView()
        setActionbarTitle("选择身材数据")
        // Retry re-requests the list. The empty button opens the same arrangement screen as the
        // bottom bar.
        setFailButton{
            viewModel.requestMeasureList()
        }

        setEmptyButton{
            val gotoArrange = Intent(this@MeasureListActivity,ArrangementNewActivity::class.java)
            startActivity(gotoArrange)
        }

        findViewById<LinearLayout>(R.id.bottom_arrange_layout).setOnClick(this@MeasureListActivity)


        // Only product type "3" offers adding a record. Request code 126 links the result to
        // onActivityResult.
        if(mProductData?.mProductType == "3"){
            setActionbarAction("新增"){
                val addIntent = Intent(this@MeasureListActivity, MeasureAddActivity::class.java)
                addIntent.putExtra("Gender", mGender)
                addIntent.putExtra("ShopItemId", mShopItemId)
                addIntent.putExtra("OneForAdd","1")
                addIntent.putExtra("IntentSerialFlag","MeasureList")
                addIntent.putExtra("IntentSerialObject2", mProductData)
                startActivityForResult(addIntent,126)
            }
        }


        measureAdapter = MeasureAdapter(this@MeasureListActivity,viewModel,mProductData, mShopItemId, gender = mGender)
        findViewById<RecyclerView>(R.id.rv_measure).adapter= measureAdapter
        findViewById<RecyclerView>(R.id.rv_measure).layoutManager = LinearLayoutManager(this@MeasureListActivity)


    }

    override fun initViewObservable() {
        super.initViewObservable()
        // A null list marks a failed request and an empty one marks no records. replaceAll still
        // receives either value. onResume clears both states before each new request.
        viewModel.measureList().observe(this, Observer {
            if (it == null) {
                setFailVisible(true)
            } else {
                if (it.isEmpty()) {
                    setEmptyVisible(true)
                }

            }
            // The view model decides the bottom bar's visibility again on every emission.
            if(viewModel.shouldHideArrange()){
                findViewById<LinearLayout>(R.id.bottom_arrange_layout).visibility = View.GONE
            }else{
                findViewById<LinearLayout>(R.id.bottom_arrange_layout).visibility = View.VISIBLE
            }
            measureAdapter.replaceAll(it)
        })

        viewModel.selectedMeasure().observe(this, Observer {
            finishWithResult(it)
        })
    }




    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        // Any other result leaves the flag unchanged.
        if (requestCode == 126 && resultCode == RESULT_OK) {
            mTrueForDeleteCurrent = true
        }

    }

    /**
     * Back takes the same exit path with no selection.
     */
    override fun onBackPressed() {
        finishWithResult(null)
    }

    // After a new entry was added, an empty body data is returned instead of the selection
    private fun finishWithResult(bodyData: YBRMeasureBodyData?) {
        if (mTrueForDeleteCurrent) {
            val productDetailIntent = Intent()

            productDetailIntent.putExtra("IntentSerialObject", YBRMeasureBodyData())

            setResult(RESULT_OK, productDetailIntent)
        } else {
            // With no add and no selection, setResult is never called, so the caller receives the
            // default cancelled result.
            if (bodyData != null) {
                val productDetailIntent = Intent()

                productDetailIntent.putExtra("IntentSerialObject", bodyData)

                setResult(RESULT_OK, productDetailIntent)

            }
        }
        finish()
    }

    override fun onClick(view: View?) {
        when(view?.id){
            R.id.bottom_arrange_layout->{
                val gotoArrange = Intent(this@MeasureListActivity,ArrangementNewActivity::class.java)
                startActivity(gotoArrange)
            }
        }
    }

    /**
     * Only when checkLogin(true) passes are the fail and empty states cleared and the list fetched
     * again.
     */
    override fun onResume() {
        super.onResume()
        if(checkLogin(true)){
            setFailVisible(false)
            setEmptyVisible(false)
            viewModel.requestMeasureList()

        }
    }


}
