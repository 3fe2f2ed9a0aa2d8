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

    val wxAppId: String = if (isProduction()) "<WX_APP_ID>" else "<WX_APP_ID_DEBUG>"

    val wxProgramId: String = if (isProduction()) "<WX_PROGRAM_ID>" else "<WX_PROGRAM_ID_DEBUG>"

    // ── 基础 URL 拼接函数 ─────────────────────────────────────────────────────

    // 生产环境直接使用模块名；预发布环境 app 模块改用 apprelease；其余环境在模块名后追加 test
    fun buildBaseUrl(module: RequestModule?): String {
        val hostPart = if (isProduction()) {
            module.toString()
        } else if (isPreRelease()) {
            if (module == RequestModule.app) "apprelease" else module.toString()
        } else {
            "${module}test"
        }
        // 系统属性 ybr.server 指向另一个服务根地址（如本机的替身服务器）
        return System.getProperty("ybr.server")?.let { "$it/$hostPart" } ?: "https://$hostPart.mall.example"
    }

    /** 商品分享 H5 根地址 */
    fun buildShareItemUrl(): String {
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

    val invoiceRuleAltUrl: String =
            "${buildBaseUrl(RequestModule.app)}/about/invoiceRule"

    val nominateUrl: String =
            "${buildBaseUrl(RequestModule.e)}/activity/nominate.html#/?mode=app"

    // 报告页地址，作为 var 允许调用侧覆盖
    var imageReportUrl: String =
            "${buildBaseUrl(RequestModule.app)}/static/app/imageReport.html#/final?isShowBodyData=1&mode=app"

    // ── 环境判断 ─────────────────────────────────────────────────────────────

    fun isProduction(): Boolean = true

    fun isPreRelease(): Boolean = false

    fun isLocalDebug(): Boolean {
        return false
    }

    @JvmStatic
    fun isDebug(): Boolean = DebugFlags.isDebug()

    @JvmStatic
    fun isDebugEnabled(): Boolean = DebugFlags.isDebug()

    @JvmField
    val DebugConfig: DebugFlags = DebugFlags

    val debugConfig: DebugFlags
        get() = DebugFlags
}
