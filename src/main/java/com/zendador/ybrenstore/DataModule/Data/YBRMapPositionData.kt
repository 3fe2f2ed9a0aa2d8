/*
 * Stores a named map position whose latitude and longitude are kept as the raw strings from JSON,
 * not parsed as numbers. The no-argument constructor leaves all three fields null. The JSON
 * constructor fills whichever of Name, Latitude and Longtitude are present and prints any parse
 * error instead of throwing.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONObject

/**
 * 专用的地图位置数据
 */
class YBRMapPositionData : BaseJsonData {

	var mName: String? = null
	var mLatitude: String? = null
	var mLongtitude: String? = null

	companion object {
		private val serialVersionUID = 1L
	}

	constructor() : super() {
	}

	constructor(json: JSONObject?) : super() {
		try {
			jsonToObj(json)
		} catch (e: Exception) {
			e.printStackTrace()
		}

	}

	fun getmLongtitude(): String? {
		return mLongtitude
	}

	fun getmName(): String? {
		return mName
	}

	override fun jsonToObj(pObj: JSONObject?) {
		if (pObj != null) {
			try {
				if (pObj.has(Constants.Name)) {
					mName = pObj.getString(Constants.Name)
				}
				if (pObj.has(Constants.Latitude)) {
					mLatitude = pObj.getString(Constants.Latitude)
				}
				if (pObj.has(Constants.Longtitude)) {
					mLongtitude = pObj.getString(Constants.Longtitude)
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
		const val Name = "Name"
		const val Latitude = "Latitude"
		/**
		 * The JSON must use this exact key spelling for mLongtitude to be filled.
		 */
		const val Longtitude = "Longtitude"
	}


}
