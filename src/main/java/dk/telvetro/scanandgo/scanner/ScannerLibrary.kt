package dk.telvetro.scanandgo.scanner

import android.app.Application
import android.content.Context

/**
 * Global entrypoint to the library. This class handles global properties and functionality.
 */
object ScannerLibrary {

    /**
     * Has the library been initialized yet?
     */
    var initialized: Boolean = false
        /**
         * Only init sets this, and only to true; nothing here resets it.
         */
        private set

    /**
     * The application instance that was passed in via [init].
     */
    private var application: Application? = null

    /**
     * The application context that was passed in via [init].
     */
    val applicationContext: Context
        get() = application?.applicationContext ?: throw IllegalStateException("You must call init first")

    /**
     * Connection response time of the last request made to the server.
     */
    var connectionResponseTime: Double = 0.0

    /**
     * Minimum length of scanned code to not be rejected
     */
    var eanCodeMinLength: Int = 4

    /**
     * Is empty basket link should be underlined
     */
    var underlineEmptyBasketLink: Boolean = true

    /**
     * Initializes the library.
     * @param app The application object that is used to obtain the application context.
     */
    fun init(app: Application) {
        // Store the application before raising the flag, so that code which checks initialized can
        // already read applicationContext.
        application = app
        initialized = true
    }

    var idPidHeaderValue: String?
        get() = ScannerPreferences.idPid
        @JvmName("assignIdPidHeaderValue") set(value) = setIdPidHeaderValue(value)

    var parentAppLocaleName: String?
        get() = ScannerPreferences.parentAppLocaleName
        @JvmName("assignParentAppLocaleName") set(value) = setParentAppLocaleName(value)

    /**
     * Sets this device's identification, this will be sent as a header in the HTTP requests made by the library
     * @param idPid Device ID
     */
    fun setIdPidHeaderValue(idPid: String?) {
        // Null is stored as an empty string, and a blank value means the x-idp-id header is left
        // off requests. This throws if called before init, because ScannerPreferences needs the
        // application context.
        ScannerPreferences.idPid = idPid ?: ""
    }

    /**
     * Sets the currency symbol to use when presenting currency amounts to the user.
     * @param symbol The currency symbol.
     */
    fun setCurrencySymbol(symbol: String?) {
        ScannerPreferences.currencySymbol = symbol ?: ""
    }

    /**
     * Sets the version number to include in the HTTP headers to the server.
     * @param value The app version (e.g. "3.2.36")
     */
    fun setAppVersionNumber(value: String?) {
        // An empty value means the X-App-Version header is left off requests.
        ScannerPreferences.appVersionNumberForlogger = value ?: ""
    }

    /**
     * Sets the parent app's current active locale name
     * @param value Parent app's current active locale name
     */
    fun setParentAppLocaleName(value: String?) {
        ScannerPreferences.parentAppLocaleName = value ?: ""
    }

}
