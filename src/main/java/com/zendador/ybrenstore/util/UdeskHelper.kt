package com.zendador.ybrenstore.util

import android.content.Context

/**
 * Entry to the online customer-service chat: `title` is the first message, `groupId` the agent
 * group, and the optional product properties (name, link, cover url) describe the item asked
 * about. The chat SDK is not part of this build (only a stand-in of its setup calls is), so
 * opening a chat shows nothing here.
 */
class UdeskHelper {

    fun initUdesk(context: Context) {
    }

    fun startChat(context: Context?, title: String?, groupId: String?, vararg productProperties: String?) {
    }

    fun startConversation(context: Context?, title: String?, groupId: String?) {
        startChat(context, title, groupId)
    }
}
