/*
 * Keeps the most recent NetworkStatus from a collected flow in
 * WifiBottomSheetDialog.lastKnownNetworkStatus; each emission overwrites the previous value, and
 * the object holds no state itself.
 */
package dk.telvetro.scanandgo.kt.screen.main

import dk.telvetro.netmon.NetworkStatus
import dk.telvetro.scanandgo.kt.widget.WifiBottomSheetDialog

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects [NetworkStatus] events and saves them into [WifiBottomSheetDialog.lastKnownNetworkStatus].
 */
internal object NetworkStatusCollector : FlowCollector<NetworkStatus> {
    override suspend fun emit(value: NetworkStatus) {
        WifiBottomSheetDialog.lastKnownNetworkStatus = value
    }
}
