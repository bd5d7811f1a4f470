/*
 * Turns the device's Wi-Fi radio on or off and joins a named network. Below API 29 (Q) it calls
 * WifiManager directly; from API 29 it opens the Wi-Fi settings panel or files a NetworkRequest.
 * setWifiEnabled polls the radio state once a second until it matches or the timeout runs out.
 * connectToWifi turns a callback-based connect into a cancellable coroutine under a timeout: the
 * first result it receives resumes the coroutine, and a timeout yields Undefined. On API 29+, the
 * function the helper returns is run if the wait is cancelled, so the pending request is dropped.
 */
package dk.telvetro.netmon

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSpecifier
import android.os.Build
import android.provider.Settings
import android.util.Log
import kotlin.coroutines.resume
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

object SAGWifiUtils {
    private val tag = this::class.simpleName

    fun isWifiEnabled(context: Context): Boolean {
        val wifiManager =
            context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        return wifiManager.isWifiEnabled
    }

    suspend fun setWifiEnabled(
        context: Context,
        enabled: Boolean,
        resultTimeoutSec: Int = 10
    ): Boolean {
        val wifiManager =
            context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

        // When the radio is already in the wanted state, this returns at once without touching the
        // radio or opening the panel.
        return if (wifiManager.isWifiEnabled == enabled) {
            enabled
        } else {
            // Below API 29 the radio is switched directly; from API 29 the code instead opens the
            // system Wi-Fi panel so the user can toggle it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                wifiManager.isWifiEnabled = enabled
            } else {
                val panelIntent = Intent(Settings.Panel.ACTION_WIFI)
                context.startActivity(panelIntent)
            }
            // The range is inclusive, so the default 10 allows 11 checks with a one-second delay
            // after each miss, about 11 seconds in all. A timeout of 0 gives one check, and a
            // negative one gives none.
            for (elapsedSec in 0..resultTimeoutSec) {
                if (wifiManager.isWifiEnabled == enabled) {
                    return enabled
                } else {
                    delay(1000)
                }
            }
            // On timeout this reports the state as it is now, which may still differ from the one
            // requested.
            return wifiManager.isWifiEnabled
        }
    }

    /**
     * Connects to a Wi-Fi network with the given SSID and password.
     *
     * @param ssid The SSID of the Wi-Fi network to connect to
     * @param password The password for the Wi-Fi network
     * @param resultTimeoutMs The timeout in milliseconds to wait for the connection to be established
     */
    suspend fun connectToWifi(
        context: Context,
        ssid: String,
        password: String? = null,
        resultTimeoutMs: Long = 10_000
    ): WifiConnectionResult =
        withTimeoutOrNull(resultTimeoutMs) {
            // onResult resumes only while the continuation is active, so any later result, or one
            // arriving after cancellation, is dropped.
            suspendCancellableCoroutine { continuation ->
                val onResult: (WifiConnectionResult) -> Unit = { result ->
                    if (continuation.isActive) {
                        continuation.resume(result)
                    }
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    connectToWifiUpToAPI28(context, ssid, password, onResult)
                } else {
                    val unregister = connectToWifiAPI29Plus(context, ssid, password, onResult)
                    // If the timeout cancels the wait, the network callback is unregistered; the
                    // pre-29 path delivers its result before returning and has nothing to undo.
                    continuation.invokeOnCancellation { unregister() }
                }
            }
        } ?: WifiConnectionResult.Undefined

    /**
     * Adds a WifiConfiguration and switches to it. A successful add only means the switch was
     * started, so it reports Undefined, while an add that returns -1 reports Failed. Either result
     * is delivered synchronously before the function returns.
     */
    internal fun connectToWifiUpToAPI28(
        context: Context,
        ssid: String,
        password: String? = null,
        onResult: (WifiConnectionResult) -> Unit
    ) {
        @Suppress("DEPRECATION")
        val wifiManager =
            context.getSystemService(Context.WIFI_SERVICE) as WifiManager

        // Create a WiFi configuration
        val wifiConfig = WifiConfiguration().apply {
            // WifiConfiguration expects SSID and passphrase in double quotes; a null or blank
            // password requests an open network with no key management.
            SSID = "\"$ssid\""
            if (password.isNullOrBlank()) allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
            else preSharedKey = "\"$password\""
        }

        // addNetwork returns -1 when the configuration is rejected, which is the only case
        // reported as Failed.
        val netId = wifiManager.addNetwork(wifiConfig)
        if (netId != -1) {
            wifiManager.disconnect()
            wifiManager.enableNetwork(netId, true)
            wifiManager.reconnect()
            onResult(WifiConnectionResult.Undefined)
        } else {
            Log.e(tag, "Failed to add Wi-Fi configuration")
            onResult(WifiConnectionResult.Failed)
        }
    }


    /**
     * Asks ConnectivityManager for a Wi-Fi network matching the SSID. Without a usable password no
     * passphrase is set on the specifier, so an open network is requested. The returned function
     * unregisters the callback.
     */
    internal fun connectToWifiAPI29Plus(
        context: Context,
        ssid: String,
        password: String? = null,
        onResult: (WifiConnectionResult) -> Unit
    ): () -> Unit {
        // This is set once onAvailable fires, so a later onUnavailable does not report Failed
        // after Connected.
        var isNetworkAvailable = false
        val specifierBuilder = WifiNetworkSpecifier.Builder()
            .setSsid(ssid)
        if (!password.isNullOrBlank()) {
            specifierBuilder.setWpa2Passphrase(password)
        }
        val specifier =
            specifierBuilder.build()
        val networkRequest = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .setNetworkSpecifier(specifier)
            .build()

        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                isNetworkAvailable = true
                onResult(WifiConnectionResult.Connected)
            }

            override fun onUnavailable() {
                super.onUnavailable()
                if (!isNetworkAvailable) {
                    onResult(WifiConnectionResult.Failed)
                }
                // The request has ended at this point, so the callback is removed from
                // ConnectivityManager.
                cm.unregisterNetworkCallback(this)
            }
        }
        cm.requestNetwork(
            networkRequest,
            networkCallback
        )
        // Called when the wait is given up before any result, so the request does not stay pending.
        return { cm.unregisterNetworkCallback(networkCallback) }
    }

    /**
     * Undefined means no confirmed outcome: either the wait timed out, or a pre-29 connect was
     * started but not checked.
     */
    enum class WifiConnectionResult { Connected, Failed, Undefined }
}
