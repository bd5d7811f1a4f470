/*
 * Lists the check-in states, the ways a store can be chosen, and the BLE scan power levels with
 * their Android scan modes.
 */
package dk.telvetro.scanandgo.kt.checkin

import android.bluetooth.le.ScanSettings

/** The order matters: every state after Tracking is an outcome. */
enum class CheckinState {
    Uninitialized, Tracking, StoreIdentified, StoreUnavailable, BleUnavailable, NetworkUnavailable, InternalError;

    /**
     * True for StoreUnavailable and every later state; StoreIdentified counts as success.
     */
    fun checkingFailed(): Boolean = this > StoreIdentified
}

enum class FallbackMode {
    MANUAL, CHECKIN, GEO
}

enum class BlePowerProfile(private val mode: Int) {
    FAST(ScanSettings.SCAN_MODE_LOW_LATENCY),
    BALANCED(ScanSettings.SCAN_MODE_BALANCED),
    LOW(ScanSettings.SCAN_MODE_LOW_POWER);

    fun getMode(): Int = mode

    /**
     * Cycles FAST, BALANCED, LOW and back to FAST.
     */
    fun next(): BlePowerProfile = values()[(ordinal + 1) % values().size]
}
