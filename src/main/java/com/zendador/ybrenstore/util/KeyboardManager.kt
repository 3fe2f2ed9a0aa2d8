/*
 * Keeps one lazily created instance that gets the input method service through the application
 * object and hides the soft keyboard for a view; only the constructor sets the shared imm.
 */
package com.zendador.ybrenstore.util

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.zendador.ybrenstore.app.SysApplicationImpl

import kotlin.jvm.JvmStatic

class KeyboardManager private constructor() {

    init {
        imm = SysApplicationImpl.getInstance()
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    fun hideKeyboard(view: View) {
        if (imm.isActive) {
            imm.hideSoftInputFromWindow(view.windowToken, 0) //隐藏键盘
        }
    }

    companion object {
        private var instance: KeyboardManager? = null
        private lateinit var imm: InputMethodManager

        @JvmStatic
        fun getInstance(): KeyboardManager {
            if (instance == null)
                instance = KeyboardManager()

            return instance!!
        }

        /**
         * Calls getInstance first because imm is lateinit and set only in init; reading it earlier
         * would throw.
         */
        fun getImm(): InputMethodManager {
            getInstance()
            return imm
        }
    }
}
