/*
 * Finds the store the user is in and keeps the answer in one process-wide CheckinInfo. checkin
 * sets the state to Tracking and starts a BLE scanner. Its callback takes a valid packet, stops
 * the scan and looks the store up on an IO coroutine. identifyStore then reports the outcome
 * through CheckinReport and hands any store it finds to AccountHolder. A store chosen by location
 * or by hand comes in through updateCheckinInfo.
 */
package dk.telvetro.scanandgo.kt.checkin

import dk.telvetro.scanandgo.api.ServiceApi
import dk.telvetro.scanandgo.app.Preferences
import dk.telvetro.scanandgo.kt.AccountHolder
import dk.telvetro.scanandgo.kt.util.CryptoUtil
import dk.telvetro.scanandgo.scanner.api.dto.ShopInfoDto
import dk.telvetro.scanandgo.scanner.log.AppLog
import dk.telvetro.scanandgo.scanner.log.LogCategory
import dk.telvetro.scanandgo.scanner.util.NetworkState
import dk.telvetro.scanandgo.sdk.ParametersProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/** The store the user is in, found by check-in or chosen by location or by hand. */
class CheckinInfo(
    var checkinShopInfo: ShopInfoDto? = null,
    var fallbackShopInfo: ShopInfoDto? = null,
    var fallbackMode: FallbackMode? = null
) {
    val isCheckinMode: Boolean get() = fallbackMode == FallbackMode.CHECKIN
    val isManualMode: Boolean get() = fallbackMode == FallbackMode.MANUAL
    /**
     * In CHECKIN mode only the check-in store counts, even when a fallback is set. In any other
     * mode a fallback store wins and the check-in store fills in, so with mode GEO, no fallback
     * and check-in store X, the result is X.
     */
    val shopInfo: ShopInfoDto? get() = if (isCheckinMode) checkinShopInfo else fallbackShopInfo ?: checkinShopInfo
}

/**
 * BLE check-in: scans for a store terminal's packet and asks the payment backend which store sent
 * it. In developer mode with fake check-in on, the mock packet stands in for the scan.
 */
class CheckinService {
    companion object {
        private var info = CheckinInfo()
        private var scanner: BleBaseScanner? = null

        private val callback = object : BleBaseScanner.ScannerCallback {
            override fun terminalFound(info: BleInfo) {
                // Stamped for every packet, including invalid ones and those arriving outside
                // Tracking.
                CheckinReport.bleScanStamp = System.currentTimeMillis()
                // Only a valid packet received while Tracking goes on. The scan is stopped before
                // the lookup is started off the callback's thread.
                if (!info.isValid || CheckinReport.trackState() != CheckinState.Tracking) return
                CheckinReport.bleInfo = info
                stop()
                GlobalScope.launch(Dispatchers.IO) { identifyStore(info) }
            }
        }

        @JvmStatic
        fun getCheckinInfo(): CheckinInfo = info

        /**
         * The same object that getCheckinInfo returns. The getter is renamed on the JVM because a
         * plain property getter would clash with getCheckinInfo.
         */
        val checkinInfo: CheckinInfo
            @JvmName("currentCheckinInfo") get() = info

        fun getFallbackMode(): FallbackMode? = info.fallbackMode

        fun requiresManualDialog(): Boolean = info.shopInfo == null

        fun updateCheckinInfo(shopInfo: ShopInfoDto?, mode: FallbackMode) {
            // CHECKIN writes the check-in store and every other mode writes the fallback store.
            // The mode is replaced either way, and a null shopInfo clears that slot.
            if (mode == FallbackMode.CHECKIN) info.checkinShopInfo = shopInfo else info.fallbackShopInfo = shopInfo
            info.fallbackMode = mode
        }

        fun resetCheckinInfo() {
            // A new object replaces the old one, so a CheckinInfo fetched before this call still
            // holds the old stores.
            info = CheckinInfo()
            CheckinReport.setState(CheckinState.Uninitialized)
        }

        /** Starts a check-in unless a recent one still holds; [force] starts one anyway. */
        fun checkin(force: Boolean) {
            if (!force && CheckinReport.canSkipStart()) return
            stop()
            // Set before the scanner starts, so a packet that arrives at once already passes the
            // Tracking check.
            CheckinReport.setState(CheckinState.Tracking)
            if (Preferences.devIsFakeCheckin()) {
                callback.terminalFound(BleInfo(null))
                return
            }
            val ble = BleNgScanner(callback, ParametersProvider.context)
            scanner = ble
            ble.start()
            if (!ble.isScanning) {
                CheckinReport.reason = "BLE scan could not start"
                CheckinReport.setState(CheckinState.BleUnavailable)
            }
        }

        fun stop() {
            scanner?.stop()
            scanner = null
        }

        private fun identifyStore(ble: BleInfo) {
            if (!NetworkState.isConnected()) {
                CheckinReport.setState(CheckinState.NetworkUnavailable)
                return
            }
            try {
                val profile = AccountHolder.profile
                // A blocking call, run on the IO coroutine. The JWT is built from the phone id, or
                // an empty string when it is missing, together with the payment key.
                val response = ServiceApi.getSGPayment().getStoreInfo(
                    ble.getEncodedSignature(), profile.tokenForHeimdal,
                    CryptoUtil.generateSGPJwt(profile.sgpPhoneId ?: "", profile.keyForSGPayment())
                ).execute()
                val store = response.body()
                if (response.isSuccessful && store != null) {
                    AccountHolder.updateShopInfo(
                        ShopInfoDto(store.heimdalId, store.vikingId, store.name, store.zip, store.city), FallbackMode.CHECKIN)
                    CheckinReport.setState(CheckinState.StoreIdentified)
                } else {
                    CheckinReport.reason = "store lookup: ${response.code()}"
                    CheckinReport.setState(CheckinState.StoreUnavailable)
                }
            } catch (e: Exception) {
                AppLog.ex(LogCategory.Checkin, e)
                // Any failure, from the request or from building the token, ends in InternalError.
                // The reason is the exception's message, or its class name, such as
                // SocketTimeoutException, when there is no message.
                CheckinReport.reason = e.message ?: e.javaClass.simpleName
                CheckinReport.setState(CheckinState.InternalError)
            }
        }
    }
}
