package dk.telvetro.scanandgo.kt.util

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.os.Handler
import android.os.Looper

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity

import dk.telvetro.scanandgo.app.Preferences

object BiometricUtils {
    /**
     * Registers the device-credential prompt for [activity]; call it from onCreate. Null when the
     * user has not turned local authentication on.
     */
    fun prepareDelayedPasscodeAuthentication(activity: FragmentActivity): PasscodeAuthLauncher? =
        if (Preferences.isFingerPrintEnabled) PasscodeAuthLauncher(activity) else null
}

/** Asks for the device's own lock (PIN, pattern or fingerprint) before a payment. */
class PasscodeAuthLauncher(activity: FragmentActivity) {

    var isEnabled = true

    private var onResult: (Boolean) -> Unit = {}

    private val launcher: ActivityResultLauncher<android.content.Intent> =
        activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onResult(it.resultCode == Activity.RESULT_OK)
        }

    /**
     * Passes at once while disabled or when the device has no lock; [delayed] shows the prompt after
     * the current frame.
     */
    fun launch(activity: Activity, delayed: Boolean, callback: (Boolean) -> Unit) {
        val keyguard = activity.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        val intent = if (isEnabled && keyguard.isDeviceSecure) keyguard.createConfirmDeviceCredentialIntent(null, null) else null
        if (intent == null) {
            callback(true)
            return
        }
        onResult = callback
        if (delayed) Handler(Looper.getMainLooper()).post { launcher.launch(intent) } else launcher.launch(intent)
    }
}
