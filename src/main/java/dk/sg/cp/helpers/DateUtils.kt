/*
 * Date parsing and formatting helpers built on English-locale SimpleDateFormat, plus shared
 * pattern constants. Parsing functions return null or an empty string instead of throwing on
 * malformed input, so callers must handle those fallbacks.
 */
package dk.sg.cp.helpers

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateUtils {

    /**
     * This can use a pattern constant declared further down because const vals are inlined at
     * compile time; these two formatters are created once and shared by all callers.
     */
    val SHORT_DATE_FORMAT = SimpleDateFormat(SHORT_DATE_FORMAT_PATTERN, Locale.ENGLISH)
    private const val YEAR_MONTH_DATE_FORMAT = "yyMM"

    val TRANSLATION_DATE_FORMAT = SimpleDateFormat(TRANSLATION_DATE_FORMAT_PATTERN, Locale.ENGLISH)

    fun parseYearMonth(yearMonth: String?): Date? {
        if (yearMonth == null) return null
        var date: Date? = null;
        try {
            // The pattern is a two-digit year followed by a two-digit month, read in GMT, giving
            // the first instant of that month. SimpleDateFormat places the two-digit year within
            // 80 years before to 20 years after the current time, and any exception, not only a
            // parse error, yields null.
            val format = SimpleDateFormat(YEAR_MONTH_DATE_FORMAT, Locale.ENGLISH)
            format.timeZone = TimeZone.getTimeZone("GMT")
            date = format.parse(yearMonth)
        } catch (e: Exception) {

        }
        return date
    }

    fun getDateFromString(dateString: String, strFormat: String = ""): Date? {
        // An empty strFormat selects month/day/year. An invalid custom pattern makes the
        // constructor throw outside the try, so only a ParseException becomes null.
        var simpleDateFormat = SimpleDateFormat(if (strFormat.isEmpty()) "MM/dd/yyyy" else strFormat, Locale.ENGLISH)
        try {
            return simpleDateFormat.parse(dateString)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return null
    }

    fun getUTCTimeToLocal(utcDateTime: String): String {
        // Both formats use the same pattern and differ only in zone: the input is read as UTC and
        // rewritten in the device zone. For example, 10:00 becomes 12:00 in a UTC+2 zone, and the
        // date shifts when the hour crosses midnight; unparseable input gives "".
        val dateFormatInput = SimpleDateFormat(WORKING_HOURS_TIME_PATTERN, Locale.ENGLISH)
        dateFormatInput.timeZone = TimeZone.getTimeZone("UTC")
        val dateFormatOutput = SimpleDateFormat(WORKING_HOURS_TIME_PATTERN, Locale.ENGLISH)
        dateFormatOutput.timeZone = TimeZone.getDefault()
        try {
            val utc = dateFormatInput.parse(utcDateTime)
            utc?.let {
                return dateFormatOutput.format(it)
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return ""
    }

    /**
     * The NEWS_FEED and TRANSLATION patterns are identical strings.
     */
    const val NEWS_FEED_DATE_FORMAT_PATTERN = "yyyy/MM/dd HH:mm:ss"
    const val SHORT_DATE_FORMAT_PATTERN = "yyyy-MM-dd"
    const val DAY_OF_THE_WEEK_PATTERN = "EEE"
    const val WORKING_HOURS_TIME_PATTERN = "yyyy-MM-dd HH:mm"
    const val TRANSLATION_DATE_FORMAT_PATTERN = "yyyy/MM/dd HH:mm:ss"
    const val TIME_PATTERN_ONLY = "HH:mm"

}
