package dk.telvetro.scanandgo.scanner.log

import dk.telvetro.scanandgo.scanner.api.dto.LogEntryDto

/**
 * Receives every log entry that AppLog writes while hasErrorReport is on.
 */
interface ReportDelegate {
    fun report(entry: LogEntryDto)
}

/**
 * Receives messages and exceptions while isPlayStoreRelease is on.
 */
interface CrashlyticsDelegate {
    fun log(message: String)
    fun recordException(throwable: Throwable)
}

abstract class BaseAppLogConfig {
    abstract val reportDelegate: ReportDelegate
    abstract val crashlyticsDelegate: CrashlyticsDelegate
    abstract val hasErrorReport: Boolean
    abstract val isPlayStoreRelease: Boolean
    abstract val system: String
    abstract val environment: String
    abstract val tenantId: Int
    abstract val traceId: String
    abstract val version: String
}
