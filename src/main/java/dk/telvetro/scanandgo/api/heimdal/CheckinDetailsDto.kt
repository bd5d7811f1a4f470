/*
 * Turns a BLE check-in record into an info-level Event log entry stamped with the current time.
 * The same BleCheckinReport name is used as the entry's message, its product name and the event's
 * first argument.
 */
package dk.telvetro.scanandgo.api.heimdal

import dk.telvetro.scanandgo.scanner.api.dto.LogEntryDto
import dk.telvetro.scanandgo.scanner.api.dto.LogEntryProductDto
import dk.telvetro.scanandgo.scanner.api.dto.LogEventDetailsDto
import dk.telvetro.scanandgo.scanner.api.dto.LogEventDto
import dk.telvetro.scanandgo.scanner.log.formatLogTime
import java.util.Date

/** A BLE check-in attempt as CheckinReport records it. */
data class CheckinDetailsDto(val state: String, val start: Long, val length: Long, val reason: String) : LogEventDetailsDto

fun createTrackerEntry(checkinDetails: CheckinDetailsDto): LogEntryDto {
    // Wraps the check-in details in an event labelled with BLE_CHECKIN_REPORT and "Checkin".
    val tracking = LogEventDto(BLE_CHECKIN_REPORT, "Checkin", checkinDetails)
    return LogEntryDto(
        time = Date().formatLogTime(),
        level = "info",
        logInd = null,
        message = BLE_CHECKIN_REPORT,
        product = LogEntryProductDto(name = BLE_CHECKIN_REPORT),
        logType = "Event",
        event = tracking
    )
}

private const val BLE_CHECKIN_REPORT = "BleCheckinReport"
