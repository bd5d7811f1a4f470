/*
 * Builds structured log records for Jackson serialization, taking system, environment and tenant
 * from the shared AppLog.config unless they are passed in. Two factories cover the usual cases.
 * One makes an info-level event record that carries session event details under a category. The
 * other makes an error-level record with the exception's class name, a random uppercase code and
 * the stack trace. The error and event objects are left out of the JSON when null, so each record
 * shows only the part that applies.
 */
package dk.telvetro.scanandgo.scanner.api.dto

import com.fasterxml.jackson.annotation.JsonInclude
import dk.telvetro.scanandgo.scanner.log.AppLog
import dk.telvetro.scanandgo.scanner.log.LogCategory
import dk.telvetro.scanandgo.scanner.log.formatLogTime
import dk.telvetro.scanandgo.scanner.util.StringUtils
import java.util.Date

data class LogEntryDto(
    val timestamp: Long = System.currentTimeMillis() / 1000,
    val time: String,
    var logInd: Int?,
    val level: String? = null,
    val logType: String? = null,
    val system: String = AppLog.config.system,
    val component: String? = null,
    val env: String = AppLog.config.environment,
    val systemEnv: String = "$system$env",
    val tenantId: Int = AppLog.config.tenantId,
    val message: String,
    val product: LogEntryProductDto = LogEntryProductDto(),
    val client: LogClientDataDto = LogClientDataDto(),
    @JsonInclude(JsonInclude.Include.NON_NULL)
    val error: LogErrorDto? = null,
    @JsonInclude(JsonInclude.Include.NON_NULL)
    val event: LogEventDto? = null
) {

    companion object {
        const val LOG_TYPE_EVENT = "Event"
        const val USER_SESSION_EVENTS_REPORT = "UserSessionEventsReport"
        const val LOG_TYPE_ERROR = "Error"
        const val LEVEL_INFO = "info"
        const val LEVEL_ERROR = "error"

        fun createEventEntry(details: LogEventDetailsDto, category: LogCategory, creationTime: Date, logInd: Int) = LogEntryDto(
            timestamp = creationTime.time / 1000,
            time = formatLogTime(creationTime),
            logInd = logInd,
            level = LEVEL_INFO,
            logType = LOG_TYPE_EVENT,
            message = USER_SESSION_EVENTS_REPORT,
            product= LogEntryProductDto(eventType = USER_SESSION_EVENTS_REPORT),
            component = category.name,
            event =  LogEventDto(type = USER_SESSION_EVENTS_REPORT, group = category.name, details = details)
        )

        fun createExceptionEntry(throwable: Throwable , logInd: Int): LogEntryDto {
            val errorName = StringUtils.getClassName(throwable.javaClass)
            // Uppercasing covers the random part as well, giving ERR- followed by five upper-case
            // characters.
            val errorCode = "ERR-${StringUtils.random(5)}".uppercase()
            val errorStackTrace = throwable.stackTraceToString()

            return LogEntryDto(
                time = formatLogTime(Date()),
                logInd = logInd,
                level = LEVEL_ERROR,
                logType = LOG_TYPE_ERROR,
                component = "Global",
                message = throwable.message ?: "",
                error =  LogErrorDto(
                    name = errorName,
                    code = errorCode,
                    stackTrace = errorStackTrace
                )
            )

        }
    }

}
