/*
 * Holds one VIP item as a title, a notice, a nested YBRImageDataWithHtml and a list of them,
 * filled by jsonToObj and exposed through getters and setters. The item list is cleared only when
 * ItemDatas is present and is a JSONArray, so a response without it keeps the earlier list.
 * jsonToObj does not read mVipRePayOneForShow; only its setter assigns it.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONArray
import org.json.JSONObject

class YBRVipItemData : BaseJsonData() {

    private var mVipTitle: String? = null

    private var mVipRePayOneForShow: String? = null

    private var mVipNotice: String? = null

    private var mVipH5Info=YBRImageDataWithHtml()

    private var mItemDatas:MutableList<YBRImageDataWithHtml> = ArrayList()

    fun getmItemDatas(): MutableList<YBRImageDataWithHtml> {
        return mItemDatas
    }

    fun getmVipH5Info(): YBRImageDataWithHtml {
        return mVipH5Info
    }

    fun getmVipNotice(): String? {
        return mVipNotice
    }

    fun getmVipRePayOneForShow(): String? {
        return mVipRePayOneForShow
    }

    fun getmVipTitle(): String? {
        return mVipTitle
    }

    /**
     * Stores the caller's list object itself; later jsonToObj calls clear and refill that same
     * list.
     */
    fun setmItemDatas(mItemDatas: MutableList<YBRImageDataWithHtml>) {
        this.mItemDatas = mItemDatas
    }

    fun setmVipH5Info(mVipH5Info: YBRImageDataWithHtml) {
        this.mVipH5Info = mVipH5Info
    }

    fun setmVipNotice(mVipNotice: String?) {
        this.mVipNotice = mVipNotice
    }

    fun setmVipRePayOneForShow(mVipRePayOneForShow: String?) {
        this.mVipRePayOneForShow = mVipRePayOneForShow
    }

    fun setmVipTitle(mVipTitle: String?) {
        this.mVipTitle = mVipTitle
    }

    override fun jsonToObj(json: JSONObject?) {
        if (json != null) {
            try {
                if (json!!.has(Constants.VipTitle)) {
                    mVipTitle = json!!.getString(Constants.VipTitle)
                }
                if (json!!.has(Constants.VipNotice)) {
                    mVipNotice = json!!.getString(Constants.VipNotice)
                }
                if (json!!.has(Constants.ItemDatas)) {
                    // A value that is not an array skips this field without clearing the list or
                    // throwing.
                    if (json!!.get(Constants.ItemDatas) is JSONArray) {
                        mItemDatas.clear()
                        val array = json!!.getJSONArray(Constants.ItemDatas)
                        val size = array.length()
                        if (size > 0) {
                            for (i in 0 until size) {
                                // An element that is not an object throws, leaving a partly filled
                                // list and skipping VipH5Info.
                                val `object` = YBRImageDataWithHtml(array.getJSONObject(i))
                                mItemDatas.add(`object`)
                            }
                        }
                    }
                }

                if (json!!.has(Constants.VipH5Info)) {
                    mVipH5Info!!.jsonToObj(json!!.getJSONObject(Constants.VipH5Info))
                }

            } catch (e: Exception) {
                // Parse errors are only printed, and the fields set before the failure keep their
                // new values.
                e.printStackTrace()
            }

        }
    }

    internal object Constants {
        const val VipTitle = "VipTitle"
        const val VipRePayOneForShow = "VipRePayOneForShow"
        const val VipNotice = "VipNotice"
        const val ItemDatas = "ItemDatas"

        const val VipH5Info="VipH5Info"

    }

    companion object {

        private val serialVersionUID = 1L
    }
}
