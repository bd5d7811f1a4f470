/*
 * Declares the basket-control view, its Moxy view state and provider, and the presenter that
 * listens to the basket's server-sent event stream. startListening opens one long-lived request on
 * a named background thread and reads it line by line. It saves each event id as the basket's
 * resume point and turns known event names into view calls. onDestroy sets destroyed and cancels
 * the request, which ends the loop.
 */
package dk.telvetro.scanandgo.kt.screen.payment

import dk.telvetro.scanandgo.kt.AccountHolder
import dk.telvetro.scanandgo.kt.screen.main.OneExecutionViewState
import dk.telvetro.scanandgo.kt.util.CryptoUtil
import dk.telvetro.scanandgo.lib.R
import dk.telvetro.scanandgo.scanner.ScannerPreferences
import dk.telvetro.scanandgo.scanner.api.ApiProvider
import dk.telvetro.scanandgo.scanner.log.AppLog
import dk.telvetro.scanandgo.scanner.log.LogCategory
import dk.telvetro.scanandgo.sdk.ResourceProvider

import java.util.concurrent.TimeUnit

import kotlin.concurrent.thread

import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

import okhttp3.Call
import okhttp3.Request

@StateStrategyType(OneExecutionStateStrategy::class)
interface PaymentScreeningView : MvpView {
    fun onOk()
    fun onRecalc()
    fun onFailed()
    fun onBlocked()
    fun onBlockedWait()
    fun onStarted()
}

class `PaymentScreeningView$$State` : OneExecutionViewState<PaymentScreeningView>(), PaymentScreeningView {
    override fun onOk() = command("onOk") { it.onOk() }
    override fun onRecalc() = command("onRecalc") { it.onRecalc() }
    override fun onFailed() = command("onFailed") { it.onFailed() }
    override fun onBlocked() = command("onBlocked") { it.onBlocked() }
    override fun onBlockedWait() = command("onBlockedWait") { it.onBlockedWait() }
    override fun onStarted() = command("onStarted") { it.onStarted() }
}

class `PaymentScreeningPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState() = `PaymentScreeningView$$State`()
}

/**
 * Follows the basket control of the open basket through the server's event stream of the basket,
 * and hands each outcome to the view, off the main thread.
 */
@InjectViewState
class PaymentScreeningPresenter : MvpPresenter<PaymentScreeningView>() {

    @Volatile
    private var destroyed = false
    private var call: Call? = null

    fun isDestroyed() = destroyed

    fun startListening() {
        // call is set once and never cleared, so each presenter listens at most once, even after
        // the stream ends.
        if (destroyed || call != null) return
        ScannerPreferences.setBcInProgressMarker()
        val basketId = AccountHolder.shoppingCart.basketId
        val request = Request.Builder()
            .url("${ResourceProvider.getConfigValueString(R.string.VIKING_API_URL)}/basket/$basketId/events?since=${ScannerPreferences.getShoppingCartLastSseTs(basketId)}")
            .header("Accept", "text/event-stream")
            .header("Authorization", AccountHolder.profile.tokenForHeimdal)
            .header("Authorization-App", CryptoUtil.generateHeimdalJwt())
            .build()
        // A read timeout of 0 means no timeout, so the client does not close the stream while it
        // is idle.
        val events = ApiProvider.okHttpClient.newBuilder().readTimeout(0, TimeUnit.SECONDS).build().newCall(request)
        call = events
        thread(name = "BasketControlEvents") {
            // Cancelling in onDestroy makes the blocking read fail, and failures that happen after
            // destroy are not logged.
            runCatching {
                events.execute().use { response ->
                    val source = response.body?.source() ?: return@use
                    var event = ""
                    while (!destroyed) {
                        val line = source.readUtf8Line() ?: break
                        when {
                            line.startsWith("event:") -> event = line.substringAfter(':').trim()
                            // Ids that are not numbers are ignored. Numeric ones are stored at
                            // once, before the event they belong to is dispatched.
                            line.startsWith("id:") -> line.substringAfter(':').trim().toLongOrNull()
                                ?.let { ScannerPreferences.setShoppingCartLastSseTs(basketId, it) }
                            // A blank line ends an event: for the lines "id: 42", "event: X" and
                            // "", the stored id becomes 42 and X is dispatched. Data lines are
                            // skipped.
                            line.isEmpty() && event.isNotEmpty() -> {
                                dispatch(event)
                                event = ""
                            }
                        }
                    }
                }
            }.onFailure { if (!destroyed) AppLog.ex(LogCategory.BasketControl, it) }
        }
    }

    private fun dispatch(event: String) {
        AppLog.event(LogCategory.BasketControl, "BC event $event")
        // Event names other than the four below are logged and otherwise dropped.
        when (event) {
            PaymentActivity.SELECTED_FOR_CONTROL -> viewState.onStarted()
            PaymentActivity.BASKET_CONTROL_RELEASED -> viewState.onOk()
            PaymentActivity.CONTROL_INCORRECT -> viewState.onRecalc()
            PaymentActivity.EMPLOYEE_DID_NOT_COME -> viewState.onBlockedWait()
        }
    }

    override fun onDestroy() {
        destroyed = true
        call?.cancel()
        super.onDestroy()
    }
}
