package dk.telvetro.scanandgo.kt.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** The ordinal is stored with each item, so the order stays fixed. */
enum class ScanStatus {
    SUCCESS, WAIT_FOR_SYNC, IN_PROGRESS, IMPOSSIBLE
}

object DateUtils {
    /** Now plus [amount] of the Calendar [field]. */
    fun add(amount: Int, field: Int): Date = Calendar.getInstance().apply { add(field, amount) }.time
}

object FormatUtils {
    fun formatLogTime(date: Date): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(date)

    fun toHex(data: ByteArray): String = data.joinToString("") { "%02x".format(it) }
}

object PermissionsUtil {
    fun hasLocationPermissions(context: Context): Boolean {
        val location = granted(context, Manifest.permission.ACCESS_FINE_LOCATION) ||
                granted(context, Manifest.permission.ACCESS_COARSE_LOCATION)
        return location && (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || granted(context, Manifest.permission.BLUETOOTH_SCAN))
    }

    fun hasCameraPermissions(context: Context): Boolean = granted(context, Manifest.permission.CAMERA)

    private fun granted(context: Context, permission: String) =
        context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
}
