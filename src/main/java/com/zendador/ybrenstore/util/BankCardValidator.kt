/*
 * Provides date helpers based on the default calendar and time zone, plus Luhn check-digit
 * computing and validation for card numbers.
 */
package com.zendador.ybrenstore.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 *     银行卡号校验
 */
object BankCardValidator {


    const val DATE_PATTERN = "EEE, dd MMM yyyy HH:mm:ss zzz"

    val gmtFormat: SimpleDateFormat

    val formatDateDot: String
        get() = SimpleDateFormat("yyyy.MM.dd").format(System.currentTimeMillis())

    val formatDateChinese: String
        get() = SimpleDateFormat("MM月dd日").format(System.currentTimeMillis())

    val dayOfMonth: Int
        get() = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)

    val todayStart: Date
        get() {
            val c = Calendar.getInstance()
            c.time = Date()
            c.set(Calendar.HOUR_OF_DAY, 0)
            c.set(Calendar.MINUTE, 0)
            c.set(Calendar.SECOND, 0)
            c.set(Calendar.MILLISECOND, 0)
            val date = c.time
            return date
        }

    // Today's date as yyyy.MM.dd, also the key of the once-a-day counters in preferences
    fun formatDateDot() = formatDateDot
    fun currentDate() = formatDateDot
    fun getToday() = formatDateDot
    fun getNoticeTimeKey() = formatDateDot
    fun getPreferenceKey() = formatDateDot

    fun getDateAfterDays(i: Int): Date {
        val c = Calendar.getInstance()
        // Calendar rolls an overflowing day into the next month, so adding 5 to the 30th lands
        // early next month; hours, minutes, seconds and milliseconds are zeroed.
        c.set(Calendar.DAY_OF_MONTH, c[Calendar.DAY_OF_MONTH] + i)
        c.set(Calendar.HOUR_OF_DAY, 0)
        c.set(Calendar.MINUTE, 0)
        c.set(Calendar.SECOND, 0)
        c.set(Calendar.MILLISECOND, 0)
        val date = c.time
        return date
    }

    init {
        // Fixed to US locale and GMT, so names stay English and times show in GMT whatever the
        // device settings.
        gmtFormat = SimpleDateFormat(DATE_PATTERN, Locale.US)
        gmtFormat.timeZone = TimeZone.getTimeZone("GMT")
    }


    // 根据Luhn算法计算校验位，空输入返回'N'
    fun computeCheckDigit(cardId: String?): Char {
        if (cardId == null || cardId.length == 0)
            return 'N'
        val bit = cardId.toCharArray()
        var sum = 0
        run {
            var i = bit.size - 1
            var j = 0
            while (i >= 0) {
                var num = bit[i] - '0'
                // Starting with the rightmost digit, every second digit is doubled and its digits
                // are summed, so 8 becomes 16 and then 7. Digits only are expected.
                if (j % 2 == 0) {
                    num *= 2
                    num = num / 10 + num % 10
                }
                sum += num
                i--
                j++
            }
        }
        val left = sum % 10
        val check: Char
        if (left != 0) {
            // For "7992739871" the sum is 67, so the check digit is 10-7=3; a sum ending in 0
            // gives '0'.
            check = (10 - left + '0'.toInt()).toChar()
        }
        else {
            check = '0'
        }
        return check
    }


    fun isValidCheckDigit(cardId: String): Boolean {
        // Drops the last character, recomputes the check digit from the rest and compares; a
        // one-character input leaves an empty prefix, giving 'N' and false.
        val beforeCheckDigit = cardId.substring(0, maxOf(0, cardId.length - 1))
        val checkDigit = computeCheckDigit(beforeCheckDigit)
        return if (checkDigit == 'N') {
            false
        }
        else cardId[cardId.length - 1] == checkDigit
    }
}
