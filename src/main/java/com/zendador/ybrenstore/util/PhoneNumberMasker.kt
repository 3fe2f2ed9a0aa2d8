/*
 * Hides the middle digits of an 11-character phone number for display.
 */
package com.zendador.ybrenstore.util

/**
 * Utility class to mask phone numbers for display.
 */
object PhoneNumberMasker {

    /**
     * Mask a phone number with asterisks.
     * @param phone Phone number to mask
     * @return Masked phone number (e.g., "138****5678"), or an empty string if the input is not 11 characters long
     */
    fun maskPhone(phone: String?): String {
        if (phone == null || phone.length != 11) {
            return ""
        }
        val sb = StringBuilder(phone)
        // Indices 3 to 6 are replaced, keeping the first three and last four characters and a
        // length of 11.
        sb.replace(3, 7, "****")
        return sb.toString()
    }

    fun mask(phone: String?): String = maskPhone(phone)
}
