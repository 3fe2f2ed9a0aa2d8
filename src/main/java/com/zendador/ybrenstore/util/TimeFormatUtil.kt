/*
 * Turns epoch-millisecond timestamps and second-based durations into fixed-pattern strings. It
 * also sorts a timestamp into before today, today or tomorrow, using day boundaries from
 * BankCardValidator. The duration helpers split off whole units with the SECOND to DAY constants
 * and always produce eight zero-padded digits. The date formatters create a new SimpleDateFormat
 * on each call, in the default time zone and locale, so no formatter is shared between threads.
 */
package com.zendador.ybrenstore.util

import java.text.SimpleDateFormat
import java.util.TimeZone

object TimeFormatUtil {
    /**
     * The units are seconds, not milliseconds: MINUTE is 60, HOUR 3600 and DAY 86400, and the ONE_
     * constants repeat the same values.
     */
    const val SECOND = 1L
    const val MINUTE = SECOND * 60
    const val HOUR = MINUTE * 60
    const val DAY = HOUR * 24
    const val ONE_SECOND: Long = 1 * 1
    const val ONE_MINUTE: Long = ONE_SECOND * 60
    const val ONE_HOUR: Long = ONE_MINUTE * 60
    const val ONE_DAY: Long = ONE_HOUR * 24

    /**
     * Gives milliseconds between the default zone's raw offset and GMT+8, leaving out daylight
     * saving because rawOffset excludes it; a UTC device gives 0 - 28800000 = -28800000.
     */
    fun getGmt8OffsetDiff(): Long {
        val rawOffset = TimeZone.getDefault().rawOffset
        val gmt8TimeZone = TimeZone.getTimeZone("GMT+8:00")
        val gmt8RawOffset = gmt8TimeZone.rawOffset
        return (rawOffset - gmt8RawOffset).toLong()
    }


    /**
     * The Long is read as epoch milliseconds and shown in the default time zone.
     */
    fun formatMinutesSeconds(time: Long): String {
        val format = SimpleDateFormat("mm:ss")
        return format.format(time)
    }

    fun formatHourMinute(time: Long): String {
        val format = SimpleDateFormat("HH:mm")
        return format.format(time)
    }

    fun formatMonthDay(time: Long): String {
        val format = SimpleDateFormat("MM月dd日")
        return format.format(time)
    }

    /**
     * A time exactly equal to today's start is not before today.
     */
    fun isBeforeToday(time: Long): Boolean {
        val todayStart = BankCardValidator.todayStart.time
        return time < todayStart
    }

    /**
     * Each range includes its start and excludes its end, so a time exactly at today's start is
     * today and one exactly at the next day's boundary is tomorrow.
     */
    fun isToday(time: Long): Boolean {
        val todayStart = BankCardValidator.todayStart.time
        val todayEnd = BankCardValidator.getDateAfterDays(1).time
        return time >= todayStart && time < todayEnd
    }

    fun isTomorrow(time: Long): Boolean {
        val todayEnd = BankCardValidator.getDateAfterDays(1).time
        val tomorrowEnd = BankCardValidator.getDateAfterDays(2).time
        return time >= todayEnd && time < tomorrowEnd
    }

    /**
     * Splits a duration in seconds into DDHHMMSS; 90061 gives day 1, remaining 3661, hour 1, 61
     * seconds, min 1, sec 1, so "01010101"; zero or negative input gives eight zeros.
     */
    fun formatDayDuration(duration: Long): String {
        if (duration < 1) {
            return "00000000"
        }
        // Long division already truncates non-negative values, so floor leaves the result
        // unchanged.
        var day = Math.floor((duration / DAY).toDouble()).toInt()
        val remaining = duration - (if (day < 1) 0 else day) * DAY
        val hour: Int = Math.floor((remaining / HOUR).toDouble()).toInt()
        val seconds: Double = (remaining - (if (hour < 1) 0 else hour) * HOUR).toDouble()
        val min: Int = Math.floor(seconds / MINUTE.toDouble()).toInt()
        val sec: Int = Math.floor(seconds - (if (min < 1) 0 else min) * MINUTE).toInt()
        // Days wrap modulo 100 to stay two digits, so 123 days shows as 23.
        day = day % 100

        val stringBuilder = StringBuilder()
        if (day > 9) stringBuilder.append(day) else stringBuilder.append("0").append(day)
        if (hour > 9) stringBuilder.append(hour) else stringBuilder.append("0").append(hour)
        if (min > 9) stringBuilder.append(min) else stringBuilder.append("0").append(min)
        if (sec > 9) stringBuilder.append(sec) else stringBuilder.append("0").append(sec)
        return stringBuilder.toString()
    }

    /**
     * Uses the same eight-digit layout, but the day field is always "00" and all whole hours go
     * into the hour field; 3725 gives hour 1, min 2, sec 5, so "00010205".
     */
    fun formatHourDuration(duration: Long): String {
        if (duration < 1) {
            return "00000000"
        }
        val hour: Int = Math.floor((duration / HOUR).toDouble()).toInt()
        val seconds: Double = (duration - (if (hour < 1) 0 else hour) * HOUR).toDouble()
        val min: Int = Math.floor(seconds / MINUTE.toDouble()).toInt()
        val sec: Int = Math.floor(seconds - (if (min < 1) 0 else min) * MINUTE).toInt()

        val stringBuilder = StringBuilder()
        stringBuilder.append("00")
        // Hours above 99 keep only their last two digits, so 125 hours shows as 25.
        if (hour > 9) stringBuilder.append(hour % 100) else stringBuilder.append("0").append(hour)
        if (min > 9) stringBuilder.append(min) else stringBuilder.append("0").append(min)
        if (sec > 9) stringBuilder.append(sec) else stringBuilder.append("0").append(sec)
        return stringBuilder.toString()
    }

    // Synonyms used by the countdown screens: DDHHMMSS with days, HHMMSS under "00", or mm:ss
    @JvmStatic fun formatCountdown(duration: Long) = formatDayDuration(duration)
    @JvmStatic fun formatTime(duration: Long) = formatDayDuration(duration)
    @JvmStatic fun formatCountDown(duration: Long) = formatHourDuration(duration)
    @JvmStatic fun formatDuration(duration: Long) = formatHourDuration(duration)
    @JvmStatic fun formatSeconds(duration: Long) = formatHourDuration(duration)
    @JvmStatic fun formatMillis(time: Long) = formatMinutesSeconds(time)
    @JvmStatic fun formatRemainingTime(time: Long) = formatMinutesSeconds(time)

    @JvmStatic
    fun currentTimestampString(): String {
        // Produces 17 digits, from year down to milliseconds, in the default time zone.
        val timeZone = SimpleDateFormat("yyyyMMddHHmmssSSS")
        return timeZone.format(System.currentTimeMillis())
    }

    fun formatDateTime(time: Long): String {
        val format = SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒")
        return format.format(time)
    }

    /**
     * The body is empty; calling it only loads the object.
     */
    @JvmStatic
    fun init() {

    }
}
