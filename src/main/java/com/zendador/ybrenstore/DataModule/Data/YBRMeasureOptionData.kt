/*
 * Describes one measurement option: its key, unit, hint, name and current value, a notice block,
 * and a list of selectable option items, all read from JSON. jsonToObj copies the string keys that
 * are present and fills mMeasureNotice in place only when the notice is a JSON object. It also
 * rebuilds mMeasureOption from the MeasureOption array. The fabric fields and the process item
 * list are never read from JSON; they change only through their setters or direct assignment.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONArray
import org.json.JSONObject

/**
 * 自定义类型下选项数据
 */
class YBRMeasureOptionData : BaseJsonData {

	var mMeasureKey: String = ""

	var mMeasureUnit: String? = null
	var mMeasureHint: String? = null
	var mMeasureName: String? = null
	var mMeasureValue: String? = null
	var mMeasureNotice: YBRImageDataWithHtml = YBRImageDataWithHtml()
	var mMeasureOption: MutableList<YBRPOptionItemData> = mutableListOf()

	var mFabricComposition: String? = null
	var mFabricColor: String? = null
	var mFabricImgUrl: String? = null

	var mYBRProcessItem: MutableList<YBRProcessItemData> = mutableListOf()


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

	fun getmFabricColor(): String? {
		return mFabricColor
	}

	fun setmFabricColor(mFabricColor: String?) {
		this.mFabricColor = mFabricColor
	}

	fun getmFabricComposition(): String? {
		return mFabricComposition
	}

	fun setmFabricComposition(mFabricComposition: String?) {
		this.mFabricComposition = mFabricComposition
	}

	fun getmFabricImgUrl(): String? {
		return mFabricImgUrl
	}

	fun setmFabricImgUrl(mFabricImgUrl: String?) {
		this.mFabricImgUrl = mFabricImgUrl
	}

	fun getmMeasureKey(): String {
		return mMeasureKey
	}

	fun getmMeasureName(): String? {
		return mMeasureName
	}

	fun getmMeasureNotice(): YBRImageDataWithHtml {
		return mMeasureNotice
	}

	fun setmMeasureNotice(mMeasureNotice: YBRImageDataWithHtml) {
		this.mMeasureNotice = mMeasureNotice
	}

	fun getmMeasureUnit(): String? {
		return mMeasureUnit
	}

	fun getmMeasureValue(): String? {
		return mMeasureValue
	}

	fun setmMeasureValue(mMeasureValue: String?) {
		this.mMeasureValue = mMeasureValue
	}

	fun getmYBRProcessItem(): MutableList<YBRProcessItemData> {
		return mYBRProcessItem
	}

	override fun jsonToObj(pObj: JSONObject?) {
		if (pObj != null) {
			try {
				if (pObj.has(Constants.MeasureUnit)) {
					mMeasureUnit = pObj.getString(Constants.MeasureUnit)
				}
				if (pObj.has(Constants.MeasureKey)) {
					mMeasureKey = pObj.getString(Constants.MeasureKey)
				}
				if (pObj.has(Constants.MeasureHint)) {
					mMeasureHint = pObj.getString(Constants.MeasureHint)
				}
				if (pObj.has(Constants.MeasureName)) {
					mMeasureName = pObj.getString(Constants.MeasureName)
				}
				if (pObj.has(Constants.MeasureValue)) {
					mMeasureValue = pObj.getString(Constants.MeasureValue)
				}
				if (pObj.has(Constants.MeasureNotice)) {
					// The type check means a notice given as a string or as JSON null is skipped
					// rather than thrown on. A throw here would abort the outer try and skip the
					// option list.
					val obj = pObj.get(Constants.MeasureNotice)
					if (obj != null && obj is JSONObject) {
						mMeasureNotice.jsonToObj(pObj.getJSONObject(Constants.MeasureNotice))
					}

				}
				if (pObj.has(Constants.MeasureOption)) {
					val obj = pObj.get(Constants.MeasureOption)
					// The list is cleared only once an array is confirmed. A missing or non-array
					// MeasureOption therefore keeps the previous options, while parsing a valid
					// array again replaces the list rather than appending to it.
					if (obj != null && obj is JSONArray) {
						mMeasureOption.clear()
						val array = pObj.getJSONArray(Constants.MeasureOption)
						var index = 0
						val len = array.length()
						// A do-while body always runs at least once, so this guard keeps an empty
						// array from reaching getJSONObject(0).
						if (len > 0) {
							do {
								try {
									// index advances before the read can fail, so a bad element is
									// skipped and the loop moves on. For example, with [obj, "x",
									// obj], len is 3; element 1 throws and is printed, and two
									// options are added.
									val optionObj = array.getJSONObject(index++)
									val info = YBRPOptionItemData(optionObj)
									mMeasureOption.add(info)
								} catch (e: Exception) {
									e.printStackTrace()
								}

							} while (index < len)
						}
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
		const val MeasureUnit = "MeasureUnit"
		const val MeasureKey = "MeasureKey"
		const val MeasureHint = "MeasureHint"
		const val MeasureOption = "MeasureOption"
		const val MeasureName = "MeasureName"
		const val MeasureValue = "MeasureValue"
		const val MeasureNotice = "MeasureNotice"
	}


}
