/*
 * Gathers the build-mode checks, the WeChat pay ids and the H5 page addresses under many alias
 * names, and each one reads AppConfig on every call. Every flag member comes from isDebug(), which
 * is !AppConfig.isProduction(), either as it is or negated. The debug-style and release-style
 * names therefore always give opposite answers.
 */
package com.zendador.ybrenstore.config

/**
 * 调试开关：生产包（AppConfig.isProduction）下恒为关闭。
 * 调用侧既有方法写法 isDebug()，也有属性写法 isDebug。
 */
object DebugFlags {
    @JvmStatic
    fun isDebug(): Boolean = !AppConfig.isProduction()

    /**
     * A Boolean property named isX gets the getter name isX, which would clash with the isDebug()
     * function, so the getter is renamed for Java. isDebugMode and isReleaseMode below are renamed
     * for the same reason.
     */
    val isDebug: Boolean
        @JvmName("getIsDebug") get() = isDebug()

    val isDebugMode: Boolean
        @JvmName("getIsDebugMode") get() = isDebug()

    val isReleaseMode: Boolean
        @JvmName("getIsReleaseMode") get() = !isDebug()

    val isReleaseDebug: Boolean
        get() = isDebug()

    @JvmStatic
    fun isDebugMode(): Boolean = isDebug()

    @JvmStatic
    fun isReleaseMode(): Boolean = !isDebug()

    @JvmStatic
    fun isDebugEnabled(): Boolean = isDebug()

    @JvmStatic
    fun isTestEnv(): Boolean = isDebug()

    @JvmStatic
    fun isSimulation(): Boolean = isDebug()

    @JvmStatic
    fun isRelease(): Boolean = !isDebug()

    @JvmStatic
    fun isLogDisabled(): Boolean = !isDebug()

    // ── 微信支付所用的 id ────────────────────────────────────────────────────

    val APP_ID: String get() = AppConfig.wxAppId
    /**
     * Both names return AppConfig.wxProgramId; partnerId() below gives Java callers the same value
     * as a static call.
     */
    val PARTNER_ID: String get() = AppConfig.wxProgramId
    val partnerId: String get() = AppConfig.wxProgramId

    @JvmStatic fun appId(): String = AppConfig.wxAppId
    @JvmStatic fun partnerId(): String = AppConfig.wxProgramId

    // ── H5 页面地址（即 AppConfig 中的同一地址） ─────────────────────────────

    val protocolUrl: String get() = AppConfig.useRuleUrl

    /**
     * This address is built by AppConfig.buildShareItemUrl() on each call, while its neighbours
     * read AppConfig properties; several pairs below return the same address.
     */
    @JvmStatic fun getShareUrlPrefix(): String = AppConfig.buildShareItemUrl()
    @JvmStatic fun getShareUrl(): String = AppConfig.nominateUrl
    @JvmStatic fun getAboutUrl(): String = AppConfig.aboutUrl
    @JvmStatic fun aboutUrl(): String = AppConfig.aboutUrl
    @JvmStatic fun aboutUsUrl(): String = AppConfig.aboutUrl
    @JvmStatic fun getAskUrl(): String = AppConfig.faqUrl
    @JvmStatic fun getFaqUrl(): String = AppConfig.faqUrl
    @JvmStatic fun getBodyReportUrl(): String = AppConfig.imageReportUrl
    @JvmStatic fun getAfterSaleRuleUrl(): String = AppConfig.afterSaleUrl
    @JvmStatic fun afterSalesRulesUrl(): String = AppConfig.afterSaleUrl
    @JvmStatic fun brandIntroUrl(): String = AppConfig.brandIntroUrl()
    @JvmStatic fun enterpriseNewsUrl(): String = AppConfig.mediaUrl
    @JvmStatic fun customizeCenterUrl(): String = AppConfig.zhanTingUrl
    @JvmStatic fun washCareManualUrl(): String = AppConfig.handbookUrl
    @JvmStatic fun redeemRuleUrl(): String = AppConfig.cardExchangeRuleUrl
}
