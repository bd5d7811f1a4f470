/*
 * Scans BLE advertisements through the platform LE scanner and forwards those that list
 * MEE_SERVICE among their service UUIDs or carry the device name "MEETerminal". BleBaseScanner's
 * lifecycle calls doStart and doStop. Every result, single or batched, passes through process,
 * which stores the RSSI in the shared lastRssiSignal and hands a BleInfo to notifyCallback. The
 * scan mode comes from the current BlePowerProfile, and switchProfile restarts the scan so the
 * next profile takes effect.
 */
package dk.telvetro.scanandgo.kt.checkin

import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.ParcelUuid

import androidx.core.util.ObjectsCompat

import dk.telvetro.scanandgo.scanner.log.AppLog
import dk.telvetro.scanandgo.scanner.log.LogCategory

internal open class BleAdvScanner(callback: BleBaseScanner.ScannerCallback, context: Context) : BleBaseScanner(callback, context) {
    companion object {
        private val MEE_SERVICE = ParcelUuid.fromString("cc9d3525-a9ba-4c96-be47-3f518d06b40b")
    }

    /**
     * Read only when startLeScan builds the settings, so a new value applies only after a restart.
     */
    private var profile = BlePowerProfile.FAST

    /**
     * The same instance goes to startScan and stopScan, which is how the platform knows which scan
     * to stop.
     */
    private val callback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            process(result)
        }

        override fun onBatchScanResults(results: MutableList<ScanResult>) {
            for (result in results)
                process(result)
        }

        override fun onScanFailed(errorCode: Int) {
            AppLog.event(LogCategory.Checkin, "System rejects to scan BLE devices: ${errorCode}")
        }
    }

    override fun doStart() = startLeScan()

    override fun doStop(): Boolean {
        val adapter = BluetoothAdapter.getDefaultAdapter() ?: return false
        adapter.bluetoothLeScanner?.stopScan(callback)
        return true
    }

    internal open fun process(result: ScanResult) {
        if (!isScanning)
            return

        var record = result.scanRecord ?: return
        val uuids = record.serviceUuids
        // A null service list counts as no match through the == true comparison.
        if (uuids?.contains(MEE_SERVICE) == true || ObjectsCompat.equals(record.deviceName, "MEETerminal")) {
            lastRssiSignal = result.rssi
            notifyCallback(BleInfo(record))
        }
    }

    private fun startLeScan(): Boolean {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        if (adapter == null || !adapter.isEnabled)
            return false

        val builder = ScanSettings.Builder().setScanMode(profile.getMode())
        builder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
        builder.setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
        builder.setNumOfMatches(ScanSettings.MATCH_NUM_MAX_ADVERTISEMENT)

        // The empty filter list lets every advertisement through, and process does the matching.
        adapter.bluetoothLeScanner.startScan(ArrayList<ScanFilter>(), builder.build(), callback)
        return true
    }

    fun switchProfile() {
        stop()
        profile = profile.next()
        start()
    }
}
