/*
 * Parses an end time, an original price, an activity price, a product image and a corner icon from
 * the JSON passed to the constructor. The init block calls jsonToObj, which copies each string key
 * that is present. It then hands the ContentImg and Corner objects to the two YBRImageDataWithHtml
 * instances, which fill themselves in place. Prices and end time stay as raw strings and remain
 * null when their keys are absent.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONObject

/**
 * 商城抢购的数据结构
 */
class YBRMallQiangData(json: JSONObject?) : BaseJsonData() {
	var mEndTime: String? = null
	var mOriginalPrice: String? = null
	var mActivityPrice: String? = null
	/**
	 * 商品图片链接
	 */
	var mPreProduct = YBRImageDataWithHtml()
	var mCorner = YBRImageDataWithHtml()

	companion object {
		private val serialVersionUID = 1L
	}

	/**
	 * This block must stay below the property declarations. Initializers run in text order, so
	 * moving it up would run jsonToObj before mPreProduct and mCorner are initialized.
	 */
	init {
		try {
			jsonToObj(json)
		} catch (e: Exception) {
			e.printStackTrace()
		}

	}

	fun getmActivityPrice(): String? {
		return mActivityPrice
	}

	fun getmCorner(): YBRImageDataWithHtml {
		return mCorner
	}

	fun getmEndTime(): String? {
		return mEndTime
	}

	fun getmOriginalPrice(): String? {
		return mOriginalPrice
	}

	fun getmPreProduct(): YBRImageDataWithHtml {
		return mPreProduct
	}

	override fun jsonToObj(pObj: JSONObject?) {
		if (pObj != null) {
			try {
				if (pObj.has(Constants.EndTime)) {
					mEndTime = pObj.getString(Constants.EndTime)
				}
				if (pObj.has(Constants.OriginalPrice)) {
					mOriginalPrice = pObj.getString(Constants.OriginalPrice)
				}
				if (pObj.has(Constants.ActivityPrice)) {
					mActivityPrice = pObj.getString(Constants.ActivityPrice)
				}
				// Each image block has its own silent catch. A ContentImg value that is not an
				// object therefore does not stop the Corner read that follows, and it leaves
				// mPreProduct unchanged.
				if (pObj.has(Constants.ContentImg)) {
					try {
						mPreProduct.jsonToObj(pObj.getJSONObject(Constants.ContentImg))
					} catch (e: Exception) {
					}

				}
				if (pObj.has(Constants.Corner)) {
					try {
						mCorner.jsonToObj(pObj.getJSONObject(Constants.Corner))
					} catch (e: Exception) {
					}

				}
			} catch (e: Exception) {
				e.printStackTrace()
			}
		}

	}

	/**
	 * 数据字段和本地字段对应的数据结构
	 */
	object Constants {
		const val EndTime = "EndTime"
		const val OriginalPrice = "OriginalPrice"
		const val ActivityPrice = "ActivityPrice"
		/**
		 * 图片链接数据的字段集合
		 */
		const val ContentImg = "ContentImg"
		/**
		 * 右上角图标
		 */
		const val Corner = "Corner"

		/**
		 * Html文件链接
		 */
		const val HtmlUrl = "HtmlUrl"
		/**
		 * 图片宽度
		 */
		const val Width = "Width"
		/**
		 * 图片高度
		 */
		const val Height = "Height"
		/**
		 * 数据名字
		 */
		const val Name = "Name"
		const val Type = "Type"
	}
}
