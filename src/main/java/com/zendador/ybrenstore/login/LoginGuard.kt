package com.zendador.ybrenstore.login

import android.app.Activity
import com.zendador.ybrenstore.ext.checkLogin

/**
 * The login check screens call through their base class: true when a user is logged in; else,
 * when asked to, opens the login page (with `h5From` as the flag it hands back).
 */
object LoginGuard {

    @JvmStatic
    fun checkLogin(activity: Activity, trueForJump: Boolean, h5From: String?): Boolean =
        activity.checkLogin(trueForJump, h5From)
}
