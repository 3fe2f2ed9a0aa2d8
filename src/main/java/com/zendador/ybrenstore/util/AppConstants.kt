/*
 * Holds the shared intent-extra keys, tag strings, user-facing texts, asset paths and numeric
 * codes in one singleton object that screens use to pass extras and compare results. Most keys are
 * compile-time constants, but several are mutable vars. The accessor functions at the end read
 * those vars at call time, so reassigning a var changes the key that every caller of those
 * accessors gets. Some names share one value (POSITION_KEY_A and POSITION_KEY_B, FLAG_FROM_KEY and
 * FLAG_FROM_KEY_B, and the suffixed CODE names), so extras or codes stored under either name
 * cannot be told apart.
 */
package com.zendador.ybrenstore.util

/**
 * 常量定义
 *
 */
object AppConstants{

    /** 区别登陆的标志  */
    const val ZERO_FOR_LOGIN_KEY = "IntentZeroForLogin"
    /** 选择购买的默认规格  */
    var buyDefaultFlag = "trueForBuyDefault"
    /** 序列化存储对象 */
    const val SERIAL_OBJECT_KEY = "IntentSerialObject"
    /** 序列化存储对象 */
    const val SERIAL_OBJECT2_KEY = "IntentSerialObject2"
    /** 序列化存储对象 */
    const val SERIAL_OBJECT_A_KEY = "IntentSerialObjectA"
    /** 序列化存储对象 */
    const val SERIAL_OBJECT_B_KEY = "IntentSerialObjectB"
    /** 序列化标志 */
    const val SERIAL_FLAG_KEY = "IntentSerialFlag"
    /** 对象标志 */
    const val OBJECT_FLAG_KEY = "IntentObjectFlag"
    /** 存放手机号码的键值  */
    const val PHONE_CODE_KEY = "IntentStringPhoneCode"
    /** 序列化字符串 */
    var serialString = "IntentSerialString"
    /** 序列化字符串 */
    var serialString2 = "IntentSerialString2"
    /** 注册标志 */
    const val REGISTER_FLAG_KEY = "IntentRegisterFlag"
    /** 当前输入框内容的标志  */
    const val STRING_FLAG_KEY = "IntentStringFlag"
    /** 欢迎页面进入主界面的标志 */
    const val ONE_FOR_JUMP_MAIN_TAB_KEY = "OneForJumpMainTab"
    /** 跳转主界面标签页的标志 */
    const val JUMP_MAIN_TAB_FLAG_KEY = "IntenTrueForJumpMainTab"
    /** 跳转订单评价的标志 */
    const val JUMP_ORDER_COMMENT_FLAG_KEY = "IntenTrueForJumpOrderComment"
    /** 位置键值  */
    const val POSITION_KEY_A = "Position"
    /**
     * Holds the same string as POSITION_KEY_A, so an extra put under one is read back under the
     * other; changing either value would separate them.
     */
    const val POSITION_KEY_B = "Position"

    /** 标题标志 */
    const val TITLE_FLAG_KEY = "IntentTitleFlag"
    /** 是否来自订单 */
    const val FROM_ORDER_FLAG_KEY = "IntentTrueFormOrder"
    /** 条数的键值  */
    const val COUNT_KEY = "Count"
    /** 奖励键值  */
    const val REWARD_KEY = "Reward"

    /** 订单管理标签页标志 */
    const val ORDER_TAB_FLAG_KEY = "intent_flag_ordertab"
    /** 隐私协议是否勾选的标志 */
    const val PRIVATE_CHECKED_KEY = "IntentPrivateChecked"
    /** 页码的键值  */
    const val PAGE_KEY = "Page"
    /** 类型的键值  */
    const val EXTRA_TYPE_KEY = "ExtraType"
    /** 用户选择的值  */
    const val selectedNumKey = "selected_num"
    /** 保存所有的图片路径  */
    const val ALL_PHOTO_PATH_KEY = "all_photo_path"
    /** 商品展示文字  */
    const val PRODUCT_SHOW_TEXT_KEY = "product_show_text"
    /** 布尔标志  */
    const val BOOLEAN_FLAG_KEY = "IntentBooleanFlag"
    /** 隐私流程版本显示标志 */
    const val SHOW_PRIVATE_PROCESS_VERSION_KEY = "ShowPrivateProcessVersion"
    /** 拍照返回  */
    const val ACTIVITY_RESULT_SUCCESS1_KEY = "IntentActivityResultSuccess1"
    /** URL键值  */
    const val URL_FLAG_KEY = "IntentUrlFlag"
    /** 地址管理页面是否选择地址标志  */
    const val ADDRESS_SELECT_FLAG_KEY = "trueForAddressSelect"
    /** 来源标志  */
    const val FLAG_FROM_KEY = "IntentFlagFrom"

    /**
     * Extra key for a phone number; its value differs from PHONE_CODE_KEY, so both can travel in
     * one intent without overwriting each other.
     */
    const val CELLPHONE_KEY = "Cellphone"
    /** 需要备注界面的标志 */
    const val NOTE_KEY = "INTENT_EXTRA_NOTE"
    /** 确认订单对象的flag值 */
    const val ORDER_DATA_KEY = "OrderData"
    /** K_Element（地址、时间组件值）的Position标志 */
    const val POSITION_FLAG_KEY = "IntentPosition"
    /** 是否来自支付查看订单  */
    const val TO_ORDER_DETAIL_FLAG_KEY = "trueForToOrderDetail"
    /** 屏幕宽度标志  */
    const val SCREEN_WIDTH_FLAG_KEY = "IntentScreenWidthFlag"

    /**
     * Extra key for a share title; the four share keys use their own camelCase names as values
     * rather than the Intent prefix, so senders and receivers should both go through these
     * constants.
     */
    const val SHARE_TITLE = "shareTitle"

    /**
     * Extra key for the share body text.
     */
    const val SHARE_TEXT = "shareText"

    /**
     * Extra key for the link being shared.
     */
    const val SHARE_URL = "shareUrl"

    /**
     * Extra key for the image attached to a share.
     */
    const val SHARE_IMG = "shareImg"


    /** 标签页选中标志  */
    const val INTENT_EXTRA_TAB_SELECTED1 = "INTENT_EXTRA_TAB_SELECTED1"
    /**
     * Second tab-selection key; its value differs from the first, so two tab selections can be
     * passed in the same intent.
     */
    const val INTENT_EXTRA_TAB_SELECTED2 = "INTENT_EXTRA_TAB_SELECTED2"
    /** 是否选择标志  */
    const val SINGLE_CHOOSE_FLAG_KEY = "trueForSingleChoose"

    /** 跳转到定制界面的数组对象  */
    const val PROMISE_ARRAY_KEY = "PromissArrayKey"

    /** AI推广或服务组件页面展示方式标签  */
    const val SHOW_SERVICE_LAYOUT_FLAG_KEY = "trueForShowServiceLaout"


    /** 来源标志  */
    const val FLAG_FROM_KEY_B = "IntentFlagFrom"

    /** Action Bar 是否显示标志  */
    const val ACTION_BAR_FLAG_KEY = "IntentActionBarFlag"


    // 两个did tag
    const val SHOPPING_BAG_RECOMMEND_TAG = "APP-shoppingBagReccomendation"
    /**
     * Tag for collocation recommendations, paired with the shopping-bag recommendation tag above.
     */
    const val COLLOCATION_TAG = "APP-collocation"

    // 提示文案
    const val SETTLE_AI_CUSTOM_TEXT = "结算AI定制"
    /**
     * Placeholder text made of four repeated characters.
     */
    const val DASH_PLACEHOLDER_TEXT = "一一一一"
    /**
     * Divider label for invalid goods, framed by dashes on both sides.
     */
    const val INVALID_GOODS_TEXT = "— 失效商品 —"

    /**
     * Checkout label for adviser measurement customisation, the counterpart of the AI
     * customisation label above.
     */
    const val SETTLE_ADVISER_MEASURE_TEXT = "结算顾问量体定制"
    /**
     * Shown when the account's login has expired.
     */
    const val LOGIN_EXPIRED_TEXT = "您的账户登录已过期"
    /**
     * Shown when the user has not logged in at all, as opposed to an expired login.
     */
    const val NOT_LOGGED_IN_TEXT = "您的账户尚未登录"
    /**
     * Network failure message asking the user to retry later.
     */
    const val NETWORK_ERROR_TEXT = "当前网络异常，请您稍后重试"
    /**
     * A var rather than a const, so it can be replaced at run time, and every later reader sees
     * the new text.
     */
    var errorText = "错误啦"

    @JvmField
    var requestNewValue = "request_new"

    /**
     * Extra key telling a page it was opened with a product; getBooleanExtraKey, hasProductKey,
     * getFromProductKey and arrangeFlagKey all return its current value.
     */
    var hasProductFlag = "trueForHasProduct"

    var todayWearFlag = "trueForTodayWear"

    @JvmField
    var yuYueFlag = "trueForYuYue"

    /**
     * Mutable extra key following the trueFor naming of the other flag keys.
     */
    var dapeiFlag = "trueForDapei"

    /**
     * Key under which invoice data is passed; mutable like the other vars.
     */
    var invoiceData = "YBRInvoiceData"


    /**
     * Float constant; the f suffix lets it be used where a Float is expected without conversion.
     */
    const val VALUE_10F = 10f

    // 整型常量
    const val CODE_0 = 0
    /**
     * Each CODE name spells out its own value, so the names carry nothing beyond the number
     * itself.
     */
    const val CODE_1 = 1
    /**
     * The _A, _B and _C suffixes mark names that share one value: CODE_2_A and CODE_2_B are both
     * 2, so comparing against either gives the same result.
     */
    const val CODE_2_A = 2
    const val CODE_2_B = 2
    const val CODE_3 = 3
    const val CODE_4_A = 4
    const val CODE_4_B = 4
    const val CODE_5_A = 5
    const val CODE_5_B = 5
    /**
     * Three names, CODE_5_A to CODE_5_C, all hold 5.
     */
    const val CODE_5_C = 5
    const val CODE_30 = 30
    const val CODE_98 = 98
    const val CODE_99 = 99
    const val CODE_101 = 101
    const val CODE_102 = 102
    const val CODE_103 = 103
    const val CODE_105 = 105
    const val CODE_107 = 107
    const val CODE_108 = 108
    const val CODE_109 = 109
    const val CODE_113 = 113
    const val CODE_114 = 114
    const val CODE_115 = 115
    const val CODE_117 = 117
    const val CODE_126 = 126
    const val CODE_127_A = 127
    const val CODE_127_B = 127
    const val CODE_128 = 128
    const val CODE_129 = 129
    const val CODE_131 = 131
    const val CODE_132 = 132
    const val CODE_133 = 133
    const val CODE_134 = 134
    const val CODE_135 = 135
    const val CODE_137 = 137
    const val CODE_139 = 139
    const val CODE_141 = 141
    const val CODE_142 = 142
    const val CODE_143 = 143
    const val CODE_145 = 145
    const val CODE_147 = 147
    const val CODE_150 = 150
    const val CODE_151 = 151
    const val CODE_152 = 152
    const val CODE_153 = 153
    const val CODE_154 = 154
    const val CODE_155 = 155
    const val CODE_156 = 156

    const val CODE_158 = 158
    const val CODE_159 = 159
    const val CODE_160 = 160
    const val CODE_161 = 161
    const val CODE_162 = 162
    const val CODE_164 = 164
    const val CODE_165 = 165
    const val CODE_167 = 167
    const val CODE_168 = 168
    const val CODE_169 = 169
    const val CODE_170 = 170
    const val CODE_171 = 171
    const val CODE_172 = 172
    const val CODE_173 = 173
    const val CODE_174 = 174
    const val CODE_175 = 175
    const val CODE_177 = 177
    const val CODE_178 = 178
    const val CODE_179 = 179
    const val CODE_180 = 180
    const val CODE_182 = 182
    const val CODE_183 = 183
    const val CODE_184 = 184
    const val CODE_185 = 185
    const val CODE_186_A = 186
    const val CODE_186_B = 186
    const val CODE_187 = 187
    const val CODE_188 = 188
    const val CODE_189 = 189
    const val CODE_190 = 190
    const val CODE_192 = 192
    const val CODE_193 = 193
    const val CODE_194 = 194
    const val CODE_195 = 195
    const val CODE_196 = 196
    const val CODE_199 = 199
    const val CODE_201 = 201
    const val CODE_202 = 202
    const val CODE_203_A = 203
    const val CODE_203_B = 203
    const val CODE_204 = 204
    const val CODE_205 = 205
    const val CODE_206 = 206
    const val CODE_207 = 207
    const val CODE_208 = 208
    const val CODE_209 = 209
    const val CODE_210 = 210
    const val CODE_211 = 211
    const val CODE_212 = 212
    const val CODE_213 = 213
    const val CODE_214 = 214
    const val CODE_216 = 216
    const val CODE_217 = 217
    const val CODE_218_A = 218
    const val CODE_218_B = 218
    const val CODE_219 = 219
    const val CODE_220 = 220
    const val CODE_221_A = 221
    const val CODE_221_B = 221
    const val CODE_222 = 222
    const val CODE_223 = 223
    const val CODE_224 = 224
    const val CODE_225 = 225
    const val CODE_226 = 226
    const val CODE_227 = 227
    const val CODE_228 = 228
    const val CODE_229 = 229
    const val CODE_230 = 230
    const val CODE_231 = 231
    const val CODE_232 = 232
    const val CODE_233 = 233
    const val CODE_234 = 234
    const val CODE_235 = 235
    const val CODE_236 = 236
    const val CODE_237 = 237
    const val CODE_238 = 238
    const val CODE_239 = 239
    const val CODE_240 = 240
    const val CODE_241 = 241
    const val CODE_242 = 242
    const val CODE_243 = 243
    const val CODE_244 = 244
    const val CODE_245 = 245
    const val CODE_246 = 246
    const val CODE_247 = 247
    const val CODE_248 = 248
    const val CODE_249 = 249
    const val CODE_250 = 250
    const val CODE_251 = 251
    const val CODE_252 = 252
    const val CODE_253 = 253
    const val CODE_254 = 254
    const val CODE_255 = 255
    const val CODE_256 = 256
    const val CODE_257 = 257
    const val CODE_258 = 258
    const val CODE_259 = 259
    const val CODE_260 = 260
    const val CODE_261 = 261
    const val CODE_262 = 262
    const val CODE_263 = 263
    const val CODE_264 = 264
    const val CODE_265 = 265
    const val CODE_266 = 266
    const val CODE_267 = 267
    const val CODE_268 = 268
    const val CODE_269 = 269
    const val CODE_270 = 270
    /**
     * The sequence jumps from 270 to 337 here; no constants exist for the values in between.
     */
    const val CODE_337 = 337
    const val CODE_338 = 338
    const val CODE_999 = 999
    const val CODE_1071 = 1071
    const val CODE_1072 = 1072
    const val CODE_1073 = 1073
    const val CODE_1074 = 1074
    const val CODE_1075 = 1075
    const val CODE_1076 = 1076
    const val CODE_1077 = 1077
    const val CODE_1094 = 1094
    const val CODE_1128 = 1128
    const val CODE_1600 = 1600
    const val CODE_2207 = 2207
    const val CODE_10100 = 10100


    /**
     * 图片相关的常量
     */
    const val DEFAULT_HEAD_IMAGE_PATH = "file:///android_asset/headdefault.png"
    const val DEFAULT_MALE_AVATAR_PATH = "file:///android_asset/man_cashmere_default.png"
    /**
     * Same asset-folder form as the two paths above.
     */
    const val TRANSLATE_IMAGE_PATH = "file:///android_asset/translate.png"

    /** 搜索来源 */
    const val searchChannelKey = "SearchChannel"

    /**
     * Function wrapper so Java can call getChannelKey() like the other key accessors.
     */
    fun getChannelKey() = searchChannelKey

    /** 分类ID列表, carried as the serialised string */
    fun categoryIdsKey() = serialString

    @JvmName("serialStringKey")
    fun getSerialString() = serialString

    /** Tells the booking page it comes with a product */
    fun getBooleanExtraKey() = hasProductFlag

    /** Tells the booking page whether the default specification is bought */
    fun getOtherBooleanExtraKey() = buyDefaultFlag

    /**
     * The extras the booking, VIP, login and search pages read, by the names their callers use.
     */
    object IntentExtraKeyNames {
        /**
         * Same value as SERIAL_OBJECT_KEY, repeated inside the nested object so callers can find
         * it under this name.
         */
        const val serialObjectKey = SERIAL_OBJECT_KEY

        /**
         * Returns the current buyDefaultFlag; getDirectArrangeKey and arrangeModeKey below return
         * the same key, so all three name one extra.
         */
        fun buyDefaultKey() = buyDefaultFlag

        /**
         * Same key as buyDefaultKey.
         */
        fun getDirectArrangeKey() = buyDefaultFlag

        /**
         * Same key as buyDefaultKey.
         */
        fun arrangeModeKey() = buyDefaultFlag

        /**
         * hasProductKey, getFromProductKey and arrangeFlagKey all return hasProductFlag, so a
         * value written under one is read under the others.
         */
        fun hasProductKey() = hasProductFlag

        fun getFromProductKey() = hasProductFlag

        fun arrangeFlagKey() = hasProductFlag

        /**
         * Returns serialString2, keeping it apart from categoryIdsKey, which uses serialString.
         */
        fun lookItemIdKey() = serialString2

        /**
         * The only key in this object not backed by a field of AppConstants; each call returns the
         * literal CartIds.
         */
        fun cartIdsKey() = "CartIds"

        /**
         * getFromFlagKey and getFlagFromKey both return FLAG_FROM_KEY, whose value also equals
         * FLAG_FROM_KEY_B.
         */
        fun getFromFlagKey() = FLAG_FROM_KEY

        fun getFlagFromKey() = FLAG_FROM_KEY

        /**
         * Returns the same key as getChannelKey.
         */
        fun sourceKey() = searchChannelKey
    }
}
