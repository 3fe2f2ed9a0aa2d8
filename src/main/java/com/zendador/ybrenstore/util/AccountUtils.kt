package com.zendador.ybrenstore.util

import android.content.Context
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.manager.UserManager

/**
 * Login token and user data of the signed-in account, kept by UserManager.
 */
object AccountUtils {
    @JvmStatic
    fun saveToken(context: Context, token: String?) {
        UserManager.getInstance().getUserData().mLoginToken = token
        UserManager.getInstance().saveData()
    }

    @JvmStatic
    fun clearUserData(context: Context) = SysApplicationImpl.getInstance().clearAll()
}
