/*
 * Turns epoch timestamps and durations into Chinese-labelled or colon-separated text, and parses
 * date strings back into epoch milliseconds. Most formatters treat a value of ten or fewer digits
 * as seconds and multiply it by 1000, so callers may pass either seconds or milliseconds.
 * Non-positive input returns a fixed zero string instead of a formatted value. A string counts as
 * matching a pattern only if formatting the parsed date gives back exactly the same text, and
 * replaceTime and isValidDateToLong try their patterns in order until one matches. Each call
 * builds its own SimpleDateFormat, and none is shared between calls.
 */
package com.brasato.jinhuiaia.utils

import android.text.TextUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object TimeUtil {

    /*
     * 将时间戳转换为时间
     */
    fun getDate(time1: Long): String {
        var time = time1
        if (time <= 0) {
            return ""
        }
        // Ten digits or fewer counts as seconds: 1700000000 becomes 1700000000000 ms, while a
        // 13-digit millisecond value is left as it is.
        if (time.toString().length <= 10) {
            time *= 1000
        }
        val sdr = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        return sdr.format(Date(time))
    }

    /**
     * getCurrentData and replaceTime read these patterns, and the private setters mean only this
     * object can change them.
     */
    var data_format = "yyyy-MM-dd HH:mm:ss"
        private set
    var data_format_day = "yyyy-MM-dd"
        private set
    var data_format_minute = "yyyy-MM-dd HH:mm"
        private set

    /**
     * isValidDateToLong walks this list by index, so the order decides which pattern wins. Each
     * 24-hour HH pattern is tried before its 12-hour hh twin. The list is public and mutable, so
     * adding an entry widens the search.
     */
    val dateFormatList = mutableListOf(
        "yyyy-MM-dd HH:mm:ss",
        "yyyy-MM-dd hh:mm:ss",
        "yyyy-MM-dd HH:mm",
        "yyyy-MM-dd hh:mm",

        "yyyy年MM月dd HH:mm:ss",
        "yyyy年MM月dd hh:mm:ss",
        "yyyy年MM月dd HH时mm分ss秒",

        "yyyy年MM月dd HH时mm分",
        "yyyy年MM月dd hh时mm分",
        "yyyy年MM月dd",
        "yyyy年MM月dd hh时mm分ss秒",
        "MM-dd hh:mm:ss",
        "MM-dd HH:mm:ss",
        "MM-dd HH:mm",
        "MM-dd hh:mm",

        "yyyy-MM-dd",
        "yyyy-MM",
        "MM-dd",
        "HH:mm:ss",
        "hh:mm:ss"
    )
    /**
     * The day-only output is what judgeTimeNow parses back with a matching yyyy-MM-dd pattern.
     */
    fun getDateNohh(time1: Long): String {
        var time = time1
        if (time <= 0) {
            return ""
        }
        if (time.toString().length <= 10) {
            time *= 1000
        }
        val sdr = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        return sdr.format(Date(time))
    }


    fun getDateNohh2(time1: Long): String {
        var time = time1
        if (time <= 0) {
            return ""
        }
        if (time.toString().length <= 10) {
            time *= 1000
        }
        val sdr = SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA)
        return sdr.format(Date(time))
    }

    /**
     * Unlike the others, this takes the value as milliseconds with no seconds scaling or
     * non-positive check. DateFormat.format accepts a Number as epoch milliseconds. It uses the
     * default locale.
     */
    fun getDate2(time: Long): String {
        val sdr = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return sdr.format(time)
    }

    /*
     * 将时间戳转换为时间
     */
    fun getTime(time1: Long): String {
        var time = time1
        if (time <= 0) {
            return "00小时00分00秒"
        }
        if (time.toString().length <= 10) {
            time *= 1000
        }
        // After normalising to milliseconds, dividing by 1000 gives whole seconds, and hours are
        // not wrapped at 24. For example, 3725 s gives 1 h, (3725 - 3600) / 60 = 2 min and 5 s, so
        // the result is "01小时02分05秒".
        time /= 1000
        val hour = (time / (60 * 60)) //单位秒
        // Only single-digit values get a leading zero, so 100 or more hours print all their
        // digits.
        val hourString = if (hour.toString().length == 1) "0$hour" else "$hour"

        val minute = ((time - hour * (60 * 60)) / 60) //单位秒
        val minuteString = if (minute.toString().length == 1) "0$minute" else "$minute"

        val ss = time % 60
        val ssString = if (ss.toString().length == 1) "0${ss}" else "$ss"
        return "$hourString" + "小时" + "$minuteString" + "分" + ssString + "秒"
    }


    fun getTime3(time1: Long): String {
        var time = time1
        if (time <= 0) {
            return "00分00秒"
        }
        if (time.toString().length <= 10) {
            time *= 1000
        }
        time /= 1000
        val hour = (time / (60 * 60)) //单位秒
        var hourString = if (hour.toString().length == 1) "0$hour" else "$hour"
        // For 65 s, the hour is 0 and is blanked and the minute is 1, giving "01分05秒". For 5 s the
        // result is just "05秒". A zero minute keeps "00" whenever the hour is non-zero.
        if(hour==0L){
            hourString=""
        }

        val minute = ((time - hour * (60 * 60)) / 60) //单位秒
        var minuteString = if (minute.toString().length == 1) "0$minute" else "$minute"
        if(minute==0L && hour==0L){
            minuteString=""
        }
        val ss = time % 60
        val ssString = if (ss.toString().length == 1) "0${ss}" else "$ss"
        // Leading units whose value is zero are left out, so output shrinks from "小时分秒" to "分秒" to "秒".
        return if (TextUtils.isEmpty(hourString)) {
            if (TextUtils.isEmpty(minuteString)) {
                "" + ssString + "秒"
            } else {
                "$minuteString" + "分" + ssString + "秒"
            }
        } else {
            "$hourString" + "小时" + "$minuteString" + "分" + ssString + "秒"
        }
    }

    fun getTime2(time1: Long): String {
        var time = time1
        if (time <= 0) {
            return "00:00:00"
        }
        if (time.toString().length <= 10) {
            time *= 1000
        }
        time /= 1000
        val hour = (time / (60 * 60)) //单位秒
        var hourString = if (hour.toString().length == 1) "0$hour" else "$hour"

        val minute = ((time - hour * (60 * 60)) / 60) //单位秒
        val minuteString = if (minute.toString().length == 1) "0$minute" else "$minute"
        val ss = time % 60
        val ssString = if (ss.toString().length == 1) "0$ss" else "$ss"
        // Clock style that drops the hour field when it pads to "00": 3725 gives "01:02:05" and
        // 125 gives "02:05". Non-positive input still returns the three-field "00:00:00".
        return if(TextUtils.equals("00",hourString)){
            "$minuteString:$ssString"
        }else{
            "$hourString:$minuteString:$ssString"
        }
    }

    fun getDay(time1: Long): String {
        var time = time1
        if (time <= 0) {
            return "0天0时"
        }
        if (time.toString().length <= 10) {
            time *= 1000
        }
        // This works in milliseconds: 90000 s becomes 90000000 ms, so d = 1, and 3600000 ms
        // remain, so hour = 1, giving "01天01时". Minutes and seconds are dropped.
        val d = time / (60 * 60 * 24 * 1000) //单位天
        val dString = if (d.toString().length == 1) "0$d" else "$d"
        val hour = time % (60 * 60 * 24 * 1000) / (60 * 60 * 1000) //单位小时

        val hourString = if (hour.toString().length == 1) "0$hour" else "$hour"
        return "$dString" + "天" + "$hourString" + "时"
    }

    fun getHour(time1: Long): String {
        var time = time1
        if (time <= 0) {
            return "00:00"
        }
        if (time.toString().length <= 10) {
            time *= 1000
        }
        // Only the remainder within one 24-hour span is used and no time zone is applied, so days
        // are discarded. For example, 3725 s gives "01:02".
        val hour = (time % (60 * 60 * 24 * 1000) / (60 * 60 * 1000)) //单位小时
        val hourString = if (hour.toString().length == 1) "0$hour" else "$hour"

        val minute = (time % (60 * 60 * 24 * 1000) % (60 * 60 * 1000) / (60 * 1000)) //单位分
        val minuteString = if (minute.toString().length == 1) "0$minute" else "$minute"
        return "$hourString" + ":" + "$minuteString"
    }

    fun getMinute(time1: Long): String {
        var time = time1
        if (time <= 0) {
            return "0天00时00分"
        }
        if (time.toString().length <= 10) {
            time *= 1000
        }
        // No zero padding here: 90060 s gives "1天1时1分".
        val day = (time / (60 * 60 * 24 * 1000)) //单位天
        val hour = (time % (60 * 60 * 24 * 1000) / (60 * 60 * 1000)) //单位小时
        val minute = (time % (60 * 60 * 24 * 1000) % (60 * 60 * 1000) / (60 * 1000)) //单位分
        return "$day" + "天" + "$hour" + "时" + minute + "分"
    }

    fun getSS(time1: Long): String {
        var time = time1
        if (time <= 0) {
            return "0天00小时00分00秒"
        }
        if (time.toString().length <= 10) {
            time *= 1000
        }
        time /= 1000
        // The day and hour are unpadded, while minutes and seconds are padded: 90061 s gives
        // "1天1小时01分01秒".
        val day = (time / (24 * 60 * 60)) //单位天
        val hour = (time % (24 * 60 * 60)) / (60 * 60) //单位小时
        val minute = ((time % (24 * 60 * 60)) % (60 * 60)) / 60 //单位分
        val minuteString = if (minute.toString().length == 1) "0$minute" else "$minute"
        val ss = ((time % (24 * 60 * 60)) % (60 * 60)) % 60
        val ssString = if (ss.toString().length == 1) "0$ss" else "$ss"
        return "$day" + "天" + hour + "小时" + minuteString + "分" + ssString + "秒"
    }

    /**
     * Returns numbers in the order [day, hour, minute, second], or four zeros for non-positive
     * input. For example, 90061 s gives [1, 1, 1, 1].
     */
    fun getTimeDaySecond(time1: Long): List<Long> {
        var time = time1
        val list = ArrayList<Long>()
        if (time <= 0) {
            list.add(0)
            list.add(0)
            list.add(0)
            list.add(0)
            return list
        }
        if (time.toString().length <= 10) {
            time *= 1000
        }
        time /= 1000
        val day = (time / (24 * 60 * 60)) //单位天
        val hour = (time % (24 * 60 * 60)) / (60 * 60) //单位小时
        val minute = ((time % (24 * 60 * 60)) % (60 * 60)) / 60 //单位分
        val minuteString = if (minute.toString().length == 1) "0$minute" else "$minute"

        val ss = ((time % (24 * 60 * 60)) % (60 * 60)) % 60
        val ssString = if (ss.toString().length == 1) "0$ss" else "$ss"

        list.add(day)
        list.add(hour)
        list.add(minute)
        list.add(ss)

        return list
    }

    @Throws(ParseException::class)
    fun dateToStamp(time: String): Long {
        // Parses in the default time zone and locale. Text that does not match throws
        // ParseException to the caller, and there is no round-trip check here.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val date = simpleDateFormat.parse(time)
        return date.time
    }

    /**
     * 将毫秒或秒级的时间戳都转换为秒级的时间戳
     */
    fun getSecondTimestamp(time1: Long): Long {
        var time = time1
        // No non-positive guard: 1700000000123 ms gives 1700000000, and a ten-digit seconds value
        // comes back unchanged.
        if (time.toString().length <= 10) {
            time *= 1000
        }
        return time / 1000
    }

    /**
     * 当前时间
     */
    fun getCurrentData(): String {
        val simpleDateFormat = SimpleDateFormat(data_format)
        return simpleDateFormat.format(Date())
    }

    /**
     * 时间比较
     */
    fun compareToData(data_1: String, data_2: String): Int {
        // A plain lexicographic string comparison. It matches chronological order only when both
        // strings use the same fixed-width, zero-padded pattern, such as data_format.
        return data_1.compareTo(data_2)
    }

    /**
     * 判断时间是否在一年后的当天或之前
     */
    fun judgeTimeNow(time1: Long): Boolean {
        var time = time1
        if (time <= 0) {
            return false
        }
        if (time.toString().length <= 10) {
            time *= 1000
        }
        // Both sides are cut to midnight by formatting and then parsing with yyyy-MM-dd, so only
        // the calendar day counts. The result is true when the given day is on or before today's
        // day one year ahead.
        val cal = Calendar.getInstance()
        val dateTime: String
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) + 1)
        dateTime = getDateNohh(time)
        val birthday: Date

        birthday = simpleDateFormat.parse(dateTime)
        val time01 = birthday.time

        val now = simpleDateFormat.parse(simpleDateFormat.format(cal.time)) //一年后的当天
        val time02 = now.time
        return time02 >= time01
    }

    fun replaceTime(time: String): Long {
        if (TextUtils.isEmpty(time)) {
            // Empty input falls back to the current time rather than failing.
            return System.currentTimeMillis()
        }
        val simpleDateFormat = SimpleDateFormat(data_format)
        val simpleDateFormatDay = SimpleDateFormat(data_format_day)
        val simpleDateFormatMinute = SimpleDateFormat(data_format_minute)
        try {
            val sd3 = simpleDateFormat.parse(time)
            // The round-trip check rejects text that the lenient parser would accept anyway, such
            // as out-of-range fields that roll over or extra trailing text. The code then falls
            // through to the shorter patterns.
            if (TextUtils.equals(time, simpleDateFormat.format(sd3))) {
                return sd3.time
            } else {
                val sd2 = simpleDateFormatDay.parse(time)
                if (TextUtils.equals(time, simpleDateFormatDay.format(sd2))) {
                    return sd2.time
                } else {
                    val sd1 = simpleDateFormatMinute.parse(time)
                    if (TextUtils.equals(time, simpleDateFormatMinute.format(sd1))) {
                        return sd1.time
                    } else {
                        // If a parse succeeds but no round trip matches, the raw text is read as a
                        // number of milliseconds, with no seconds scaling. Text that is not a
                        // number throws NumberFormatException.
                        return time.toLong()
                    }
                }
            }
        } catch (e: Exception) {
            // Reached when the full pattern throws, for example on day-only text. The day pattern
            // and then the minute pattern are tried strictly. If neither matches, toLong runs
            // here, outside the try, so its exception reaches the caller.
            val sd = parseExact(simpleDateFormatDay, time) ?: parseExact(simpleDateFormatMinute, time)
            return sd?.time ?: time.toLong()
        }

    }

    /**
     * Returns the date only when it formats back to the identical string; otherwise it returns
     * null, including on ParseException.
     */
    private fun parseExact(format: SimpleDateFormat, time: String): Date? {
        return try {
            val date = format.parse(time)
            if (TextUtils.equals(time, format.format(date))) date else null
        } catch (e: ParseException) {
            null
        }
    }


    /**
     * 将常见日期格式转换为long
     */
    fun isValidDateToLong(time: String?, position: Int): Long {
        var pos = position
        if (TextUtils.isEmpty(time)) {
            return 0
        }

        // Text accepted by StringUtil.isNumber is read as milliseconds when it has more than 10
        // characters, and as seconds times 1000 otherwise.
        if (StringUtil.isNumber(time)) {
            return if (time!!.length > 10) {
                time.toLong()
            } else {
                time.toLong() * 1000
            }
        }
        try {
            // Tries dateFormatList[pos] and recurses with the next index on a mismatch or any
            // exception, so the first exact match from position onward wins. A starting index at
            // or past the end throws inside the try and yields the current time. Recursion depth
            // is bounded by the list size.
            var simpleDateFormat = SimpleDateFormat(dateFormatList[pos])
            var sd = simpleDateFormat.parse(time)
            if (TextUtils.equals(time, simpleDateFormat.format(sd))) {
                return sd.time
            } else {
                pos++
                if (pos < dateFormatList.size) {
                    return isValidDateToLong(time, pos)
                } else {
                    return System.currentTimeMillis()
                }
            }
        } catch (e: Exception) {
            pos++
            if (pos < dateFormatList.size) {
                return isValidDateToLong(time, pos)
            } else {
                return System.currentTimeMillis()
            }
        }

    }


    /**
     * 获取当前星期
     */
    fun dateToWeek(datetime: String): String? {
        val f = SimpleDateFormat("yyyy-MM-dd")
        val weekDays = arrayOf(
            "星期日", "星期一", "星期二", "星期三",
            "星期四", "星期五", "星期六"
        )
        val cal = Calendar.getInstance()
        try {
            cal.time = f.parse(datetime)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes weekDays
        // directly. If parsing fails, the calendar keeps the current moment, and today's weekday
        // is returned.
        var w = cal.get(Calendar.DAY_OF_WEEK) - 1
        if (w < 0) w = 0
        return weekDays[w]
    }
}
