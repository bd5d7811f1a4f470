/*
 * On each read, asks the platform's connectivity service, through the library's application
 * context, whether the active network is connected; no service or no active network gives false.
 */
package dk.telvetro.scanandgo.scanner.util

import android.content.Context
import android.net.ConnectivityManager
import dk.telvetro.scanandgo.scanner.ScannerLibrary

object NetworkState {

    /**
     * True while the device has a connected network.
     */
    val isConnected: Boolean
        /**
         * Renamed on the JVM, since the getter would otherwise be isConnected(), clashing with the
         * function below.
         */
        @JvmName("getConnected")
        get() {
            val cm = ScannerLibrary.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            @Suppress("DEPRECATION")
            return cm?.activeNetworkInfo?.isConnected == true
        }

    fun isConnected(): Boolean = isConnected
}
