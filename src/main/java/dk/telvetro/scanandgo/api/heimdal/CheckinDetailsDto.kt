package dk.telvetro.scanandgo.api.heimdal

import dk.telvetro.scanandgo.scanner.api.dto.LogEntryDto
import dk.telvetro.scanandgo.scanner.api.dto.LogEntryProductDto
import dk.telvetro.scanandgo.scanner.api.dto.LogEventDto
import dk.telvetro.scanandgo.scanner.log.formatLogTime
import java.util.Date

/**
 * Builds an info-level Event log entry stamped with the current time, carrying the check-in
 * details as its tracking payload.
 */
fun createTrackerEntry(checkinDetails: CheckinDetailsDto): LogEntryDto {
    val tracking = LogEventDto(BLE_CHECKIN_REPORT, "Checkin", checkinDetails)
    return LogEntryDto(
        time = Date().formatLogTime(),
        level = "info",
        func = BLE_CHECKIN_REPORT,
        product = LogEntryProductDto(name = BLE_CHECKIN_REPORT),
        type = "Event",
        action = "Checkin",
        tracking = tracking
    )
}

private const val BLE_CHECKIN_REPORT = "BleCheckinReport"
