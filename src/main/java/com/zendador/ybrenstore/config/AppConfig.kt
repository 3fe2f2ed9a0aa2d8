/*
 * Holds the app's WeChat ids and builds the addresses of its server modules and H5 pages, choosing
 * hosts through the environment switches near the end of the object. buildBaseUrl turns a request
 * module into a base address, and buildShareItemUrl gives the item share prefix. The page URLs are
 * built from these once, in declaration order, when the object is first used. Most later members
 * are further names for the same switches, ids and addresses, so Kotlin and Java callers, through
 * the JvmField and JvmStatic markers, read matching values.
 */
package com.zendador.ybrenstore.config

import com.zendador.ybrenstore.request.ApiRequest.RequestModule

/**
 *   describe: 集中管理域名、微信常量及 H5 页面 URL。
 *
 *   使用方式：
 *   - URL 由 object 初始化时一次性计算，调用侧直接读属性即可。
 */
object AppConfig {

    // ── 基础构建块 ───────────────────────────────────────────────────────────

    val testSuffix: String = "_test_4"

    // ── 微信相关常量 ──────────────────────────────────────────────────────────

    @JvmField
    val wxAppId: String = if (isProduction()) "<WX_APP_ID>" else "<WX_APP_ID_DEBUG>"

    /**
     * Like wxAppId, this is fixed at initialization; because isProduction() returns true, both
     * hold the production ids.
     */
    val wxProgramId: String = if (isProduction()) "<WX_PROGRAM_ID>" else "<WX_PROGRAM_ID_DEBUG>"

    // ── 基础 URL 拼接函数 ─────────────────────────────────────────────────────

    // 生产环境直接使用模块名；预发布环境 app 模块改用 apprelease；其余环境在模块名后追加 test
    fun buildBaseUrl(module: RequestModule?): String {
        val hostPart = if (isProduction()) {
            module.toString()
        } else if (isPreRelease()) {
            // In pre-release only the app module is renamed; in the remaining case the module's
            // text gets test appended, so app becomes apptest.
            if (module == RequestModule.app) "apprelease" else module.toString()
        } else {
            "${module}test"
        }
        // 系统属性 ybr.server 指向另一个服务根地址（如本机的替身服务器）
        return System.getProperty("ybr.server")?.let { "$it/$hostPart" } ?: "https://$hostPart.mall.example"
    }

    /** 商品分享 H5 根地址 */
    fun buildShareItemUrl(): String {
        // This follows the same host choice as buildBaseUrl but always uses the default domain and
        // ignores ybr.server.
        val hostPart = if (isProduction()) {
            RequestModule.app.toString()
        } else if (isPreRelease()) {
            "apprelease"
        } else {
            "apptest"
        }
        return "https://$hostPart.mall.example/share/item/ItemId/"
    }

    // ── H5 页面 URL（均在 object 初始化时一次性计算） ────────────────────────

    @JvmField
    val userAgreementUrl: String =
            "${buildBaseUrl(RequestModule.wx)}/userAgreement.html?mode=app&c=about&a=userAgreement"

    /**
     * Each page URL here is computed once, so setting ybr.server after the object is first used
     * does not change them; brandIntroUrl and sdkListUrl differ because they build their address
     * on each call.
     */
    val afterSaleUrl: String =
            "${buildBaseUrl(RequestModule.wx)}/afterSale.html?"

    val handbookUrl: String =
            "${buildBaseUrl(RequestModule.wx)}/handbook.html?mode=app"

    val zhanTingUrl: String =
            "${buildBaseUrl(RequestModule.wx)}/zhanTing.html?mode=app"

    @JvmField
    val privacyUrl: String =
            "${buildBaseUrl(RequestModule.wx)}/privacy.html?mode=app"

    val faqUrl: String =
            "${buildBaseUrl(RequestModule.wx)}/faq.html?mode=app"

    val aboutUrl: String =
            "${buildBaseUrl(RequestModule.wx)}/about.html?mode=app"

    val mediaUrl: String =
            "${buildBaseUrl(RequestModule.wx)}/media.html?mode=app"

    /**
     * This ends with an empty ShareId parameter, so callers append the share value.
     */
    val activityTemplateUrl: String =
            "${buildBaseUrl(RequestModule.e)}/activity/template.html?EventId=202006220002&ShareId="

    val cardExchangeRuleUrl: String =
            "${buildBaseUrl(RequestModule.app)}/about/CardExchangeRule"

    val allBodyDataUrl: String =
            "${buildBaseUrl(RequestModule.app)}?c=Body&a=AllBodyData"

    val useRuleActUrl: String =
            "${buildBaseUrl(RequestModule.wx)}/useRule.html?ActId=0"

    val useRuleUrl: String =
            "${buildBaseUrl(RequestModule.wx)}/useRule.html"

    val wbQaUrl: String =
            "${buildBaseUrl(RequestModule.appstatic)}/about/wb_qa.html"

    val invoiceRuleUrl: String =
            "${buildBaseUrl(RequestModule.app)}/about/invoiceRule"

    /**
     * This builds the same address as invoiceRuleUrl.
     */
    val invoiceRuleAltUrl: String =
            "${buildBaseUrl(RequestModule.app)}/about/invoiceRule"

    /**
     * The mode=app query comes after the #, so it belongs to the page's fragment and is not sent
     * to the server.
     */
    val nominateUrl: String =
            "${buildBaseUrl(RequestModule.e)}/activity/nominate.html#/?mode=app"

    // 报告页地址，作为 var 允许调用侧覆盖
    @JvmField
    var imageReportUrl: String =
            "${buildBaseUrl(RequestModule.app)}/static/app/imageReport.html#/final?isShowBodyData=1&mode=app"

    // ── 环境判断 ─────────────────────────────────────────────────────────────

    fun isProduction(): Boolean = true

    /**
     * These fixed returns decide every environment branch above: production is on, while
     * pre-release and local debug are off.
     */
    fun isPreRelease(): Boolean = false

    fun isLocalDebug(): Boolean {
        return false
    }

    /**
     * Debug state comes from DebugFlags rather than from the fixed switches above.
     */
    @JvmStatic
    fun isDebug(): Boolean = DebugFlags.isDebug()

    @JvmStatic
    fun isDebugEnabled(): Boolean = DebugFlags.isDebug()

    /**
     * Both expose the DebugFlags object itself, one as a Java field and one as a property getter.
     */
    @JvmField
    val DebugConfig: DebugFlags = DebugFlags

    val debugConfig: DebugFlags
        get() = DebugFlags

    // ── 调用侧使用的其他写法（同一对象、同一开关、同一地址） ─────────────────

    val instance: AppConfig
        get() = this

    /**
     * Without the JvmName, this getter would get the JVM name isProduction and clash with the
     * isProduction() function; the same holds for the two properties below.
     */
    val isProduction: Boolean
        @JvmName("getIsProduction") get() = isProduction()

    val isLocalDebug: Boolean
        @JvmName("getIsLocalDebug") get() = isLocalDebug()

    val isDebug: Boolean
        @JvmName("getIsDebug") get() = isDebug()

    val debug: Boolean
        get() = isDebug()

    val isWatchOn: Boolean
        get() = isDebug()

    /**
     * Each of these returns one of the two switches unchanged.
     */
    @JvmStatic
    fun isRelease(): Boolean = isProduction()

    @JvmStatic
    fun isReleaseMode(): Boolean = isProduction()

    @JvmStatic
    fun isProduct(): Boolean = isProduction()

    @JvmStatic
    fun isDebugMode(): Boolean = isDebug()

    @JvmStatic
    fun isTestMode(): Boolean = isDebug()

    @JvmStatic
    fun isLogEnabled(): Boolean = isDebug()

    @JvmStatic
    fun isVerbose(): Boolean = isDebug()

    @JvmStatic
    fun isLoggedIn(): Boolean = isDebug()

    @JvmStatic
    fun isLogDisabled(): Boolean = isProduction()

    @JvmStatic
    fun isStackTraceHidden(): Boolean = isProduction()

    // 未处理的消息不做任何事
    @JvmStatic
    fun onUnhandledMessage() {}

    val appId: String get() = wxAppId

    val partnerId: String get() = wxProgramId

    @JvmStatic
    fun getWxAppId(): String = wxAppId

    @JvmStatic
    fun getWxPartnerId(): String = wxProgramId

    /**
     * These are copies of the page URLs taken at initialization; they work only because their
     * sources are declared above, since a val read before its initializer runs is still null.
     */
    @JvmField val PRIVACY_URL: String = privacyUrl
    @JvmField val PRIVACY_POLICY_URL: String = privacyUrl
    @JvmField val privacyPolicyUrl: String = privacyUrl
    @JvmField val PrivatePolicyUrl: String = privacyUrl
    @JvmField val PrivateH5: String = privacyUrl
    @JvmField val USER_AGREEMENT_URL: String = userAgreementUrl
    @JvmField val AGREEMENT_URL: String = userAgreementUrl
    @JvmField val PROTOCOL_URL: String = userAgreementUrl
    @JvmField val UserH5: String = userAgreementUrl
    @JvmField val UserProcessUrl: String = userAgreementUrl
    @JvmField val FAQ_URL: String = faqUrl
    @JvmField val AFTER_SALE_RULE_URL: String = afterSaleUrl
    @JvmField val INVOICE_NOTICE_URL: String = invoiceRuleUrl
    @JvmField val BODY_DATA_URL: String = allBodyDataUrl
    @JvmField val walletRuleUrl: String = wbQaUrl
    /**
     * Unlike the copied fields, reportUrl and the functions below read imageReportUrl each time,
     * so they see any override of that var.
     */
    val reportUrl: String get() = imageReportUrl

    @JvmStatic fun reportUrl(): String = imageReportUrl
    @JvmStatic fun getImageReportUrl(): String = imageReportUrl
    @JvmStatic fun afterSaleRuleUrl(): String = afterSaleUrl
    @JvmStatic fun getServedRulesUrl(): String = afterSaleUrl
    @JvmStatic fun getServedRuleUrl(): String = afterSaleUrl
    @JvmStatic fun getRedeemRuleUrl(): String = cardExchangeRuleUrl
    @JvmStatic fun getRecommendRewardUrl(): String = nominateUrl
    @JvmStatic fun recommendUrl(): String = nominateUrl
    @JvmStatic fun getWalletRuleUrl(): String = walletRuleUrl
    @JvmStatic fun getOnlieUrl(): String = useRuleUrl
    @JvmStatic fun getHtmlUrl(): String = useRuleUrl
    /**
     * Each call rebuilds the share prefix, so nothing is cached.
     */
    @JvmStatic fun getItemUrlPrefix(): String = buildShareItemUrl()
    @JvmStatic fun baseUrl(): String = buildShareItemUrl()
    @JvmStatic fun customExperienceUrl(): String = zhanTingUrl
    @JvmStatic fun washingGuideUrl(): String = handbookUrl
    @JvmStatic fun enterpriseNewsUrl(): String = mediaUrl
    @JvmStatic fun aboutUsUrl(): String = aboutUrl
    /**
     * Built on each call, so these two follow the ybr.server value at call time.
     */
    @JvmStatic fun brandIntroUrl(): String = "${buildBaseUrl(RequestModule.wx)}/brandIntro.html?mode=app"
    @JvmStatic fun sdkListUrl(): String = "${buildBaseUrl(RequestModule.wx)}/sdkList.html?mode=app"
}
