package dk.telvetro.scanandgo.kt.util

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.location.Location
import android.media.AudioManager
import android.media.ToneGenerator
import android.net.Uri
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity

import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Task

import dk.telvetro.scanandgo.app.Preferences
import dk.telvetro.scanandgo.kt.AccountHolder
import dk.telvetro.scanandgo.lib.R
import dk.telvetro.scanandgo.scanner.api.dto.ProductErrorBase
import dk.telvetro.scanandgo.sdk.ParametersProvider

import java.io.IOException
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Background work that must run one task at a time, in order. */
val SERIAL_EXECUTOR: ExecutorService = Executors.newSingleThreadExecutor()

/** Request codes of the library's screens; the ordinal is the code. */
enum class RequestCode {
    CUSTOMER_QUIT, ENABLE_LOCATION, MAIN_FLOW_PERMISSIONS, IDP_LOGIN, ADD_CARD
}

object IntentUtils {
    fun buildBrowseUrlIntent(url: String): Intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
}

object JwtUtil {
    /** The claims of an id token, none when it is not one. */
    fun parseIdpToken(token: String): Map<String, Any?> = CryptoUtil.jwtClaims(token) ?: emptyMap()

    /**
     * True while the signed-in user has no verified digital id (MitID or NemID) in the id token and
     * the basket asks for one. Outside checkout, a user who was already asked while the host manages
     * the tokens is not asked again.
     */
    fun isMitIdStepRequired(prePayment: Boolean = false): Boolean {
        val token = AccountHolder.profile.safeIdToken
        if (token.isEmpty()) return false
        val claims = CryptoUtil.jwtClaims(token) ?: emptyMap()
        if (claims["mitId"] != null || claims["nemid_pid"] != null) return false
        val cart = AccountHolder.shoppingCart
        if (!cart.mitIdRequired && !cart.nemIdRequired) return false
        val tokensManager = ParametersProvider.instance.idpTokensManager
        return prePayment || tokensManager == null ||
                !Preferences.isNemOrMirIdAlreadyAskedWhenUnderExternalTokenManagement(tokensManager.idToken ?: "")
    }
}

object LocaleUtil {
    /** The language of the app's current locale, e.g. "da" or "en". */
    fun appLocale(context: Context?): String =
        (context?.resources?.configuration?.locales?.get(0) ?: Locale.getDefault()).language
}

object LocationUtils {
    fun requestLastKnownLocation(activity: FragmentActivity, callback: (Task<Location>) -> Unit) {
        LocationServices.getFusedLocationProviderClient(activity).lastLocation.addOnCompleteListener(activity) { callback(it) }
    }
}

object SoundsEffects {
    fun beep() = tone(ToneGenerator.TONE_PROP_BEEP)

    fun fail() = tone(ToneGenerator.TONE_PROP_NACK)

    private fun tone(tone: Int) {
        runCatching { ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80).startTone(tone, 150) }
    }
}

object Vibe {
    fun vibe() {
        val vibrator = ParametersProvider.context.getSystemService(Vibrator::class.java) ?: return
        runCatching { vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE)) }
    }
}

object StringUtils {
    /** Employee cards carry a 12-digit code in the store-internal range, starting with this prefix. */
    private const val EMPLOYEE_PREFIX = "2900"

    fun isEmployeeNumber(code: String): Boolean =
        code.length == 12 && code.startsWith(EMPLOYEE_PREFIX) && code.all { it.isDigit() }

    /** The message of a basket error: "Scan_Error<name>" or "Scan_<name>", else a general server error. */
    fun getErrorMessageResource(error: ProductErrorBase?): Int {
        val name = error?.errorName ?: return R.string.Scan_OtherServerError
        return listOf("Scan_Error$name", "Scan_$name").map { stringId(ParametersProvider.context, it) }
            .firstOrNull { it != 0 } ?: R.string.Scan_OtherServerError
    }

    @StringRes
    fun getErrorMessageResource(t: Throwable): Int =
        if (t is IOException) R.string.Common_NetworkError else R.string.Common_GeneralError

    /** The string named [name], or an empty text when there is none. */
    fun getStringOverride(context: Context, name: String): CharSequence =
        stringId(context, name).takeIf { it != 0 }?.let { context.getText(it) } ?: ""

    private fun stringId(context: Context, name: String) =
        context.resources.getIdentifier(name, "string", context.packageName)
}

fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun TextView.underline() {
    paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
}

fun TextView.removeUnderline() {
    paintFlags = paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
}
