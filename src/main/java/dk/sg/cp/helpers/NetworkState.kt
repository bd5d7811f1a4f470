/*
 * Answers, at each read, whether the application's ConnectivityManager reports internet capability
 * for the active network; when no capabilities come back, the == true check yields false.
 */
package dk.sg.cp.helpers

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import dk.sg.cp.App

object NetworkState {

    /** True when the active network reaches the internet. */
    val isConnected: Boolean
        get() {
            val manager = App.self.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            return manager.getNetworkCapabilities(manager.activeNetwork)
                ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
        }
}
