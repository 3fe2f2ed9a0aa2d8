/*
 * Serves as the Android application object for the main process. onCreate records the singleton,
 * reads the install channel and opens the local database. It calls initSdks to start the
 * third-party SDKs only once a privacy-process version has been stored in preferences. Other code
 * reaches the object through getInstance and uses it to hold a handed-over objectData, label and
 * identifier strings, and wrappers around the AppPreferences store. A companion map of weak
 * activity references, filled by registerActivity, lets finishOtherActivities close every screen
 * except MainTabActivity.
 */
package com.zendador.ybrenstore.app

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import cn.udesk.UdeskSDKManager
import com.amap.api.location.AMapLocationClient
import com.amap.api.services.core.ServiceSettings
import com.zendador.base.AppNavigator
import com.zendador.base.BaseApplication
import com.zendador.ybrenstore.DataModule.Data.YBRCpmsData
import com.zendador.ybrenstore.activity.MainTabActivity
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.ext.isLoggedIn
import com.zendador.ybrenstore.login.LoginGuard
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.util.AnalyticsTracker
import com.zendador.ybrenstore.util.AppPreferences
import com.zendador.ybrenstore.util.DbHelper
import com.zendador.ybrenstore.util.DeviceInfo
import com.zendador.ybrenstore.util.EventTracker
import com.zendador.ybrenstore.util.FrescoHelper
import com.zendador.ybrenstore.util.ToastHelper
import com.zendador.ybrenstore.util.UdeskHelper
import com.bun.miitmdid.core.JLibrary
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.supplier.IdSupplier
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.igexin.sdk.GetuiPushException
import com.igexin.sdk.PushManager
import com.meituan.android.walle.WalleChannelReader
import com.squareup.leakcanary.LeakCanary
import com.squareup.leakcanary.RefWatcher
import com.tencent.bugly.crashreport.CrashReport
import java.lang.ref.WeakReference
import java.util.Stack
import kotlin.jvm.JvmStatic

class SysApplicationImpl : BaseApplication() {


    var refWatcher: RefWatcher? = null
    /**
     * Single slot for handing an object between screens; getObjectData reads it by simple class
     * name and startMainTab clears it.
     */
    var objectData: Any? = null
        set(l) {
            if (field != null) {
                field = null
            }
            field = l
        }
    var extraData: Any? = null
    /**
     * The task the task centre passes on (setObject), in its own slot so that a screen on the
     * task's way handing over its own object (VipPriceActivity's setPayData) leaves it readable.
     */
    private var passedTask: Any? = null

    var isReady = false

    var isProcessReady = false

    private var hasPendingExit: Boolean = false

    var appVersion: String? = "64.0"

    var oaid: String? = ""
    var androidId: String? = ""
    var cpmsData: YBRCpmsData = YBRCpmsData()
    var labelList: ArrayList<String> = ArrayList()
    private var labelCache: String? = ""
    /**
     * Null or empty assignments are ignored, so the last non-empty value survives; setting ""
     * after "a" leaves "a".
     */
    var pendingInfo: String? = ""
        set(x) {
            if (x != null && x.isNotEmpty()) field = x
        }
    var brandName = "示例商城"

    val extras: MutableMap<String, Any> = HashMap()

    // Source tag of the screen that opened the next one (e.g. "APP-shoppingbag"), in memory only.
    var fromLink: String = ""
    val keywordRecommendList: ArrayList<String> = ArrayList()
    var selectedWallet: Any? = null
    var payType = 0
    private var inOrderConfirm = false
    private var mallPackageRefresh = false
    var userId: String? = ""
    var orderProduct: Any?
        get() = objectData
        set(v) { objectData = v }
    val isLogin: Boolean get() = isLoggedIn()

    /** The base screens' login check (e.g. WebViewActivity's login params) answers from the saved login. */
    override val appNavigator: AppNavigator = object : AppNavigator {
        override fun check(activity: Activity, toLogin: Boolean, h5From: String?): Boolean =
            LoginGuard.checkLogin(activity, toLogin, h5From)
    }

    companion object {

        // lateinit, so getInstance throws if called before onCreate reaches the assignment, which
        // non-main processes never do.
        private lateinit var self: SysApplicationImpl
        private var activityStack: Stack<WeakReference<Activity>>? = null
        // Keyed by class name, so a second instance of the same activity class replaces the first
        // entry; weak references let finished activities be collected.
        private val activityMap: MutableMap<String, WeakReference<Activity>> = HashMap()

        fun registerActivity(activity: Activity) {
            activityMap[activity.javaClass.name] = WeakReference(activity)
        }

        @Synchronized
        @JvmStatic
        fun getInstance(): SysApplicationImpl {
            return self
        }

        @get:JvmName("instanceProperty")
        val instance: SysApplicationImpl get() = self
        fun instance() = self
        fun get() = self
        @get:JvmName("sessionProperty")
        val session: SysApplicationImpl get() = self
        fun getSession() = self
        fun getStore() = self
        fun getStoreData() = self
        fun getCache() = self
        fun getDataCache() = self
        fun getAppWarehouse() = self
        fun getSecondDisk() = self
        fun getRtApp() = self
        fun getEventTracker() = self
        fun setCurrentActivity(activity: Activity) = registerActivity(activity)

        // Resolves the label resource from this package's own ApplicationInfo; returns null only
        // when the package lookup fails.
        fun getAppName(): String? = try {
            getInstance().resources.getString(getInstance().packageManager.getPackageInfo(getInstance().packageName, 0).applicationInfo.labelRes)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            null
        }

    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
    }

    /**
     * The value goes to memory and preferences before EventTracker.registerSuperProperties2 is
     * called.
     */
    fun setLabels(labels: String) {
        labelCache = labels
        putString("YBRLabels", labels)
        EventTracker.registerSuperProperties2()
    }

    fun checkSdkVersion() {
        if (Build.VERSION.SDK_INT < 28) {
        }

    }

    fun getLabels(): String? {
        // A cached value of two characters or fewer counts as absent and is re-read from
        // preferences; "[]" (length 2) triggers a reload, "[a]" does not.
        if (labelCache != null && labelCache!!.length > 2) return labelCache
        labelCache = getString("YBRLabels", "")
        return labelCache
    }

    override fun onCreate() {
        super.onCreate()
        // Only the main process initialises the application
        if (getProcessName(this) != packageName) {
            return
        }
        self = this
        try {
            ToastHelper.init(applicationContext)
            activityStack = Stack()

            // Falls back to "android" when the APK carries no channel, overwriting the default
            // brandName.
            brandName = WalleChannelReader.getChannel(applicationContext) ?: "android"
            // The database file is named after the package with an "_ybr" suffix.
            DbHelper.init(applicationContext, applicationContext.packageName + "_ybr", 184)
            var s = getString("ShowPrivateProcessVersion", "-1")

            // On a fresh install the default "-1" is returned, so SDKs stay off here until
            // ShowPrivateProcessVersion has been saved with another value.
            if (s != "-1") {
                initSdks()
            }

        } catch (e: Exception) {
            // Any failure here is swallowed; the trace prints only in local debug builds.
            if (AppConfig.isLocalDebug()) e.printStackTrace()
        }

    }


    override fun onLowMemory() {
        super.onLowMemory()
        System.gc()
    }

    override fun onTerminate() {
        super.onTerminate()

    }

    /**
     * True when any of the three notice statuses equals "1"; null statuses count as off.
     */
    fun hasNotice(): Boolean {
        return if (UserManager.getInstance().getNoticeSettings().getmOrderHelpStatus() != null && UserManager.getInstance().getNoticeSettings().getmOrderHelpStatus() == "1"
                || UserManager.getInstance().getNoticeSettings().getmActivityNoticeStatus() != null && UserManager.getInstance().getNoticeSettings().getmActivityNoticeStatus() == "1"
                || UserManager.getInstance().getNoticeSettings().getmActivityServerStatus() != null && UserManager.getInstance().getNoticeSettings().getmActivityServerStatus() == "1") {
            true
        } else {
            false
        }
    }

    fun initSdks() {
        try {
            // The user has agreed to the privacy terms; AMap's location and search refuse to
            // start until they are told so.
            AMapLocationClient.updatePrivacyShow(applicationContext, true, true)
            AMapLocationClient.updatePrivacyAgree(applicationContext, true)
            ServiceSettings.updatePrivacyShow(applicationContext, true, true)
            ServiceSettings.updatePrivacyAgree(applicationContext, true)
            CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", false)
            checkSdkVersion()
            FrescoHelper.initialize(applicationContext)
            JLibrary.InitEntry(applicationContext)

            androidId = DeviceInfo.getAndroidId(this)

            UdeskHelper().initUdesk(this)
            UdeskSDKManager.getInstance().isShowLog(AppConfig.isLocalDebug())

            EventTracker.initSensorsData(applicationContext)
            // The initialisation result is not used
            OneKeyLoginManager.getInstance().init(applicationContext, "YOUR_SHANYAN_APP_ID") { _, _ ->
            }

            // oaid is set only when this callback fires; a null supplier stores null.
            MdidSdkHelper.InitSdk(applicationContext, true, object : com.bun.supplier.IIdentifierListener {
                override fun OnSupport(b: Boolean, ids: IdSupplier?) {
                    var oaid = ids?.oaid
                    this@SysApplicationImpl.oaid = oaid

                }

            })

            // Push setup has its own catch, so a push failure does not skip the analytics and
            // leak-watch steps after it.
            try {
                PushManager.getInstance().initialize(applicationContext)
            } catch (e: GetuiPushException) {
                e.printStackTrace()
            }

            AnalyticsTracker.initCountly(this)

            // Leak watching is installed only in local debug, non-production builds and never
            // inside the analyzer process.
            if (!AppConfig.isProduction() && AppConfig.isLocalDebug()) {
                if (!LeakCanary.isInAnalyzerProcess(this)) {
                    refWatcher = LeakCanary.install(this)
                }
            }

        } catch (e: Exception) {
            // Any other failure stops the remaining steps; in local debug it is printed and a
            // toast is shown.
            if (AppConfig.isLocalDebug()) {
                e.printStackTrace()
                ToastHelper.getInstance()!!.showIfEnabled(false, "初始化错误")
            }
        }

    }


    /**
     * Returns true when the stored cellphone matches the current user's; otherwise stores the new
     * number and returns false, so the next call with the same number returns true.
     */
    fun checkCellphoneChanged(): Boolean {
        var isInit = true
        var cell = getString("isCellphoneInit", "")
        isInit = if (cell == UserManager.getInstance().getUserInfo().mCellphone) {
            true
        } else {
            putString("isCellphoneInit", UserManager.getInstance().getUserInfo().mCellphone ?: "")
            false
        }
        return isInit

    }

    fun setPendingExit(r: Boolean) {
        hasPendingExit = r
    }

    private fun getProcessName(context: Context): String? {
        val mActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processes = mActivityManager.runningAppProcesses ?: return null
        for (appProcess in processes) {
            if (appProcess.pid == android.os.Process.myPid() && appProcess.processName != null) {
                return appProcess.processName
            }
        }
        return null
    }

    fun startMainTab(context: Context) {
        val intent = Intent(context, MainTabActivity::class.java)
        // Clearing the task leaves MainTabActivity as the only activity, and objectData is reset
        // so no stale object is handed on.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        getInstance().objectData = null
        context.startActivity(intent)
    }

    fun clearAll() {
        UserManager.getInstance().clear()
        labelList.clear()

    }

    // Reuses the cached object when it has the requested type, otherwise creates a new instance
    fun <T : Any> getObjectData(className: Class<T>): T {

        // Matching uses simple names, so classes with the same simple name in different packages
        // count as equal.
        if (objectData != null && objectData!!.javaClass.simpleName == className.simpleName) (if (objectData != null && objectData!!.javaClass.simpleName == className.simpleName) (return objectData as T) else {
        })
        if (objectData != null) {
            objectData = null

        }
        try {
            // Built through the no-argument constructor; the new instance is not stored back into
            // objectData.
            val t = className.newInstance()
            return t
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return objectData as T
    }

    fun putString(key: String, value: String) {
        // commit writes synchronously, blocking the caller until the value is saved.
        AppPreferences.getInstance()!!.edit().putString(key, value).commit()
    }

    fun finishOtherActivities() {
        try {
            // Entries whose activity was already collected are skipped; the map itself is not
            // pruned here.
            for (activity in activityMap.values) {
                if (activity.get() != null) {
                    if (activity.get()!!.javaClass.name != MainTabActivity::class.java.name) {
                        activity.get()!!.finish()
                    }
                }

            }
        } catch (e: Exception) {
            if (AppConfig.isLocalDebug()) e.printStackTrace()
        }

    }

    fun pushActivity(acitvity: Activity): Boolean {
        // Keeps at most one entry: the previous top is popped before the new weak reference is
        // pushed. Before onCreate creates the stack nothing is pushed, yet true is still returned.
        if (activityStack != null && !activityStack!!.isEmpty()) {
            activityStack!!.pop()
        }
        activityStack?.push(WeakReference(acitvity))
        return true
    }

    fun getString(key: String, defValue: String): String {

        // A null from the store becomes an empty string.
        return AppPreferences.getInstance()!!.getString(key, defValue) ?: ""

    }

    fun getInt(key: String, defValue: Int): Int {

        return AppPreferences.getInstance()!!.getInt(key, defValue)

    }

    fun remove(key: String) {
        // Removal is committed synchronously, as in putString.
        AppPreferences.getInstance()!!.edit().remove(key).commit()
    }

    fun getApp() = this
    fun current() = this
    fun cache() = this
    fun getStack() = this
    fun getActivities() = activityMap
    fun getAppData() = cpmsData
    val appData: YBRCpmsData @JvmName("appDataProperty") get() = cpmsData
    fun getConfigData() = cpmsData
    fun configData() = cpmsData
    fun cpmsData() = cpmsData
    fun saveCpmsData(data: YBRCpmsData) { cpmsData = data }
    fun dataDictionary() = extras
    fun getCachedItems() = labelList
    fun getVersion() = appVersion
    fun setUserLabels(labels: String) = setLabels(labels)
    fun setFlag(flag: Boolean) = setPendingExit(flag)
    fun backToMainTab(context: Context) = startMainTab(context)
    fun addActivity(activity: Activity) = pushActivity(activity)
    fun finishAll() = finishOtherActivities()
    fun clearStack(except: Activity?) { activityStack?.clear() }
    fun clear(except: Activity?) = clearStack(except)
    fun clear() = clearAll()
    fun checkLoginLogic() = clearAll()
    fun clearLoginInfo() = clearAll()
    fun setInOrderConfirm(b: Boolean) { inOrderConfirm = b }
    fun setNeedRefreshMallPackage(b: Boolean) { mallPackageRefresh = b }
    fun isMallPackageRefreshNeeded() = mallPackageRefresh
    fun exit() {
        for (activity in activityMap.values) activity.get()?.finish()
    }
    fun trackEvent(eventId: String) = EventTracker.trackEvent(eventId, HashMap())
    fun eventStart(eventId: String) = trackEvent(eventId)

    // Preference synonyms
    fun getPreference(key: String, defValue: String) = getString(key, defValue)
    fun putPreference(key: String, value: String) = putString(key, value)
    fun getPrefString(key: String, defValue: String) = getString(key, defValue)
    fun putPrefString(key: String, value: String) = putString(key, value)
    fun getSharedValue(key: String, defValue: String) = getString(key, defValue)
    fun putSharedValue(key: String, value: String) = putString(key, value)
    fun getEntry(key: String, defValue: String) = getString(key, defValue)
    fun saveEntry(key: String, value: String) = putString(key, value)
    fun put(key: String, value: String) = putString(key, value)
    fun getSpString(key: String, defValue: String) = getString(key, defValue)
    fun putSpString(key: String, value: String) = putString(key, value)

    // Source-tag synonyms
    fun getFromChannel() = fromLink
    fun getIntentFlagFrom() = fromLink
    fun getSourceTag() = fromLink
    fun getFlag() = fromLink
    fun putLastActivity() = fromLink
    fun setIntentFlagFrom(from: String) { fromLink = from }
    fun setSourceFrom(from: String?) { fromLink = from ?: "" }
    fun setSource(from: String) { fromLink = from }
    fun setTrackSource(from: String) { fromLink = from }
    fun setSourceTag(from: String) { fromLink = from }
    fun setSourcePage(from: String) { fromLink = from }
    fun setEntrySource(from: String) { fromLink = from }
    fun setStatisticsTag(from: String) { fromLink = from }
    fun setPosition(from: String) { fromLink = from }
    fun setPageName(from: String) { fromLink = from }

    // Synonyms of the objectData slot
    fun <T : Any> getTransferData(className: Class<T>) = getObjectData(className)
    fun <T : Any> getTransferObject(className: Class<T>) = getObjectData(className)
    fun <T : Any> getData(className: Class<T>) = getObjectData(className)
    fun <T : Any> get(className: Class<T>) = getObjectData(className)
    fun <T : Any> load(className: Class<T>) = getObjectData(className)
    fun getTransferObject() = objectData
    fun getCurrentData() = objectData
    fun getnShowObject() = objectData
    fun getTaskData() = passedTask
    fun getTaskItem() = passedTask
    fun setTransferData(data: Any?) { objectData = data }
    fun putTransferData(data: Any?) { objectData = data }
    fun setTransferObject(data: Any?) { objectData = data }
    fun putTransferObject(data: Any?) { objectData = data }
    fun setObject(data: Any?) { objectData = data; passedTask = data }
    fun setPendingObject(data: Any?) { objectData = data }
    fun setData(data: Any?) { objectData = data }
    fun saveData(data: Any?) { objectData = data }
    fun putData(data: Any?) { objectData = data }
    fun save(data: Any?) { objectData = data }
    fun put(data: Any?) { objectData = data }
    fun putCache(data: Any?) { objectData = data }
    fun setPayData(data: Any?) { objectData = data }
    fun setOrderData(data: Any?) { objectData = data }
    fun setOrderResultData(data: Any?) { objectData = data }
    fun setCurrentOrder(data: Any?) { objectData = data }
    fun setCurrentOrderData(data: Any?) { objectData = data }
    fun setPreProductData(data: Any?) { objectData = data }
    fun setPreProduct(data: Any?) { objectData = data }
    fun setProductData(data: Any?) { objectData = data }
    fun setProduct(data: Any?) { objectData = data }
    fun setCurrentProduct(data: Any?) { objectData = data }
    fun setCurrentProductData(data: Any?) { objectData = data }
    fun setCurrentAddress(data: Any?) { objectData = data }
    fun setIntentSeriableData(data: Any?) { objectData = data }
    fun setIntentData(data: Any?) { objectData = data }
    fun setPhotoBrowseData(data: Any?) { objectData = data }
    fun setDapeiLookData(data: Any?) { objectData = data }
    fun setDapeiLook(data: Any?) { objectData = data }
    fun setServedData(data: Any?) { objectData = data }
    fun setMallPackageData(data: Any?) { objectData = data }
}
