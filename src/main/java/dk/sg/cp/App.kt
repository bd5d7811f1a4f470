package dk.sg.cp

import android.app.Application
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.google.gson.Gson

/**
 * The host application. Its companion holds the running instance for the code that needs an
 * application context, and the session-error flags that keep one error from opening several
 * dialogs.
 */
class App : Application() {

    val gson = Gson()

    companion object {
        lateinit var self: App

        var isAuthTokenExpiredError = false
        var isReLoginRequiredError = false
        var isAuthAndIdpTokensMismatchError = false

        fun hasPermissions(permission: String) =
            ContextCompat.checkSelfPermission(self, permission) == PackageManager.PERMISSION_GRANTED
    }

    override fun onCreate() {
        super.onCreate()
        self = this
    }
}
