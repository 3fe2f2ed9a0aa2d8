package com.zendador.ybrenstore.ui.settings

/**
 * 系统权限清单的一项：权限名称、使用场景、收集的信息、拒绝后果、是否已开启
 */
class PrivateItem(
    val name: String,
    val scene: String,
    val dataType: String,
    val refuseResult: String,
    val enabled: Boolean
)
