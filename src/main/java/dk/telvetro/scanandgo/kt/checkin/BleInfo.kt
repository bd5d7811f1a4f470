/*
 * Extracts a check-in signature from a BLE scan record. When no record is given and fake check-in
 * is enabled, the signature comes instead from a mock dataset or from a built-in string chosen by
 * tenant id. Real records are searched for manufacturer data under two ids, while simulated ones
 * are decoded by decodeBase64. Either way the bytes are kept only if isValidNgRecord accepts them,
 * and isValid and getEncodedSignature reflect that outcome.
 */
package dk.telvetro.scanandgo.kt.checkin

import android.bluetooth.le.ScanRecord
import android.util.Base64

import dk.telvetro.scanandgo.app.Preferences
import dk.telvetro.scanandgo.lib.R
import dk.telvetro.scanandgo.scanner.log.AppLog
import dk.telvetro.scanandgo.scanner.log.LogCategory
import dk.telvetro.scanandgo.sdk.ParametersProvider
import dk.telvetro.scanandgo.sdk.ResourceProvider

class BleInfo internal constructor(sr: ScanRecord?) {
    val signature : ByteArray?
    val isSimulated : Boolean?

    init {
        var sig : ByteArray? = null

        // Use dev values if needed
        if (sr == null && Preferences.devIsFakeCheckin()) {
            isSimulated = true

            // use the BLE data from the current mock
            val mockDataset = ParametersProvider.getInstance().mockBleDataset
            sig =
                 if (mockDataset != null)
                     decodeBase64(mockDataset.blePacket)
                 else if (ResourceProvider.getConfigValueInt(R.integer.TENANT_ID) == 4)
                     decodeBase64("A01ggAdGQ2oKecwMsiTo1PumPQWRNsY")
                else
                    decodeBase64("A48YQCHHK50O8OR5vH9srOZeOZo7LPg")
        } else {
            isSimulated = false

            // Manufacturer data is looked up under id 4095 first, then under 0x59
            try {
                if (null != sr) {
                    // Data under 4095 wins even if it later fails validation. The second id is
                    // tried only when the first is absent.
                    sig = sr.getManufacturerSpecificData(4095)
                    if (null == sig)
                        sig = sr.getManufacturerSpecificData(0x59)
                }
            } catch (e: Exception) {
                AppLog.ex(LogCategory.Checkin, e)
            }

        }
        // For example, 23 bytes starting with 3 are kept, while 22 bytes, or a first byte of 2,
        // give null.
        signature = if (isValidNgRecord(sig)) sig else null
    }

    fun getEncodedSignature() =
        if (null != signature)
            Base64.encodeToString(signature, Base64.NO_WRAP)
        else
            ""

    fun decodeBase64(input: String): ByteArray {
        val base64Chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
        val padding = input.count { it == '=' }
        // The size is six bits per character, less one byte per '=': "QQ==" gives 4*6/8 - 2 = 1
        // byte.
        val decodedBytes = ByteArray(((input.length * 6) / 8) - padding)

        var byteIndex = 0
        var bitBuffer = 0
        var bitsInBuffer = 0

        for (char in input) {
            // Padding carries no data
            if (char == '=')
                continue

            val value = base64Chars.indexOf(char)
            if (value == -1) {
                throw IllegalArgumentException("Invalid Base64 character: $char")
            }

            // Each character adds six bits, and once eight or more are held the top eight are
            // emitted. For "QQ" the buffer is 16, then 16 shl 6 or 16 = 1040 with 12 bits, and
            // 1040 shr 4 = 65.
            bitBuffer = (bitBuffer shl 6) or value
            bitsInBuffer += 6

            if (bitsInBuffer >= 8) {
                bitsInBuffer -= 8
                decodedBytes[byteIndex++] = (bitBuffer shr bitsInBuffer).toByte()
            }
        }

        return decodedBytes

    }

    private fun isValidNgRecord(adv:ByteArray?) =
        if (null != adv)
            (adv.size == 23 && adv[0] == 3.toByte())
        else
            false


    /**
     * Masks the byte to 0..255 before shifting by whole bytes, so 0xFF at pos 1 gives 65280 rather
     * than a negative value.
     */
    private fun shift(data: Byte, pos: Int) = ((data.toLong() and 0xFF) shl (pos * 8))

    val isValid: Boolean get() = null != signature
}
