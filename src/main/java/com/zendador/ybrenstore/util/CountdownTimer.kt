package com.zendador.ybrenstore.util

/**
 * The verification-code countdown under the name the password page uses.
 */
typealias CountdownTimer = VerifyCodeTimer
