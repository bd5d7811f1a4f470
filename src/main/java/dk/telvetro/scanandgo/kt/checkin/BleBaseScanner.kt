/*
 * Holds the start and stop logic shared by BLE scanners and leaves the actual scan to the
 * subclass's doStart and doStop. Starting registers a receiver for adapter state changes and gives
 * up when BLE, the adapter or location permission is missing. When the adapter is only disabled,
 * isScanning is set and the adapter is asked to enable, so the later STATE_ON broadcast calls
 * forceStart again and reaches doStart. stop unregisters the receiver before calling doStop, and
 * restart turns the adapter off so that a STATE_OFF broadcast starts scanning anew.
 */
package dk.telvetro.scanandgo.kt.checkin

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager

import dk.telvetro.scanandgo.kt.util.PermissionsUtil
import dk.telvetro.scanandgo.scanner.log.AppLog
import dk.telvetro.scanandgo.scanner.log.LogCategory

internal abstract class BleBaseScanner(private val callback: ScannerCallback?, private val context: Context) {
    var isScanning: Boolean = false
        private set

    /**
     * Created and registered only while null, so repeated forceStart calls from broadcasts
     * register it once. stop is the only place that clears it.
     */
    private var receiver: BroadcastReceiver? = null
    protected abstract fun doStart(): Boolean
    protected abstract fun doStop(): Boolean

    @Synchronized
    fun start() {
        if (isScanning)
            return

        isScanning = forceStart()
    }

    // Use this to force re-start scan after bluetooth reset, etc.
    private fun forceStart(): Boolean {
        return try {
            if (receiver == null) {
                receiver = object : BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent) {
                        handleBroadcast(intent)
                    }
                }
                val filter = IntentFilter()
                filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
                context.registerReceiver(receiver, filter)
            }

            if (checkBleUnavailable(context))
                return false

            if (checkBleDisabled()) {
                // Must be set before recreate, which returns early otherwise, and it lets
                // handleBroadcast act on the coming STATE_ON.
                isScanning = true
                recreate()
                return true
            }

            isScanning = doStart()
            isScanning
        } catch (e: Exception) {
            AppLog.ex(LogCategory.Checkin, e)
            isScanning = false
            false
        }
    }

    @Synchronized
    fun stop() {
        // Cleared first so that an earlier restart request cannot fire after stopping. restart
        // sets it again after calling this.
        requestRestart = false

        if (null != receiver) {
            try {
                context.unregisterReceiver(receiver)
            } catch (e: Exception) {
                AppLog.ex(LogCategory.Checkin, e)
            }
            receiver = null
        }

        if (!isScanning)
            return

        try {
            // When doStop returns false, as it does with no adapter, isScanning stays true. When
            // doStop throws, isScanning is left unchanged.
            isScanning = !doStop()
        } catch (e: Exception) {
            AppLog.ex(LogCategory.Checkin, e)
        }
    }

    @Synchronized
    internal fun notifyCallback(info: BleInfo) {
        try {
            // Listener exceptions are swallowed here, and the listener runs while holding this
            // scanner's lock.
            callback?.terminalFound(info)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun checkBleUnavailable(context: Context): Boolean {
        var bleUnavailable = !context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
        bleUnavailable = bleUnavailable || (BluetoothAdapter.getDefaultAdapter() == null)
        // For example, with BLE and an adapter present but no location permission, this is true
        // and forceStart returns false.
        bleUnavailable = bleUnavailable || !PermissionsUtil.hasLocationPermissions(context)
        return bleUnavailable
    }

    private fun checkBleDisabled(): Boolean {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        return null != adapter && !adapter.isEnabled
    }

    @Synchronized
    private fun recreate() {
        if (!isScanning)
            return

        try {
            val adapter = BluetoothAdapter.getDefaultAdapter()
            if (!adapter.isEnabled)
                adapter.enable()
        } catch (e: Exception) {
            AppLog.ex(LogCategory.Checkin, e)
        }
    }

    private fun handleBroadcast(intent: Intent) {
        try {
            if (BluetoothAdapter.ACTION_STATE_CHANGED == intent.action) {
                if (isScanning) {
                    val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
                    if (state == BluetoothAdapter.STATE_ON) {
                        AppLog.event(LogCategory.Checkin, "BLE on")
                        forceStart()
                    } else if (state == BluetoothAdapter.STATE_OFF) {
                        AppLog.event(LogCategory.Checkin, "BLE off")

                        if (requestRestart) {
                            // Cleared before forceStart so that each restart triggers at most one
                            // start from a STATE_OFF broadcast.
                            requestRestart = false
                            forceStart()
                       }
                    }
                }
            }
        } catch (e: Exception) {
            AppLog.ex(LogCategory.Checkin, e)
        }
    }

    private var requestRestart = false

    fun restart() {
        stop()
        // Set after stop because stop clears it. forceStart then registers a new receiver so that
        // the coming STATE_OFF is seen.
        requestRestart = true
        BluetoothAdapter.getDefaultAdapter().disable()
        forceStart()
    }

    /**
     * Callback interface for when a new beacon is found in scanner
     */
    interface ScannerCallback {
        fun terminalFound(info: BleInfo)
    }

    companion object {
        /**
         * Shared by every scanner instance, and it stays 0 until a matching result is processed.
         */
        var lastRssiSignal = 0
    }
}
