package com.zendador.ybrenstore.config

/**
 * 调试开关：生产包（AppConfig.isProduction）下恒为关闭。
 * 调用侧既有方法写法 isDebug()，也有属性写法 isDebug。
 */
object DebugFlags {
    @JvmStatic
    fun isDebug(): Boolean = !AppConfig.isProduction()

    val isDebug: Boolean
        @JvmName("getIsDebug") get() = isDebug()

    val isDebugMode: Boolean
        @JvmName("getIsDebugMode") get() = isDebug()

    val isReleaseMode: Boolean
        @JvmName("getIsReleaseMode") get() = !isDebug()
}
