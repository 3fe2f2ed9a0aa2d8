/*
 * Carries a typed list of YBRImageDataWithHtml items; jsonToObj ignores its input, so both fields
 * are only set directly.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONObject

class IntentSeriableData : BaseJsonData() {
    enum class EnumSeriable { Enum_List, Enum_Seriable, Enum_DesignSelected }

    var typeEnum: EnumSeriable? = null
    var listData: List<YBRImageDataWithHtml>? = null
    override fun jsonToObj(jsonObject: JSONObject?) {
    }

}
