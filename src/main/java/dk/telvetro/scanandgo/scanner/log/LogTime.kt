/*
 * ISO 8601 log timestamps with milliseconds and offset; the extension's own JVM name keeps it from
 * clashing with the function.
 */
package dk.telvetro.scanandgo.scanner.log

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

private const val LOG_TIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX"

fun formatLogTime(date: Date): String = SimpleDateFormat(LOG_TIME_PATTERN, Locale.US).format(date)

@JvmName("formatLogTimeOf")
fun Date.formatLogTime(): String = formatLogTime(this)
