/*
 * Holds one set of body-measurement data: its type, id, name, relation, gender, and default and
 * editable flags, all parsed from a JSON object. Both constructors run the property initializers
 * first. As a result, the JSON constructor's call to jsonToObj overwrites the built-in defaults
 * only for keys the object contains. getNameByType turns a type code into a display label; it
 * works on its argument, not on the stored mBodyMeasureType.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONObject

/**
 * 测量身材数据的数据结构
 */
class YBRMeasureBodyData : BaseJsonData {

	var mBodyMeasureType: String = ""
	var mBodyMeasureId: String? = null
	var mName: String? = null
	var mLookItemId: String? = null
	/**
	 * These literal defaults survive parsing whenever the matching key is missing. An empty JSON
	 * object therefore leaves OneForKnowBodyData, Relative, Gender and BodyMeasureEditAble exactly
	 * as set here.
	 */
	var mOneForKnowBodyData: String? = "1"
	var mRelative: String? = "本人"
	var mGender: String? = "男"
	var mDefault: String? = null
	var mBodyMeasureEditAble: String = "1"
	var mShopItemId: String? = ""


	/**
	 * This list starts empty. jsonToObj does not touch it, nor mLookItemId or mShopItemId.
	 */
	var mBodyDatas: MutableList<YBRDataType> = mutableListOf()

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


	/**
	 * Example: "2" returns the photo-measurement label, while "4", "" or any other code falls
	 * through to the generic label.
	 */
	fun getNameByType(type: String): String {
		if ("1".equals(type)) {
			return "AI身材数据"
		} else if ("2".equals(type)) {
			return "拍照量体数据"
		} else if ("3".equals(type)) {
			return "顾问量体数据"
		}
		return "身材数据"
	}

	fun getmBodyMeasureType(): String {
		return mBodyMeasureType
	}

	fun getmDefault(): String? {
		return mDefault
	}

	fun getmGender(): String? {
		return mGender
	}

	fun getmLookItemId(): String? {
		return mLookItemId
	}

	fun getmName(): String? {
		return mName
	}

	fun getmRelative(): String? {
		return mRelative
	}

	fun setmLookItemId(mLookItemId: String?) {
		this.mLookItemId = mLookItemId
	}

	/**
	 * Every value is read with getString. If one read throws, the keys after it keep their
	 * previous or default values.
	 */
	override fun jsonToObj(pObj: JSONObject?) {
		if (pObj != null) {
			try {

				if (pObj.has(Constants.BodyMeasureType)) {
					mBodyMeasureType = pObj.getString(Constants.BodyMeasureType)
				}
				if (pObj.has(Constants.BodyMeasureId)) {
					mBodyMeasureId = pObj.getString(Constants.BodyMeasureId)
				}
				if (pObj.has(Constants.Name)) {
					mName = pObj.getString(Constants.Name)
				}
				if (pObj.has(Constants.OneForKnowBodyData)) {
					mOneForKnowBodyData = pObj.getString(Constants.OneForKnowBodyData)
				}
				if (pObj.has(Constants.Relative)) {
					mRelative = pObj.getString(Constants.Relative)
				}
				if (pObj.has(Constants.Gender)) {
					mGender = pObj.getString(Constants.Gender)
				}
				if (pObj.has(Constants.Default)) {
					mDefault = pObj.getString(Constants.Default)
				}
				if (pObj.has(Constants.BodyMeasureEditAble)) {
					mBodyMeasureEditAble = pObj.getString(Constants.BodyMeasureEditAble)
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
		const val BodyMeasureType = "BodyMeasureType"
		const val BodyMeasureId = "BodyMeasureId"
		const val Name = "Name"
		const val BodyDatas = "BodyDatas"
		const val SelectImageDatas = "SelectImageDatas"
		const val OneForKnowBodyData = "OneForKnowBodyData"
		const val Relative = "Relative"
		const val Gender = "Gender"
		const val Default = "Default"

		const val BodyMeasureEditAble = "BodyMeasureEditAble"
	}


}
