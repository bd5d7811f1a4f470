/*
 * Declares the view for the pre-payment basket-control check, its Moxy view state and provider,
 * and the presenter that asks the server. askForSelection answers through exactly one view call:
 * onScreeningDecision with the server's decision, or onSelectionError when no decision could be
 * had.
 */
package dk.telvetro.scanandgo.kt.screen.payment

import dk.telvetro.scanandgo.api.ServiceApi
import dk.telvetro.scanandgo.api.heimdal.ApiScreeningDecision
import dk.telvetro.scanandgo.app.Preferences
import dk.telvetro.scanandgo.kt.AccountHolder
import dk.telvetro.scanandgo.kt.screen.main.OneExecutionViewState
import dk.telvetro.scanandgo.kt.util.CryptoUtil
import dk.telvetro.scanandgo.scanner.log.AppLog
import dk.telvetro.scanandgo.scanner.log.LogCategory

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.presenterScope
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(OneExecutionStateStrategy::class)
interface PaymentPrepareView : MvpView {
    fun onScreeningDecision(value: ApiScreeningDecision)
    fun onSelectionError()
}

class `PaymentPrepareView$$State` : OneExecutionViewState<PaymentPrepareView>(), PaymentPrepareView {
    override fun onScreeningDecision(value: ApiScreeningDecision) = command("onScreeningDecision") { it.onScreeningDecision(value) }
    override fun onSelectionError() = command("onSelectionError") { it.onSelectionError() }
}

class `PaymentPreparePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState() = `PaymentPrepareView$$State`()
}

/** Asks the server whether the basket is selected for a basket control before it is paid. */
@InjectViewState
class PaymentPreparePresenter : MvpPresenter<PaymentPrepareView>() {

    fun askForSelection() {
        // With basket control off in Preferences, no request is made and the view at once gets a
        // decision built from false.
        if (!Preferences.basketControlEnabled()) {
            viewState.onScreeningDecision(ApiScreeningDecision(false))
            return
        }
        presenterScope.launch {
            // The blocking execute runs on the IO dispatcher, and the result comes back to the
            // launching context for the view call.
            val decision = withContext(Dispatchers.IO) {
                // A non-2xx response or an empty body gives null through takeIf and body(). A
                // thrown error is logged and also turns into null, so every one of these cases
                // ends in onSelectionError.
                runCatching {
                    ServiceApi.getHeimdal().askForSelection(
                        AccountHolder.shoppingCart.paymentBasketId(), AccountHolder.profile.tokenForHeimdal, CryptoUtil.generateHeimdalJwt()
                    ).execute().takeIf { it.isSuccessful }?.body()
                }.onFailure { AppLog.ex(LogCategory.BasketControl, it) }.getOrNull()
            }
            if (decision != null) viewState.onScreeningDecision(decision) else viewState.onSelectionError()
        }
    }
}
