/*
 * Keeps BleAdvScanner's scanning but forwards any advertisement whose BleInfo has a valid
 * signature. It skips the UUID or name match and does not update lastRssiSignal.
 */
package dk.telvetro.scanandgo.kt.checkin

import android.bluetooth.le.ScanResult
import android.content.Context

internal class BleNgScanner(
    callback: BleBaseScanner.ScannerCallback,
    context: Context
) : BleAdvScanner(callback, context) {

    override fun process(result: ScanResult) {
        if (!isScanning)
            return

        var record = result.scanRecord ?: return
        var info = BleInfo(record)

        if (info.isValid)
            notifyCallback(info)
    }


}
