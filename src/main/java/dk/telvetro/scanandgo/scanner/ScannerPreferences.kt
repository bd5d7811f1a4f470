/*
 * Stores the library's settings in a private SharedPreferences file and exposes them as typed
 * properties whose getters fall back to an empty string, false or 0. ScannerLibrary's setters
 * write through to these properties. The file is opened when this object is first used, and that
 * step reads ScannerLibrary.applicationContext. So ScannerLibrary.init must run before any access,
 * or that getter throws. Most writes go through apply, which returns before the disk write
 * finishes, while the camera crash flag and the last crash info use commit.
 */
package dk.telvetro.scanandgo.scanner

import android.content.Context
import android.content.SharedPreferences

object ScannerPreferences {
    private const val PREF_FILENAME = "scanner_prefs"

    private const val PREF_HEADER_IDPID = "idpid_header"
    private const val PREF_CURRENCY_SYMBOL = "currency_symbol"
    private const val PREF_LOGGER_APP_VER = "logger_appver"
    private const val PREF_PARENT_APP_LOCALE = "parent_app_locale"
    private const val PREF_FIRST_TIME_CAMERA_BUBBLE_SHOWN = "first_time_camera_bubble_shown"
    private const val PREF_CAMERA_PREVIEW_MODE = "cam_preview_mode"
    private const val PREF_CAMERA_CRASH = "cam_preview_crash"
    private const val PREF_LAST_CRASH = "sag_last_crash_info"
    private const val PREF_FIRST_TIME_LAUNCH_EVENT_SENT = "first_time_launch_event_sent"
    private const val PREF_SHOPPING_CART_SSE_TIMESTAMP = "shopping_cart_sse_ts"
    private const val PREF_BC_IN_PROGRESS = "bc_in_progress"

    private val prefs: SharedPreferences = ScannerLibrary.applicationContext.getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE)

    var idPid: String
        get() = getString(PREF_HEADER_IDPID, "")
        set(value) = setString(PREF_HEADER_IDPID, value)

    var currencySymbol: String
        get() = getString(PREF_CURRENCY_SYMBOL, "")
        set(value) = setString(PREF_CURRENCY_SYMBOL, value)

    var appVersionNumberForlogger: String
        get() = getString(PREF_LOGGER_APP_VER, "")
        set(value) = setString(PREF_LOGGER_APP_VER, value)

    var parentAppLocaleName: String
        get() = getString(PREF_PARENT_APP_LOCALE, "")
        set(value) = setString(PREF_PARENT_APP_LOCALE, value)

    var isCameraBubbleShown: Boolean
        get() = getBool(PREF_FIRST_TIME_CAMERA_BUBBLE_SHOWN, false)
        set(value) = setBool(PREF_FIRST_TIME_CAMERA_BUBBLE_SHOWN, value)

    /**
     * A second name for the same stored flag as isCameraBubbleShown, exposed to Java as
     * cameraBubbleShown.
     */
    var cameraBubbleShown: Boolean
        @JvmName("cameraBubbleShown") get() = isCameraBubbleShown
        @JvmName("cameraBubbleShown") set(value) { isCameraBubbleShown = value }

    /**
     * Exposed to Java as parentAppLocaleNameValue so that it does not clash with the property's
     * own getter.
     */
    @JvmName("parentAppLocaleNameValue") fun getParentAppLocaleName() = parentAppLocaleName

    var isCameraPreviewCrash: Boolean
        get() = getBool(PREF_CAMERA_CRASH, false)
        set(value) = setBoolWithCommit(PREF_CAMERA_CRASH, value)

    var lastSessionCrashInfo: String
        get() = getString(PREF_LAST_CRASH, "")
        set(value) {
           setStringWithCommit(PREF_LAST_CRASH, value)
        }

    var isFirstTimeLaunchEventSent: Boolean
        get() = getBool(PREF_FIRST_TIME_LAUNCH_EVENT_SENT, false)
        set(value) = setBool(PREF_FIRST_TIME_LAUNCH_EVENT_SENT, value)

    /**
     * The key is built per cart, so cart "A1" is stored under "shopping_cart_sse_ts_A1". A cart
     * with no stored value reads as 0.
     */
    fun getShoppingCartLastSseTs(shoppingCartId: String) : Long = getLong("${PREF_SHOPPING_CART_SSE_TIMESTAMP}_${shoppingCartId}", 0L)
    /**
     * When the in-progress marker is not set, the timestamp is not written at all.
     */
    fun setShoppingCartLastSseTs(shoppingCartId: String, ts: Long) { if (isBcInProgress()) setLong("${PREF_SHOPPING_CART_SSE_TIMESTAMP}_${shoppingCartId}", ts) }

    fun setBcInProgressMarker() = setBool(PREF_BC_IN_PROGRESS, true)
    fun clearBcInProgress() = setBool(PREF_BC_IN_PROGRESS, false)
    fun isBcInProgress() = getBool(PREF_BC_IN_PROGRESS, false)
    /**
     * Reads the stored flag again on every access; Java sees it as bcInProgress().
     */
    val isBcInProgress: Boolean @JvmName("bcInProgress") get() = isBcInProgress()

    /**
     * SharedPreferences.getString is typed as nullable, so the elvis operator keeps this result
     * non-null.
     */
    private fun getString(key: String, defaultVal: String) = prefs.getString(key, defaultVal) ?: ""

    private fun setString(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    /**
     * commit writes to disk synchronously before returning, which apply does not do.
     */
    private fun setStringWithCommit(key: String, value: String) {
        prefs.edit().putString(key, value).commit()
    }

    private fun getBool(key: String, def:Boolean) = prefs.getBoolean(key, def)
    private fun getLong(key: String, def:Long) = prefs.getLong(key, def)

    private fun setBool(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }
    private fun setLong(key: String, value: Long) {
        prefs.edit().putLong(key, value).apply()
    }

    private fun setBoolWithCommit(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).commit()
    }


}
