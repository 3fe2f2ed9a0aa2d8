package com.zendador.ybrenstore.util

/**
 * The phone-number masker under the name the password page uses.
 */
typealias PhoneUtils = PhoneNumberMasker
