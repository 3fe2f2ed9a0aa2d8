/*
 * Treats a user as logged in when the current user data holds a non-empty login token. The
 * Activity extension can also open the login screen for a result, passing an optional string
 * along.
 */
package com.zendador.ybrenstore.ext

import android.app.Activity
import android.content.Intent

import com.zendador.ybrenstore.activity.CheckLoginActivity
import com.zendador.ybrenstore.manager.UserManager

/**
 * 检查是否登录
 * @param isJump 是否跳转登录
 */
fun Activity.checkLogin(isJump : Boolean = false,value: String ?= null):Boolean{
    // A missing user record and a missing token both leave token null, so both count as logged
    // out.
    val token = UserManager.getInstance().getmUserData()?.mLoginToken
    if (token.isNullOrEmpty()) {
        if (isJump) {
            val intent = Intent(this, CheckLoginActivity::class.java)
            if (!value.isNullOrEmpty()) {
                intent.putExtra("IntentStringFlag", value)
            }
            // Request code 172 is how this activity's onActivityResult tells the login result
            // apart from other results.
            startActivityForResult(intent, 172)
        }
        return false
    }
    return true
}

/**
 * 检查是否登录
 */
fun isLoggedIn(): Boolean {
    val token = UserManager.getInstance().getmUserData()?.mLoginToken
    return !token.isNullOrEmpty()
}
