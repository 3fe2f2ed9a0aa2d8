package com.zendador.ybrenstore.util

import android.content.Context
import cn.udesk.UdeskSDKManager
import com.zendador.ybrenstore.manager.UserManager

/**
 * Entry to the online customer-service chat: `title` is the first message, `groupId` the agent
 * group, and the optional product properties (name, link, cover url) describe the item asked
 * about. The chat opens with the logged-in user's id as the customer token and the user's name and
 * phone as customer details.
 */
class UdeskHelper {

    fun initUdesk(context: Context) {
    }

    fun startChat(context: Context?, title: String?, groupId: String?, vararg productProperties: String?) {
        if (context == null) return
        val user = UserManager.getInstance().getUserData()
        val info = HashMap<String, String>()
        info["sdk_token"] = user.mUserId ?: ""
        info["nick_name"] = user.mName ?: ""
        info["cellphone"] = user.mCellphone ?: ""
        UdeskSDKManager.getInstance().entryChat(context, info["sdk_token"], info, title, groupId,
            *productProperties.map { it ?: "" }.toTypedArray())
    }

    fun startConversation(context: Context?, title: String?, groupId: String?) {
        startChat(context, title, groupId)
    }
}
