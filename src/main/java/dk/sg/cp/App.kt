package dk.sg.cp

import android.app.Application
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import dk.sg.cp.api.cp.CPApi
import dk.sg.cp.features.featuretoogle.model.CPMemberSettings
import dk.sg.cp.sdk.SAGSDKWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The host application. Its companion holds the running instance for the code that needs an
 * application context, and the session-error flags that keep one error from opening several
 * dialogs.
 */
open class App : Application() {

    val gson = Gson()

    companion object {
        lateinit var self: App

        var isAuthTokenExpiredError = false
        var isReLoginRequiredError = false
        var isAuthAndIdpTokensMismatchError = false

        fun hasPermissions(permission: String) =
            ContextCompat.checkSelfPermission(self, permission) == PackageManager.PERMISSION_GRANTED

        /**
         * Fetches the member settings from the backend and keeps them; the scan-and-pay wrapper
         * follows their scanAndGo toggle.
         */
        suspend fun loadMemberSettings(): CPMemberSettings = CPApi.memberSettings().also {
            AppSettings.cpSettings = it
            SAGSDKWrapper.updateInitializedState()
        }
    }

    override fun onCreate() {
        super.onCreate()
        self = this
        start()
    }

    /** Starts the scan-and-pay library, then loads the translations and the member settings. */
    fun start() {
        SAGSDKWrapper.initSdk()
        GlobalScope.launch(Dispatchers.Main) {
            runCatching { AppSettings.translations = CPApi.translations(AppSettings.getNettoAppLang() ?: Lang.DA.code) }
            runCatching { loadMemberSettings() }
        }
    }
}
