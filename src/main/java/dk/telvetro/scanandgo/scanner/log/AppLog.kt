/*
 * Each entry goes to logcat, gets the next number, and reaches the report delegate only when the
 * current config allows error reports. The config is read afresh on each call and can be replaced
 * at any time.
 */
package dk.telvetro.scanandgo.scanner.log

import android.util.Log
import dk.telvetro.scanandgo.scanner.api.dto.LogEntryDto
import java.util.Date
import java.util.concurrent.atomic.AtomicInteger

/**
 * Writes log entries by category: to logcat, to the report delegate and to the crash reporter.
 * Until setConfig is called, entries go to logcat only.
 */
object AppLog {

    private var current: BaseAppLogConfig = StartupConfig

    /**
     * Shared by event and ex and raised before write checks hasErrorReport, so unreported entries
     * still use up numbers; the first entry gets 1.
     */
    private val logInd = AtomicInteger(0)

    val config: BaseAppLogConfig
        get() = current

    /**
     * Earlier entries are not resent; the next call uses the new config.
     */
    fun setConfig(config: BaseAppLogConfig) {
        current = config
    }

    /** With [toCrashReporter], the event also goes to the crash reporter outside store builds. */
    fun event(category: LogCategory, message: String, toCrashReporter: Boolean = false) {
        Log.i(tag(category), message)
        write(LogEntryDto(
            time = formatLogTime(Date()),
            logInd = logInd.incrementAndGet(),
            level = LogEntryDto.LEVEL_INFO,
            logType = LogEntryDto.LOG_TYPE_EVENT,
            component = category.name,
            message = message
        ))
        // For a category named A, the crash reporter receives the line "A: message".
        if (current.isPlayStoreRelease || toCrashReporter) current.crashlyticsDelegate.log("${category.name}: $message")
    }

    fun ex(category: LogCategory, throwable: Throwable) {
        Log.e(tag(category), throwable.message ?: "", throwable)
        write(LogEntryDto.createExceptionEntry(throwable, logInd.incrementAndGet()).copy(component = category.name))
        // Unlike event, exceptions have no flag to reach the crash reporter outside store builds.
        if (current.isPlayStoreRelease) current.crashlyticsDelegate.recordException(throwable)
    }

    private fun write(entry: LogEntryDto) {
        if (current.hasErrorReport) current.reportDelegate.report(entry)
    }

    private fun tag(category: LogCategory) = "SAG/${category.name}"

    /**
     * Its traceId and version are empty, so LogClientDataDto objects built before setConfig carry
     * empty strings.
     */
    private object StartupConfig : BaseAppLogConfig() {
        override val reportDelegate = object : ReportDelegate {
            override fun report(entry: LogEntryDto) {}
        }
        override val crashlyticsDelegate = object : CrashlyticsDelegate {
            override fun log(message: String) {}
            override fun recordException(throwable: Throwable) {}
        }
        override val hasErrorReport = false
        override val isPlayStoreRelease = false
        override val system = "scanandgo-android"
        override val environment = ""
        override val tenantId = 0
        override val traceId = ""
        override val version = ""
    }
}
