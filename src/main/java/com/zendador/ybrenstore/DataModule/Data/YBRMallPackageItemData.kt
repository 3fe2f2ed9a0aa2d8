/*
 * Holds a notice message, a VIP upgrade notice and an image-with-HTML block, all read from JSON.
 * There is no JSON constructor, so callers build it empty and then call jsonToObj. That method
 * sets only the keys that are present, and it parses VipH5Info into the existing mVipH5Info object
 * in place rather than replacing it.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONObject

class YBRMallPackageItemData : BaseJsonData() {
	var mNoticeMsg: String = ""
	private var mVIPUpdateNotice: String? = null
	private var mVipH5Info: YBRImageDataWithHtml = YBRImageDataWithHtml()

	fun getmVIPUpdateNotice(): String? {
		return mVIPUpdateNotice
	}

	fun setmVIPUpdateNotice(mVIPUpdateNotice: String?) {
		this.mVIPUpdateNotice = mVIPUpdateNotice
	}

	fun getmVipH5Info(): YBRImageDataWithHtml {
		return mVipH5Info
	}

	fun setmVipH5Info(mVipH5Info: YBRImageDataWithHtml) {
		this.mVipH5Info = mVipH5Info
	}

	/**
	 * Keys are read in the order written. If a read throws, fields read earlier keep their new
	 * values and later fields keep their old ones. The error is only printed.
	 */
	override fun jsonToObj(pObj: JSONObject?) {
		if (pObj != null) {
			try {
				if (pObj.has(Constants.NoticeMsg)) {
					mNoticeMsg = pObj.getString(Constants.NoticeMsg)
				}
				if (pObj.has(Constants.VIPUpdateNotice)) {
					mVIPUpdateNotice = pObj.getString(Constants.VIPUpdateNotice)
				}
				if (pObj.has(Constants.VipH5Info)) {
					mVipH5Info.jsonToObj(pObj.getJSONObject(Constants.VipH5Info))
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
		const val NoticeMsg = "NoticeMsg"
		const val VIPUpdateNotice = "VIPUpdateNotice"
		const val VipH5Info = "VipH5Info"
	}

}
