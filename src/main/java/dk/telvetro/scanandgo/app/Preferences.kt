/*
 * Keeps app settings and state in the private SharedPreferences file "prefs", plus a few values
 * held only in memory until the process ends, and derives feature flags from the server-supplied
 * nativeSettings. Persisted properties go through the small private typed helpers at the bottom,
 * which write with apply(), so writes are asynchronous but later reads in the same process see
 * them. Several values resolve in a fixed order: a local override, then server settings
 * (globalSettings or androidSettings, both null until nativeSettings is assigned), then a built-in
 * or ParametersProvider default. Developer settings read as false or null unless dev mode is on.
 * The explicit JvmName annotations rename generated getters and setters so they do not clash on
 * the JVM with the hand-written get/set/is functions of the same name.
 */
package dk.telvetro.scanandgo.app

import android.content.Context
import android.location.Location
import com.shopgun.android.sdk.model.Catalog
import dk.telvetro.idp.PKCSGenerator
import dk.telvetro.idp.PKCSVerifier
import dk.telvetro.scanandgo.api.cc.PaymentProviderType
import dk.telvetro.scanandgo.api.heimdal.AndroidConfig
import dk.telvetro.scanandgo.api.heimdal.ApiNativeSettings
import dk.telvetro.scanandgo.api.heimdal.GlobalConfig
import dk.telvetro.scanandgo.lib.R
import dk.telvetro.scanandgo.scanner.util.StringUtils
import dk.telvetro.scanandgo.sdk.ParametersProvider
import dk.telvetro.scanandgo.sdk.ResourceProvider
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject

object Preferences {
    /**
     * Created on first access to the object, so ParametersProvider.context must be set before any
     * member here is touched; PREF_FILENAME being declared below is fine because const values are
     * inlined.
     */
    private val prefs = ParametersProvider.context.applicationContext.getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE)

    private const val PREF_FILENAME = "prefs"

    private const val PREF_INSTALLID = "inst"
    private const val PREF_DEVMODE = "SGO_DEVMD"
    private const val PREF_VERSION_CODE = "version_code"
    private const val PREF_DEV_CHECKIN = "PREF_DEV_CHECKIN"
    private const val PREF_DEV_SHOW_WIFI = "PREF_DEV_SHOWWIFI"
    private const val PREF_DEV_SETWIFI_SSID = "PREF_DEV_SETWIFI_SSID"
    private const val PREF_DEV_SETWIFI_PASSWORD = "PREF_DEV_SETWIFI_PASSWORD"
    private const val PREF_GPS_WARNING_ISSUED = "gpsselstoredone"
    private const val PREF_FIRST_TIME_SCAN_BUBBLE_SHOWN = "first_time_scan_bubble_shown"
    private const val PREF_FIRST_TIME_LAUNCH_EVENT_SENT = "first_time_launch_event_sent"
    private const val PREF_FAKE_LOCATION_LAT = "fake_location_lat"
    private const val PREF_FAKE_LOCATION_LON = "fake_location_lon"
    private const val PREF_FAKE_RADIUS = "fake_radius"
    private const val PREF_KEYS = "ke_se"
    private const val PREF_PKCS_V = "pkcs_v"
    private const val PREF_INCORRECT_PIN_ATTEMPTS = "incorrect_p_attemts"
    const val MAX_INCORRECT_PIN_ATTEMPTS = 10
    private const val PREF_USE_MEMBERSHIP = "use_membership"
    private const val PREF_MEMBER_DIALOG_SHOWN = "member_dialog_shown"
    private const val PREF_MEMBER_ID = "mem_id"
    private const val PREF_SEND_RECEIPT_EMAIL = "send_receipt_email"
    private const val PREF_FINGERPRINT_ENABLED = "fingerprint_enabled"
    private const val PREF_AGE_CONFIRMED = "age_confirmed"
    private const val PREF_FINGERPRINT_STEP_PASSED = "fingerprint_step_passed"
    private const val PREF_LAST_USED_EMAIL = "last_used_email"
    private const val PREF_QRGW_SECURE = "PREF_QRGW_SECURE"
    private const val PREF_NEM_OR_MITID_ALREADY_ASKED_WHEN_UNDER_EXTERNAL_TOKEN_MANAGEMENT =
        "nemOrMitIdAlreadyAskedWhenUnderExternalTokenManagement"
    private const val PREF_IS_LAST_USED_METHOD_CARD = "is_last_used_method_card"
    private const val PREF_TEST_NEW_PAYMENT_FLOW =
        "PREF_TEST_NEW_PAYMENT_FLOW_REV2"

    /**
     * Parsed once when the object initialises, using the device's default time zone, so the
     * resulting instant depends on that zone.
     */
    val RELEASE_DATE: Date? = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).parse("2020-08-26 05:13")

    /**
     * Held in memory only and reset to 0 on process restart; the renamed setter lets
     * setAdditionalBasketAmount exist alongside it.
     */
    @set:JvmName("putAdditionalBasketAmount")
    var additionalBasketAmount: Long = 0L
    fun setAdditionalBasketAmount(value: Long) { additionalBasketAmount = value }

    /**
     * In memory only, so it returns to true after a restart; the renamed getter lets the
     * isRemoveBasketAfterPayment() function exist.
     */
    @get:JvmName("removeBasketAfterPayment")
    var isRemoveBasketAfterPayment = true
    fun isRemoveBasketAfterPayment() = isRemoveBasketAfterPayment
    fun toggleRemoveBasketAfterPayment() { isRemoveBasketAfterPayment = !isRemoveBasketAfterPayment }
    var leafletEnabled = true

    /**
     * These flags are not persisted and start from their initial values in every process.
     */
    var requiresReloadMemberID = false

    var coldStartCompleted = false

    var requiredDeleteProfileMessage = false

    /**
     * Stays null until assigned; every server-derived value below then falls back to its default.
     */
    var nativeSettings: ApiNativeSettings? = null

    val globalSettings: GlobalConfig?
        @JvmName("globalSettings") get() = nativeSettings?.global
    fun getGlobalSettings() = globalSettings

    val androidSettings: AndroidConfig?
        get() = nativeSettings?.android

    /**
     * Created on first read as "CT-" plus StringUtils.random(5) uppercased, then stored, so later
     * reads return the same id until resetInstallId removes it and the next read creates a new
     * one.
     */
    val installId: String
        get() {
            var id = getString(PREF_INSTALLID)
            if (id.isEmpty()) {
                id = "CT-${StringUtils.random(5).uppercase(Locale.getDefault())}"
                setString(PREF_INSTALLID, id)
            }
            return id
        }

    fun basketControlEnabled(): Boolean = androidSettings?.isBasketControlFeatureOn ?: false

    fun isDevModeEnabled() = isDevModeEnabled
    val isDevModeEnabled: Boolean
        /**
         * True if either the build resource flag or the stored flag is set, so changeDevMode
         * cannot turn dev mode off when the resource flag is true.
         */
        @JvmName("devModeEnabled") get() = ResourceProvider.getConfigValueBoolean(R.bool.DEVELOPER_MODE) || getBool(PREF_DEVMODE, false)

    fun changeDevMode(value: Boolean) {
        setBool(PREF_DEVMODE, value)
    }

    private var checkinTimeoutOverride: Long? = null

    /**
     * Precedence is the in-memory override, then the server value, then
     * GlobalConfig.DEFAULT_CHECKIN; once set, the override stays for the life of the process,
     * because the setter takes a non-null Long.
     */
    var checkinTimeout: Long
        get() = checkinTimeoutOverride ?: globalSettings?.checkinTimeout ?: GlobalConfig.DEFAULT_CHECKIN
        set(value) {
            checkinTimeoutOverride = value
        }

    val feedbackUrl: String?
        get() = globalSettings?.content?.supportLink

    val privacyPolicyLink: String?
        get() = globalSettings?.content?.privacyPolicyLink

    val termsAndConditionsLink: String?
        get() = globalSettings?.content?.termsAndConditionsLink

    var isAgeConfirmed: Boolean
        get() = getBool(PREF_AGE_CONFIRMED, false)
        set(value) = setBool(PREF_AGE_CONFIRMED, value)

    var isFingerPrintEnabled: Boolean
        get() = getBool(PREF_FINGERPRINT_ENABLED, false)
        set(value) = setBool(PREF_FINGERPRINT_ENABLED, value)

    var isFingerPrintStepPassed: Boolean
        get() = getBool(PREF_FINGERPRINT_STEP_PASSED, false)
        set(value) = setBool(PREF_FINGERPRINT_STEP_PASSED, value)

    /**
     * Defaults to true, so receipts are emailed until the user turns it off.
     */
    var isEmailReceiptSend: Boolean
        get() = getBool(PREF_SEND_RECEIPT_EMAIL, true)
        set(value) = setBool(PREF_SEND_RECEIPT_EMAIL, value)

    fun setFirstTimeBubbleShown(value: Boolean) { isFirstTimeBubbleShown = value }
    fun isFirstTimeBubbleShown() = isFirstTimeBubbleShown
    @set:JvmName("putFirstTimeBubbleShown")
    var isFirstTimeBubbleShown: Boolean
        @JvmName("firstTimeBubbleShown") get() = getBool(PREF_FIRST_TIME_SCAN_BUBBLE_SHOWN, false)
        set(value) = setBool(PREF_FIRST_TIME_SCAN_BUBBLE_SHOWN, value)

    /**
     * Reads 0 when no version code has been stored.
     */
    var versionCode: Int
        get() = getInt(PREF_VERSION_CODE)
        set(value) = setInt(PREF_VERSION_CODE, value)

    var isFirstTimeLaunchEventSent: Boolean
        get() = getBool(PREF_FIRST_TIME_LAUNCH_EVENT_SENT, false)
        set(value) = setBool(PREF_FIRST_TIME_LAUNCH_EVENT_SENT, value)

    /**
     * Only stores the counter, defaulting to 0; nothing here compares it with
     * MAX_INCORRECT_PIN_ATTEMPTS.
     */
    var incorrectPinAttempts: Int
        get() = getInt(PREF_INCORRECT_PIN_ATTEMPTS, 0)
        set(value) = setInt(PREF_INCORRECT_PIN_ATTEMPTS, value)

    var keys: String
        get() = getString(PREF_KEYS, "")
        set(value) = setString(PREF_KEYS, value)

    fun getPkcsVerifier() = pkcsVerifier
    /**
     * When nothing is stored (first use, or after clearPkcsTokens), the getter creates a verifier
     * with PKCSGenerator and saves its data, so later reads rebuild the same verifier from that
     * text.
     */
    @get:JvmName("pkcsVerifier")
    var pkcsVerifier
        get() = PKCSVerifier(getString(PREF_PKCS_V).ifEmpty { PKCSGenerator.createVerifier().data.also { setString(PREF_PKCS_V, it) } })
        set(value) = setString(PREF_PKCS_V, value.data)

    var catalog: Catalog?
        get() {
            // Stored as JSON text under the literal key "catalog" and parsed again on every read;
            // malformed text makes JSONObject throw.
            val json = prefs.getString("catalog", null)
            return json?.let {
                Catalog.fromJSON(JSONObject(it))
            }
        }
        set(value) {
            // Assigning null removes the key, so the getter returns null again.
            if (value == null) {
                prefs.edit().remove("catalog").apply()
            } else {
                prefs.edit().putString("catalog", value.toJSON().toString()).apply()
            }
        }


    fun isNemOrMirIdAlreadyAskedWhenUnderExternalTokenManagement(userId: String): Boolean {
        // The user id is appended to the key, so each user has a separate flag; reset writes false
        // instead of removing it, which reads the same.
        return getBool(PREF_NEM_OR_MITID_ALREADY_ASKED_WHEN_UNDER_EXTERNAL_TOKEN_MANAGEMENT + userId, false)
    }

    fun markNemOrMirIdAlreadyAskedWhenUnderExternalTokenManagement(userId: String) {
        setBool(PREF_NEM_OR_MITID_ALREADY_ASKED_WHEN_UNDER_EXTERNAL_TOKEN_MANAGEMENT + userId, true)
    }

    fun resetNemOrMirIdAlreadyAskedWhenUnderExternalTokenManagement(userId: String) {
        setBool(PREF_NEM_OR_MITID_ALREADY_ASKED_WHEN_UNDER_EXTERNAL_TOKEN_MANAGEMENT + userId, false)
    }

    fun getLastUsedEmail() = lastUsedEmail
    @get:JvmName("lastUsedEmail")
    var lastUsedEmail: String
        get() = getString(PREF_LAST_USED_EMAIL, "")
        set(value) = setString(PREF_LAST_USED_EMAIL, value)

    var isLastUsedPaymentMethodCard: Boolean
        get() {
            // Reading is gated by rememberLastPaymentMethod but the setter always writes, so a
            // value saved while the option was off appears once it is on.
            return if (ParametersProvider.instance.rememberLastPaymentMethod) {
                getBool(PREF_IS_LAST_USED_METHOD_CARD, false)
            } else false
        }
        set(value) {
            setBool(PREF_IS_LAST_USED_METHOD_CARD, value)
        }

    /**
     * The getter never yields null, because an absent key reads as -1; assigning null removes the
     * key.
     */
    var memberId: Long?
        get() = Preferences.getLong(PREF_MEMBER_ID, -1)
        set(value) = when {
            value == null -> {
                prefs.edit().remove(PREF_MEMBER_ID).apply()
            }
            else -> {
                setLong(PREF_MEMBER_ID, value)
            }
        }

    /**
     * The dialog is needed only while a membership exists and the dialog has not yet been shown.
     */
    fun memberIdDialogRequired(): Boolean = !isMemberDialogShown && hasMembership()

    fun setMemberDialogShown(value: Boolean) { isMemberDialogShown = value }
    fun isMemberDialogShown() = isMemberDialogShown
    @set:JvmName("putMemberDialogShown")
    var isMemberDialogShown: Boolean
        @JvmName("memberDialogShown") get() = getBool(PREF_MEMBER_DIALOG_SHOWN, false)
        set(value) = setBool(PREF_MEMBER_DIALOG_SHOWN, value)

    fun isMember() = isMember
    val isMember: Boolean
        /**
         * Needs both the user's choice (isUseMembership, default true) and an actual membership.
         */
        @JvmName("member") get() = isUseMembership && hasMembership()

    /**
     * Example: memberId 1234 with membership offers enabled on the server gives true; after
     * memberId = null the getter returns -1, so the result is false, as it is whenever server
     * settings are absent.
     */
    fun hasMembership(): Boolean =
        memberId.let { (it ?: -1) > 0 } && globalSettings?.isMembershipOffersEnabled == true

    fun isUseMembership() = isUseMembership
    var isUseMembership: Boolean
        @JvmName("useMembership") get() = getBool(PREF_USE_MEMBERSHIP, true)
        set(value) = setBool(PREF_USE_MEMBERSHIP, value)

    fun wasYouAreAllSetBannerDisplayed(): Boolean = getBool("allset", false)

    fun markYouAreAllSetBannerDisplayed() {
        setBool("allset", true)
    }


    /**
     * Unlike hasMembership, this also counts the host app's flag and does not look at the member
     * id.
     */
    fun membershipEnabled(): Boolean =
        globalSettings?.isMembershipOffersEnabled == true
                || ParametersProvider.instance.isMembershipOffersEnabled

    fun saveFakeLocation(latitude: Float, longitude: Float) {
        setFloat(PREF_FAKE_LOCATION_LAT, latitude)
        setFloat(PREF_FAKE_LOCATION_LON, longitude)
    }

    fun resetInstallId() {
        prefs.edit().remove(PREF_INSTALLID).apply()
    }

    fun getFakeLocation() = fakeLocation
    val fakeLocation: Location?
        @JvmName("fakeLocation") get() {
            val lat = getFloat(PREF_FAKE_LOCATION_LAT)
            val lon = getFloat(PREF_FAKE_LOCATION_LON)
            // Both coordinates default to 0 when unset, so a stored value of exactly 0 for either
            // one also reads as no location.
            if (lat == 0f || lon == 0f) {
                return null
            }
            return Location("").apply {
                latitude = lat.toDouble()
                longitude = lon.toDouble()
            }
        }

    var gpsRadius: Double
        get() {
            var radius = getFloat(PREF_FAKE_RADIUS).toDouble()
            // Example: nothing stored gives 0, which is replaced by 0.5; a stored 2.0 is returned
            // unchanged.
            if (radius <= 0f || radius > 100f) {
                radius = 0.5
            }
            return radius
        }
        set(km) {
            // Values outside the range (0, 100] are ignored without storing: 0 or 120 are dropped,
            // while 100 is saved.
            if (!(km > 0 && km <= 100)) {
                return
            }
            setFloat(PREF_FAKE_RADIUS, km.toFloat())
        }

    fun toggleFakeCheckin() {
        // devIsFakeCheckin reads false while dev mode is off, so toggling then always stores true.
        setBool(PREF_DEV_CHECKIN, !devIsFakeCheckin())
    }

    fun devIsFakeCheckin() = if (!isDevModeEnabled) false else getBool(PREF_DEV_CHECKIN, false)

    var devAlwaysShowWifi: Boolean
        get() = if (!isDevModeEnabled) false else prefs.getBoolean(PREF_DEV_SHOW_WIFI, false)
        set(value) {
            prefs.edit().putBoolean(PREF_DEV_SHOW_WIFI, value).apply()
        }

    var devPreferredWifi: Pair<String, String>?
        get() = if (!isDevModeEnabled) null
        else {
            val ssid = getString(PREF_DEV_SETWIFI_SSID)
            val pwd = getString(PREF_DEV_SETWIFI_PASSWORD)
            // Both SSID and password must be non-empty to count as a preferred network.
            if (ssid.isNotEmpty() && pwd.isNotEmpty()) ssid to pwd else null
        }
        set(value) {
            // Assigning null leaves any stored network in place.
            if (value != null) {
                val (ssid, pwd) = value
                Preferences.setString(PREF_DEV_SETWIFI_SSID, ssid)
                Preferences.setString(PREF_DEV_SETWIFI_PASSWORD, pwd)
            }
        }

    fun isGatewayQrSecure() = isGatewayQrSecure
    var isGatewayQrSecure: Boolean
        /**
         * Defaults to true when never set.
         */
        @JvmName("gatewayQrSecure") get() = prefs.getBoolean(PREF_QRGW_SECURE, true)
        set(value) {
            prefs.edit().putBoolean(PREF_QRGW_SECURE, value).apply()
        }

    fun getPaymentProviderType() = paymentProviderType
    val paymentProviderType: PaymentProviderType
        /**
         * The server's paymentMeans wins; the host default applies only when it is absent.
         */
        @JvmName("paymentProviderType") get() = globalSettings?.paymentMeans ?: ParametersProvider.instance.defaultPaymentProviderType

    fun supportsExternalCardsManagement(): Boolean =
        ParametersProvider.instance.supportsExternalCardsManagement && (androidSettings?.allowAddingCardsThroughSdk ?: false)

    val isNewPaymentFlowEnabled: Boolean
        get() {
            val default = nativeSettings?.android?.useNewPaymentFlow ?: false
            // Stored as a tri-state int: 0 forces off, 1 forces on, and -1, an absent key or any
            // other value follows the server's useNewPaymentFlow (false when absent).
            return when (prefs.getInt(PREF_TEST_NEW_PAYMENT_FLOW, -1)) {
                0 -> false
                1 -> true
                else -> default
            }
        }

    val isNewPaymentFlowSettingControlledByTheServer: Boolean
        get() {
            // True exactly when the getter above falls through to the server value.
            return when (prefs.getInt(PREF_TEST_NEW_PAYMENT_FLOW, -1)) {
                0 -> false
                1 -> false
                else -> true
            }
        }

    fun setNewPaymentFlowEnabled(value: Boolean?) {
        // Example: null stores -1, handing control back to the server, while true stores 1 and
        // overrides it.
        val intValue = when (value) {
            true -> 1
            false -> 0
            else -> -1
        }
        setInt(PREF_TEST_NEW_PAYMENT_FLOW, intValue)
    }

    fun updatePkcsTokens(idToken: String?, accessToken: String?, refreshToken: String?) {
        // Nulls are stored as empty strings, which the token getters below treat as absent.
        setString("pkcs_idt", idToken ?: "")
        setString("pkcs_at", accessToken ?: "")
        setString("pkcs_rt", refreshToken ?: "")
    }

    fun updatePkcsIdToken(idToken: String) {
        setString("pkcs_idt", idToken)
    }

    val pkcsAccessToken: String?
        get() {
            // A token from the external manager takes precedence; if the manager is absent or has
            // no token, the stored one is used, and a blank value becomes null.
            val accessToken = ParametersProvider.instance.idpTokensManager?.accessToken ?: getString("pkcs_at", "")
            return if (accessToken.isBlank()) null else accessToken
        }

    // With an external token manager no refresh token is kept locally
    val pkcsRefreshToken: String?
        get() {
            val refreshToken = if (ParametersProvider.instance.idpTokensManager != null) null else getString("pkcs_rt", "")
            // A blank stored token is returned as null.
            return if (refreshToken.isNullOrBlank()) null else refreshToken
        }

    fun clearPkcsTokens() {
        // All removals are applied in one edit, and removing PREF_PKCS_V makes the next
        // pkcsVerifier read create a new verifier.
        val e = prefs.edit()
        e.remove("pkcs_idt")
        e.remove("pkcs_at")
        e.remove("pkcs_rt")
        e.remove(PREF_PKCS_V)
        e.apply()
    }

    fun resetGpsModeSelectStoreWarningIssued() {
        val e = prefs.edit()
        // Removing the key makes isGpsModeSelectStoreWarningIssued read false again.
        e.remove(PREF_GPS_WARNING_ISSUED)
        e.apply()
    }

    fun setGpsModeSelectStoreWarningIssued() {
        val e = prefs.edit()
        e.putBoolean(PREF_GPS_WARNING_ISSUED, true)
        e.apply()
    }

    fun isGpsModeSelectStoreWarningIssued(): Boolean {
        return prefs.getBoolean(PREF_GPS_WARNING_ISSUED, false)
    }

    fun isHardTagSimulationEnabled() = isHardTagSimulationEnabled
    var isHardTagSimulationEnabled: Boolean
        /**
         * Stored under the literal key "htagsim", default false.
         */
        @JvmName("hardTagSimulationEnabled") get() = prefs.getBoolean("htagsim", false)
        set(value) {
            val e = prefs.edit()
            e.putBoolean("htagsim", value)
            e.apply()
        }

    /**
     * Never returns null: a null from prefs becomes an empty string.
     */
    private fun getString(key: String, defaultVal: String): String = prefs.getString(key, defaultVal) ?: ""

    private fun getString(key: String): String = getString(key, "")

    private fun setString(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    private fun getBool(key: String, def: Boolean) = prefs.getBoolean(key, def)

    private fun setBool(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    private fun setBoolWithCommit(key: String, value: Boolean) {
        // commit writes synchronously on the calling thread, unlike the apply used by the other
        // setters; its result is discarded.
        prefs.edit().putBoolean(key, value).commit()
    }

    /**
     * Missing keys read as 0.
     */
    private fun getInt(key: String): Int = prefs.getInt(key, 0)

    private fun getInt(key: String, defValue: Int): Int = prefs.getInt(key, defValue)

    private fun setInt(key: String, value: Int) {
        prefs.edit().putInt(key, value).apply()
    }

    private fun setFloat(key: String, value: Float) {
        prefs.edit().putFloat(key, value).apply()
    }

    private fun getFloat(key: String): Float = prefs.getFloat(key, 0.0f)

    /**
     * Pairs with setEnum, which stores the constant's name; an empty string or a value the mapper
     * rejects with IllegalArgumentException yields the default.
     */
    private inline fun <reified T : Enum<T>> getEnum(key: String, default: T): T {
        val value = getString(key)
        return if (value.isNotEmpty())
            try {
                ParametersProvider.instance.mapper.convertValue(value, default::class.java) as T
            } catch (ignored: IllegalArgumentException) {
                default
            }
        else default
    }

    private inline fun <reified T : Enum<T>> setEnum(key: String, value: T) {
        setString(key, value.name)
    }

    /**
     * Used by memberId, which passes -1 as the value for no member.
     */
    private fun getLong(key: String, defValue: Long): Long = prefs.getLong(key, defValue)

    private fun setLong(key: String, value: Long) {
        prefs.edit().putLong(key, value).apply()
    }
}
