/*
 * Fetches supported stores near a location and reports them through one of three view callbacks,
 * chosen by the entry point: a plain lookup, a lookup during check-in, or a retry during check-in.
 * All three share find, which runs a blocking request on a background thread and posts the outcome
 * to the main thread. There the chosen callback or onStoresLoadError is called through the view
 * state's one-time commands.
 */
package dk.telvetro.scanandgo.kt.screen.main

import android.location.Location

import dk.telvetro.scanandgo.api.ServiceApi
import dk.telvetro.scanandgo.api.heimdal.ApiStore
import dk.telvetro.scanandgo.app.Preferences
import dk.telvetro.scanandgo.kt.AccountHolder
import dk.telvetro.scanandgo.kt.util.CryptoUtil
import dk.telvetro.scanandgo.scanner.log.AppLog
import dk.telvetro.scanandgo.scanner.log.LogCategory

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.MvpView
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

import org.jetbrains.anko.doAsync

@StateStrategyType(OneExecutionStateStrategy::class)
interface StoresPresenterView : MvpView {
    fun onStoresLoadError()
    fun onStoresReceive(stores: List<ApiStore>)
    fun onStoresOnCheckinReceive(stores: List<ApiStore>)
    fun onStoresOnCheckinRetryReceive(stores: List<ApiStore>)
}

class `StoresPresenterView$$State` : OneExecutionViewState<StoresPresenterView>(), StoresPresenterView {
    override fun onStoresLoadError() = command("onStoresLoadError") { it.onStoresLoadError() }
    override fun onStoresReceive(stores: List<ApiStore>) = command("onStoresReceive") { it.onStoresReceive(stores) }
    override fun onStoresOnCheckinReceive(stores: List<ApiStore>) =
        command("onStoresOnCheckinReceive") { it.onStoresOnCheckinReceive(stores) }
    override fun onStoresOnCheckinRetryReceive(stores: List<ApiStore>) =
        command("onStoresOnCheckinRetryReceive") { it.onStoresOnCheckinRetryReceive(stores) }
}

/**
 * Looks up the supported stores within [Preferences.gpsRadius] of a location.
 */
@InjectViewState
class StoresPresenter : MvpPresenter<StoresPresenterView>() {

    fun storesNearby(location: Location) = find(location) { viewState.onStoresReceive(it) }

    fun storesNearbyOnCheckin(location: Location) = find(location) { viewState.onStoresOnCheckinReceive(it) }

    fun storesNearbyOnRetryCheckin(location: Location) =
        find(location) { viewState.onStoresOnCheckinRetryReceive(it) }

    private fun find(location: Location, report: (List<ApiStore>) -> Unit) {
        // The first lambda handles anything the task throws, for example a network failure inside
        // execute: it logs under the check-in category and reports a load error.
        doAsync({
            AppLog.ex(LogCategory.Checkin, it)
            GlobalScope.launch(Dispatchers.Main) { viewState.onStoresLoadError() }
        }) {
            // Sends the location, the radius from Preferences, the profile's token and a freshly
            // generated JWT; execute blocks, so this must stay off the main thread.
            val response = ServiceApi.getHeimdal().storesByLocation(
                location.latitude, location.longitude, Preferences.gpsRadius,
                AccountHolder.profile.tokenForHeimdal, CryptoUtil.generateHeimdalJwt()
            ).execute()
            val stores = response.body()
            GlobalScope.launch(Dispatchers.Main) {
                // A 404 or a missing body leads to onStoresLoadError, while a successful empty
                // list is passed on as an empty result.
                if (response.isSuccessful && stores != null) report(stores) else viewState.onStoresLoadError()
            }
        }
    }
}
