package dk.telvetro.scanandgo.sdk

import android.app.Application
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.android.gms.security.ProviderInstaller
import com.vorlonsoft.android.rate.AppRate
import dev.b3nedikt.reword.RewordInterceptor
import dev.b3nedikt.viewpump.ViewPump
import dk.telvetro.scanandgo.api.cc.PaymentProviderType
import dk.telvetro.scanandgo.app.Preferences
import dk.telvetro.scanandgo.app.SagAppLogConfig
import dk.telvetro.scanandgo.kt.checkin.CheckinService
import dk.telvetro.scanandgo.kt.screen.catalog.ShopgunUtils
import dk.telvetro.scanandgo.scanner.ScannerLibrary
import dk.telvetro.scanandgo.scanner.api.ApiProvider
import dk.telvetro.scanandgo.scanner.log.AppLog
import dk.telvetro.scanandgo.scanner.log.LogCategory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.logging.HttpLoggingInterceptor
import java.util.Locale

class ParametersProvider private constructor() {

    var inStoreWifiSSID : String? = null

    /** When true, use customer portal (Sign in and create an account / Log in again for guests). */
    @Volatile
    @get:JvmName("cpFirstTimeLaunchModeArmed") @set:JvmName("armCpFirstTimeLaunchMode")
    var cpFirstTimeLaunchModeArmed: Boolean = false

    fun getCpFirstTimeLaunchModeArmed(): Boolean = cpFirstTimeLaunchModeArmed

    fun setCpFirstTimeLaunchModeArmed(value: Boolean) {
        cpFirstTimeLaunchModeArmed = value
    }

    @Volatile
    var idpLoginHintOnlyModeArmed: Boolean = false

    /**
     * Default extra IdP parameters; assigning a new map replaces this entry rather than adding to
     * it.
     */
    @get:JvmName("idpAdditionalParams")
    var idpAdditionalParams: Map<String, String> = mapOf("cpIntegration" to "true")
    fun getIdpAdditionalParams() = idpAdditionalParams
    @get:JvmName("mapper")
    var mapper: ObjectMapper = ApiProvider.objectMapper
    fun getMapper() = mapper

    //region Android UI parameters
    var idpLoginAndroidUISystemBarBackgroundColor: Int? = null

    var idpLoginAndroidUISystemBarBackgroundIsDark: Boolean = false

    var scannerAndroidUISystemBarBackgroundColor: Int? = null

    var scannerAndroidUISystemBarBackgroundIsDark: Boolean = false

    /**
     * Android-only. Set true to strip SDK colors from donor layouts inflated via SAGTheme during CatalogActivity onCreate.
     * Default false keeps current behavior.
     */
    var sdkDonorLayoutCustomizingMode: Boolean = false
    //endregion Android UI parameters

    /** When true: show basket icon in toolbar even when basket is empty. */
    var alwaysShowEmptyBasketIcon: Boolean = false

    /** Optional UI extras provider. When set, donor layouts can inflate frame_cards, frame_membership_discounts, frame_netto_top, frame_feedback via includes. */
    var uiExtrasProvider: SAGUIExtrasProvider? = null

    //region Flags
    var supportsAgeConfirmScreen = true

    var supportsSplashScreen = false

    var supportsNewsScreen = false

    var supportsRateUs = false

    var supportsMenuButton = false

    var supportsMenuItems = false

    var supportsShoppingList = false

    var supportsBackOnWelcomeScreen = true

    @get:JvmName("supportsWelcomeScreen")
    var supportsWelcomeScreen = false
    fun getSupportsWelcomeScreen() = supportsWelcomeScreen

    var supportsLightFontOnCheckbox = true

    var supportsStepOnToolbar = false

    var supportsStoreNameOnScanner = true

    var supportsPromoOnEmptyBasket = false

    var supportsMemberIdInMenu = false

    /** When true, a "Load member ID" option is shown on Side menu and Membership Details screen. */
    var supportsLoadMemberId = true

    var supportsAddCardInOnboarding = true

    var supportsReceiptAfterPaymentScreen = true

    var showFeedbackScreenBeforeReturnFromFinishedPayment = true

    var underlinePermissionsBottomSheetCancelButton = false

    var underlineWifiBottomSheetCancelButton = false

    @get:JvmName("supportsOffersInFinalCalculation")
    var supportsOffersInFinalCalculation = true
    fun getSupportsOffersInFinalCalculation() = supportsOffersInFinalCalculation

    var supportsGreetingMemberDialog = false

    var isMembershipOffersEnabled = true

    /** When false, Netto card payments show "Go to register" instead of external Netto payment. */
    var supportsExternalCardsManagement = true

    var supportsReceiptsScreen = false

    /** When true, "Remember last payment method" is shown on Choose payment method. */
    var rememberLastPaymentMethod = true

    var defaultPaymentProviderType = PaymentProviderType.NETAXEPT
    var isCloseReceiptAllowed = false
    @set:JvmName("closeReceiptAllowed") var closeReceiptAllowed by ::isCloseReceiptAllowed

    /** When false, drawable x stays as plain X (no underline). */
    var underlineTopRightCornerCloseButtons = true

    /** When false, Remove basket dialog Cancel is plain text; when true, Cancel is underlined. */
    var underlineCancelButtonInRemoveBasket = false

    /** When false, Netto download banner is hidden on the scanner screen. */
    var showNettoDownloadBannerInScanner = true
    //endregion Flags

    // Localization
    var parentAppLocaleName: String? = null

    //region Scan and Go SDK parameters
    @get:JvmName("loggerVersionString")
    var loggerVersionString: String? = null
    fun getLoggerVersionString() = loggerVersionString

    var customMobilePayRedirectUrl: String? = null
    //endregion Scan and Go SDK parameters

    //region Tieto Token
    var tt2Enabled = false

    var tt2Endpoint = ""

    var tt2ApiKey = ""

    var tt2ClientId = 0L
    //endregion Tieto Token

    // region IDP Goodies
    @Volatile
    var idpTokensManager: IdpTokensManager? = null

    /** Callback invoked when user taps "Go back" from confirm order; parent app can pop back or navigate to explorer. */
    @Volatile
    var outerNavigationManager: OuterNavigationManager? = null
    // endregion IDP Goodies

    // region Mocks
    var mockGpsDataset: SAGMockGpsData? = null
    var mockBleDataset: SAGMockBleData? = null
    /** When non-empty, used for the "Simulate multiple products scan" button. */
    var mockMultipleProductsScan: List<String> = emptyList()
    // endregion Mocks

    // region Check in flow
    lateinit var checkinService: CheckinService
    // endregion Check in flow

    @Volatile
    var sagExternalDialogProvider: SAGExternalDialogProvider? = null

    @Volatile
    var sagEventsConsumer: SAGEventsConsumer? = null

    companion object {
        /**
         * The private constructor makes this the only instance.
         */
        @JvmField
        val instance: ParametersProvider = ParametersProvider()

        fun getInstance() = instance

        private var appContext: Application? = null

        /**
         * Provides Application Context anywhere at any time.
         * Should be set up on the application start.
         */
        val context: Application
            get() {
                // Any access to context before setup fails here instead of with a
                // NullPointerException.
                if (appContext == null) {
                    throw IllegalStateException("You must call setup first")
                }
                return appContext!!
            }

        val LOCALE: Locale = Locale("da", "DK")
    }

    fun setup(context: Application) {
        // Only the first Application is kept; later setup calls leave appContext alone but still
        // rerun everything below.
        if (appContext == null) {
            appContext = context
        }
        // Must come after appContext is assigned, because init() reads context, which throws while
        // appContext is null.
        init()
        dk.telvetro.scanandgo.kt.AccountHolder.init(context)

        ScannerLibrary.init(context)
        // AccountHolder.init must run first, since the IdP id header is read from its profile.
        ScannerLibrary.setIdPidHeaderValue(dk.telvetro.scanandgo.kt.AccountHolder.profile.getIdpID())
        ScannerLibrary.setAppVersionNumber(loggerVersionString)
        ScannerLibrary.setParentAppLocaleName(parentAppLocaleName)

        AppLog.setConfig(SagAppLogConfig(this))

        ViewPump.init(RewordInterceptor)
        // Runs on the main dispatcher after setup has already returned, so callers cannot assume
        // this work has finished when setup returns.
        GlobalScope.launch(Dispatchers.Main) {
            // do not modify this order! ASK!
            setupCoroutine()()
        }
    }

    /**
     * Sets id token to provider for making requests to backend.
     * @param idToken Id Token to be set
     */
    fun setToken(idToken: String = "") {
        // Called with no argument, this passes an empty token.
        IdpProvider.updateToken(idToken)
    }

    fun logout() {
        dk.telvetro.scanandgo.kt.AccountHolder.reset()
    }

    fun isDeviceRegistered(): Boolean {
        return !dk.telvetro.scanandgo.kt.AccountHolder.profile.getSgpPhoneId().isNullOrEmpty()
    }

    /**
     * Register device silently (enroll SGP with profile). Idempotent: no-op if already registered.
     * Throws RuntimeException on failure.
     */
    fun registerDeviceHeadless() {
        // Every Throwable from this block, including one from isDeviceRegistered, is rethrown as a
        // RuntimeException with the cause attached.
        try {
            // A device counts as registered only when the SGP phone id is non-null and non-empty.
            if (isDeviceRegistered()) return
            val profile = dk.telvetro.scanandgo.kt.AccountHolder.profile
            dk.telvetro.scanandgo.kt.screen.enroll.EnrollPresenter().enrollSgp(profile, "registerDeviceHeadless")
            // The same profile object is written back through the setter once enrollment returns.
            dk.telvetro.scanandgo.kt.AccountHolder.profile = profile
        } catch (e: Throwable) {
            throw RuntimeException("Failed to register device: ${e.message}", e)
        }
    }

    /**
     * The screen is required only while age is unconfirmed and the flag allows it.
     */
    fun requiresAgeConfirmScreen() = !Preferences.isAgeConfirmed && supportsAgeConfirmScreen

    /**
     * Initialization of all libraries used in the Application.
     */
    private fun init() {
        // lateinit guard: a repeated setup keeps the existing CheckinService instead of replacing
        // it.
        if (!::checkinService.isInitialized) {
            checkinService = CheckinService()
        }

        // Failure to install or update the security provider is only logged; startup continues
        // without it.
        try {
            ProviderInstaller.installIfNeeded(context.applicationContext)
        } catch (e: Exception) {
            AppLog.ex(LogCategory.Other, e)
        }

        AppLog.event(LogCategory.Global, "application started")

        checkVersionUpdated()

        ShopgunUtils.initShopgun(context, HttpLoggingInterceptor.Level.NONE)
    }


    private fun checkVersionUpdated() {
        // 1027L.hashCode() is 1027, since a Long whose high 32 bits are zero hashes to its own
        // value. So any stored versionCode other than 1027 counts as an update and resets the
        // "hasPurchases" rate-us event count to 0.
        if (1027L.hashCode() != Preferences.versionCode) {
            //hasPurchases - hack to reset rateUs statistics after update
            @Suppress("DEPRECATION")
            AppRate.with(context).setEventCountValue("hasPurchases", 0)
        }
        // Written after the check, so the reset happens once per change of stored version code,
        // not on every launch.
        Preferences.versionCode = 1027L.hashCode()
    }

    val mobilePayRedirectUrl: String
        @JvmName("mobilePayRedirectUrl") get() = getMobilePayRedirectUrl()

    fun getMobilePayRedirectUrl(): String {
        // A non-null custom URL always wins, even an empty one.
        return customMobilePayRedirectUrl ?: "sag://mobilepay4"
    }

    /**
     * Parent app can call this to allow the GPS-mode store-selection dialog to show again.
     */
    fun resetGpsModeStoreSelectionDialogSupressor() {
        Preferences.resetGpsModeSelectStoreWarningIssued()
    }
}
