/*
 * Keeps the current check-in state in a process-wide singleton, along with the start of the
 * attempt, its length and the BLE data seen. setState at or below Tracking starts a new attempt
 * and clears the rest, and a later state stores the time elapsed since that start. report turns
 * this into text, and canSkipStart and isTrackingSuspicious judge from the same timestamps.
 */
package dk.telvetro.scanandgo.kt.checkin

import dk.telvetro.scanandgo.app.Preferences
import dk.telvetro.scanandgo.kt.util.FormatUtils

import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit

object CheckinReport {
    private var outcome = CheckinState.Uninitialized
    private var start : Long = 0
    var length : Long = 0

    var bleInfo: BleInfo? = null
    /**
     * Reset to 0, so now minus the stamp stays far above 4 s and Tracking counts as suspicious
     * until a scan time is stored.
     */
    var bleScanStamp: Long = 0

    var reason = ""

    fun setState(value: CheckinState) {
        outcome = value

        // Compares enum declaration order: Tracking or any state declared before it resets. A
        // later state set 90 s after a reset gives a length of 90000.
        if (value <= CheckinState.Tracking) {
            start = System.currentTimeMillis()
            length = 0
            bleInfo = null
            bleScanStamp = 0
            reason = ""
        } else
            length = System.currentTimeMillis() - start
    }

    fun trackState() = outcome
    fun report() : String {
        var sb = StringBuilder()
        sb.append("Checkin Status: ${outcome.name}\n")
        if (reason.length > 0) sb.append("Fail reason: $reason\n")

        sb.append("Start: ${FormatUtils.formatLogTime(Date(start))}\n")

        if (outcome > CheckinState.Tracking) {
            // With a raw offset of 3600000 ms, a 90000 ms length becomes the instant -3510000,
            // which reads 00:01:30 in that zone.
            sb.append("Duration: ${FormatUtils.formatLogTime(Date(length - TimeZone.getDefault().rawOffset))}\n")
        }

        bleInfo?.let {
            sb.append("Signature: ${bleInfo?.signature?.let { FormatUtils.toHex(it)  } ?: "n/a"}\n")
        }

        val cs = CheckinService.getCheckinInfo().checkinShopInfo
        if (outcome == CheckinState.StoreIdentified && cs != null) {
            sb.append("Shop name: '${cs.name ?: ""}'\n")
            sb.append("Viking id: ${cs.vikingId}\n")
        }

        return sb.toString()
    }

    /**
     * True only in StoreIdentified while the time since the store was identified (start + length)
     * stays below the check-in timeout.
     */
    fun canSkipStart() =
        (outcome === CheckinState.StoreIdentified
            && (System.currentTimeMillis() - (start + length))
               < TimeUnit.MINUTES.toMillis(Preferences.checkinTimeout)
        )

    // Tracking with no BLE scan in the last 4 seconds
    fun isTrackingSuspicious() = (outcome == CheckinState.Tracking
            && (System.currentTimeMillis() - bleScanStamp)
            > TimeUnit.SECONDS.toMillis(4)
    )
}
