/*
 * App-wide broadcasts of the base layer, as the update dialog sends them:
 * BroadcastRegistry.with(context).action(name).send() broadcasts an Intent with that action.
 */
package com.zendador.base.util

import android.content.Context
import android.content.Intent

class BroadcastRegistry private constructor(private val context: Context) {
    private var action: String? = null

    fun action(action: String): BroadcastRegistry {
        this.action = action
        return this
    }

    fun send() = context.sendBroadcast(Intent(action))

    companion object {
        @JvmStatic fun with(context: Context): BroadcastRegistry = BroadcastRegistry(context)
    }
}
