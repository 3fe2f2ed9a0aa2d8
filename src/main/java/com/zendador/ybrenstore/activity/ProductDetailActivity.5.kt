package com.zendador.ybrenstore.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.zendador.base.util.FloatUtil
import com.zendador.base.util.ViewClickBinder
import com.zendador.base.util.DimenUtil
import com.zendador.base.util.ScreenUtil
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.DataModule.Data.YBRMeasureBodyData
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.adapter.CouponListAdapter
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.zendador.ybrenstore.view.TextDrawable
import com.bumptech.glide.Glide
import ly.count.android.sdk.CountlyScreenAutoTracker

class ProductDetailActivity : BaseActivity(), View.OnClickListener,
    CountlyScreenAutoTracker {
	private var pop_product_huodong_layout_parent: View? = null
	private var pop_window_white_layout: View? = null
	internal var pop_product_huodong_layout: View? = null
	private var pop_btn_summit: View? = null
	private var pop_image_back: View? = null
	internal var pop_imageLayout: View? = null
	private var pop_itemBg: ImageView? = null
	private var measure_data: TextDrawable? = null
	fun initImagePop(view: View, imageViewWiithHtml: YBRImageDataWithHtml): Float {
		if (imageViewWiithHtml.getmImgUrl() != null && imageViewWiithHtml.getmImgUrl()!!.isNotEmpty()) {
			// Height/width ratio of the pop image, falling back to 500/750 when a dimension is
			// missing; e.g. 500/750 on a 1080px-wide screen gives a 720px-tall image.
			val img_scale = FloatUtil.valueOrDefault(imageViewWiithHtml.getmHeight(), 500f) / FloatUtil.valueOrDefault(imageViewWiithHtml.getmWidth(), 750f)
			// Assumes pop_itemBg sits in a RelativeLayout and that initHuodong has already
			// assigned it; otherwise this cast throws.
			val rllp = pop_itemBg?.layoutParams as RelativeLayout.LayoutParams
			rllp.height = (ScreenUtil.screenWidth() * img_scale).toInt()
			rllp.width = RelativeLayout.LayoutParams.MATCH_PARENT

			pop_itemBg?.layoutParams = rllp


			// The asset fallback only applies to an empty URL, which the check above already rules
			// out, so the remote URL is what gets loaded.
			Glide.with(this@ProductDetailActivity).load(if (imageViewWiithHtml.getmImgUrl()!!.isEmpty()) "file:///android_asset/man_cashmere_default.png"
															else imageViewWiithHtml.getmImgUrl())
					.into(pop_itemBg!!)

			// Returned height is the scaled image height plus dp_94 for the rest of the pop;
			// callers get 0 when there is no image URL.
			return ScreenUtil.screenWidth() * img_scale + DimenUtil.getDimen(R.dimen.dp_94)
        }
		// 0 tells the caller there is no image to show.
		return 0f
	}

	fun initHuodong(view: View) {
		pop_window_white_layout = view.findViewById(R.id.pop_window_white_layout)
		pop_product_huodong_layout = view.findViewById(R.id.pop_product_huodong_layout)
		pop_product_huodong_layout_parent = view.findViewById(R.id.pop_product_huodong_layout_parent)
		pop_imageLayout = view.findViewById(R.id.pop_imageLayout)
		pop_btn_summit = view.findViewById(R.id.pop_btn_summit)
		if (pop_btn_summit != null) {
			ViewClickBinder.bind(pop_btn_summit!!, this)
		}
		pop_itemBg = view.findViewById<View>(R.id.itemBg) as ImageView
		pop_image_back = view.findViewById(R.id.image_back)
		val pop_product_huodong_layout1 = view.findViewById<View>(R.id.pop_product_huodong_layout1)
		val pop_huodong_name1 = view.findViewById<View>(R.id.pop_product_huodong_name1) as TextView
		val pop_huodong_name2 = view.findViewById<View>(R.id.pop_product_huodong_name2) as TextView
		val pop_huodong_name3 = view.findViewById<View>(R.id.pop_product_huodong_name3) as TextView
		val pop_huodong_title1_text = view.findViewById<View>(R.id.pop_product_huodong_title1) as TextView
		val pop_huodong_title2_text = view.findViewById<View>(R.id.pop_product_huodong_title2) as TextView
		val pop_huodong_title3_text = view.findViewById<View>(R.id.pop_product_huodong_title3) as TextView
		val pop_huodong_detail1 = view.findViewById<View>(R.id.pop_product_huodong_desc1) as TextView
		val pop_huodong_detail2 = view.findViewById<View>(R.id.pop_product_huodong_desc2) as TextView
		val pop_huodong_detail3 = view.findViewById<View>(R.id.pop_product_huodong_desc3) as TextView
		val pop_product_huodong_layout2 = view.findViewById<View>(R.id.pop_product_huodong_layout2)
		val pop_product_huodong_layout3 = view.findViewById<View>(R.id.pop_product_huodong_layout3)
		// Up to three sales notices are shown; a row is visible only when the list has an entry
		// for its index, so extra notices are never displayed.
		pop_product_huodong_layout1.visibility = if (dataObject.mSalesNoticeList.size > 0) View.VISIBLE else View.GONE
		pop_product_huodong_layout2.visibility = if (dataObject.mSalesNoticeList.size > 1) View.VISIBLE else View.GONE
		pop_product_huodong_layout3.visibility = if (dataObject.mSalesNoticeList.size > 2) View.VISIBLE else View.GONE
		ViewClickBinder.bind(pop_product_huodong_layout1, this)
		ViewClickBinder.bind(pop_product_huodong_layout2, this)
		ViewClickBinder.bind(pop_product_huodong_layout3, this)
		if (pop_image_back != null) {
			ViewClickBinder.bind(pop_image_back!!, this)
		}
        if (dataObject.mSalesNoticeList.size > 0) {
            val active = dataObject.mSalesNoticeList[0]
            pop_huodong_name1.text = active.mNoticeTitle
            pop_huodong_detail1.text = active.mNoticeMessage
            pop_huodong_title1_text.text = active.mNoticeTips
            // The tips label is hidden when the tips text is null or empty, so an empty row leaves
            // no gap.
            pop_huodong_title1_text.visibility = if (active.mNoticeTips == null || active.mNoticeTips!!.isEmpty()) View.GONE else View.VISIBLE
        }

        if (dataObject.mSalesNoticeList.size > 1) {
            val active = dataObject.mSalesNoticeList[1]
            pop_huodong_name2.text = active.mNoticeTitle
            pop_huodong_detail2.text = active.mNoticeMessage
            pop_huodong_title2_text.text = active.mNoticeTips
            pop_huodong_title2_text.visibility = if (active.mNoticeTips == null || active.mNoticeTips!!.isEmpty()) View.GONE else View.VISIBLE
        }
        if (dataObject.mSalesNoticeList.size > 2) {
            val active = dataObject.mSalesNoticeList[2]
            pop_huodong_name3.text = active.mNoticeTitle
            pop_huodong_detail3.text = active.mNoticeMessage
            pop_huodong_title3_text.text = active.mNoticeTips
            pop_huodong_title3_text.visibility =
                    if (active.mNoticeTips == null || active.mNoticeTips!!.isEmpty()) View.GONE else View.VISIBLE
        }
	}
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		when (requestCode) {
			// 172 reloads the product and the package count so both reflect whatever changed in
			// the launched screen.
			172 -> {
				//重新请求商品
				getProProductDetail()
				getMallPackageCount()
			}

			// result of the measure selection started by jumpSelectMeasure
			2 -> if (resultCode == Activity.RESULT_OK && data != null) {
				val measure_data = data.getSerializableExtra("IntentSerialObject") as YBRMeasureBodyData
				dataObject.mUserDefaultBodyMeasureId = measure_data.mBodyMeasureId
				dataObject.mUserDefaultBodyMeasureName = measure_data.mName
				// An empty measure id from the picker means no body was chosen, so the default
				// body for this product type is fetched instead.
				if (dataObject.mUserDefaultBodyMeasureId == null || dataObject.mUserDefaultBodyMeasureId!!.isEmpty()) {
					// The default body lookup needs the logged-in cellphone, so it only runs after
					// checkLogin passes.
					if (checkLogin()) {
						val hash = hashMapOf<String, Any>()
						hash["LoginCellphone"] = UserManager.getInstance().userInfo.mCellphone
						hash["ShopItemId"] = dataObject.getmShopItemId()
						hash["ProductType"] = dataObject.mProductType
						hash["Gender"] = dataObject.mGender
						hash["FlashSaleId"] = dataObject.getmFlashSaleId()
						// 139: request code of the default body lookup
						YBRRequestInstance.request(this,
								lifecycle,
								false,
								mHandler,
								ApiRequest.RequestModule.app,
								ApiRequest.RequestType.user,
								"getDefaultUserBodyByProductType",
								hash,
								dataObject,
								139)
					}
				} else {
					// Product type "3" needs fabric data for the chosen measure before the UI
					// updates; other types refresh the AI notice directly.
					if (dataObject.mProductType == "3") {
						getFabricByMeasureId(dataObject.mUserDefaultBodyMeasureId)
					}else{
						updateAINoticeUI()
					}
				}
			}

			246 -> if (resultCode == Activity.RESULT_OK && data != null) {
				// 246 replaces the whole product object with the one returned, so button text and
				// notice are rebuilt from it.
				dataObject = data.getSerializableExtra("IntentSerialObject") as YBRPreProductData
				setButtonText()
				updateAINoticeUI()
			}
		}
	}

	override fun onBackPressed() {
		// Back closes an open popup first, then a visible comment list, and only then leaves the
		// screen.
		if (popupWindow != null && popupWindow!!.isShowing) {
			popupWindow?.dismiss()
		} else if (findViewById<RecyclerView>(R.id.commentlistview).visibility == View.VISIBLE) {
			findViewById<RecyclerView>(R.id.commentlistview).visibility = View.GONE
			// Scrolling by -scrollY returns the scroll view to the top after the comment list is
			// hidden.
			findViewById<NestedScrollView>(R.id.scroll_layout).smoothScrollBy(0, -findViewById<NestedScrollView>(R.id.scroll_layout).scrollY)
		} else {
			super.onBackPressed()
			back()
		}
	}

	fun initView(shareCouponView: View) {
		val lv = shareCouponView.findViewById<View>(R.id.lv_coupon_list) as ListView
		// More than two coupons caps the list at 60% of screen height, e.g. 1920px gives 1152px,
		// so it scrolls instead of growing.
		if (dataObject.mCouponData.getmCouponList().size > 2) {
			val llp = lv.layoutParams as LinearLayout.LayoutParams
			llp.height = (ScreenUtil.screenHeight() * 0.6f).toInt()
		}
		// Requires a non-null activity id; a null one throws here.
		lv.adapter = CouponListAdapter(this, dataObject.mCouponData!!.getmActivityId()!!, dataObject.mCouponData.getmCouponList())
	}

	fun jumpSelectMeasure() {
		// An activated measure view means the user already has measures, so the picker is opened;
		// otherwise the add-measure screen opens with OneForAdd set.
		if (measure_data != null && measure_data!!.isActivated) {
			val intent = Intent(this@ProductDetailActivity, MeasureListActivity::class.java)
			intent.putExtra("Gender", dataObject.mGender)
			intent.putExtra("ShopItemId", dataObject.mShopItemId)
			intent.putExtra("IntentSerialObject", dataObject)
			// Both branches use request code 2 so onActivityResult handles the chosen measure the
			// same way.
			startActivityForResult(intent, 2)
		} else {
			val intent = Intent(this@ProductDetailActivity, MeasureDataAddActivity::class.java)
			intent.putExtra("IntentSerialFlag", "ProductDetail")
			intent.putExtra("Gender", dataObject.mGender)
			intent.putExtra("ShopItemId", dataObject.mShopItemId)
			intent.putExtra("OneForAdd", "1")
			intent.putExtra("IntentSerialObject2", dataObject)
			startActivityForResult(intent, 2)
		}
	}

	/**
	 * Must be assigned before any method here reads it, or access throws.
	 */
	lateinit var dataObject:YBRPreProductData
}
