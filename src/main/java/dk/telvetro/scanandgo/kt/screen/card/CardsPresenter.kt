/*
 * Fetches the user's active payment cards on a background thread, stores them in AccountHolder and
 * reports them to the view on the main thread through onCadsLoaded. The view interface, its
 * ViewState and the provider connect the presenter to Moxy. A success, an error response and an
 * exception all end with the same view call, which carries whatever AccountHolder holds at that
 * point.
 */
package dk.telvetro.scanandgo.kt.screen.card

import dk.telvetro.scanandgo.api.ServiceApi
import dk.telvetro.scanandgo.api.cc.PaymentMean
import dk.telvetro.scanandgo.api.cc.PaymentMeans
import dk.telvetro.scanandgo.app.Preferences
import dk.telvetro.scanandgo.kt.AccountHolder
import dk.telvetro.scanandgo.kt.screen.main.OneExecutionViewState
import dk.telvetro.scanandgo.kt.util.CryptoUtil
import dk.telvetro.scanandgo.scanner.log.AppLog
import dk.telvetro.scanandgo.scanner.log.LogCategory

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

import org.jetbrains.anko.doAsync

@StateStrategyType(OneExecutionStateStrategy::class)
interface CardsPresenterView : MvpView {
    fun onCadsLoaded(cards: PaymentMeans)
    fun onCardRemoved()
}

/**
 * Forwards each view method as a command under the method's own name.
 */
class `CardsPresenterView$$State` : OneExecutionViewState<CardsPresenterView>(), CardsPresenterView {
    override fun onCadsLoaded(cards: PaymentMeans) = command("onCadsLoaded") { it.onCadsLoaded(cards) }
    override fun onCardRemoved() = command("onCardRemoved") { it.onCardRemoved() }
}

/**
 * Gives Moxy the view state for CardsPresenter; the class name follows the pattern Moxy looks up
 * for that presenter.
 */
class `CardsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState() = `CardsPresenterView$$State`()
}

/**
 * Loads the user's payment cards from the payment backend into [AccountHolder]. When they can't be
 * loaded, the cards already stored are reported.
 */
@InjectViewState
class CardsPresenter : MvpPresenter<CardsPresenterView>() {

    fun loadCards(isRetail: Boolean, checkKYC: Boolean) {
        // On any exception the error is logged and the cards already in AccountHolder are
        // reported.
        doAsync({
            AppLog.ex(LogCategory.Pay, it)
            GlobalScope.launch(Dispatchers.Main) { viewState.onCadsLoaded(AccountHolder.getCards()) }
        }) {
            val profile = AccountHolder.profile
            val signature = CryptoUtil.generateSGPJwt(profile.getSgpPhoneId() ?: "", profile.keyForSGPayment())
            val response = ServiceApi.getSGPayment()
                .getCards(Preferences.paymentProviderType, profile.tokenForHeimdal, signature).execute()
            val cards = response.body()
            // An error response or an empty body leaves the stored cards as they are.
            if (response.isSuccessful && cards != null) {
                AccountHolder.setCards(PaymentMeans().apply {
                    // Inactive cards are dropped: of three cards with one inactive, two are
                    // stored. Each stored card is tagged with the current payment provider type.
                    cards.filter { it.isActive }.mapTo(this) {
                        PaymentMean().apply {
                            sgpId = it.sgpId
                            alias = it.alias
                            type = it.type
                            cardBinNumber = it.cardBinNumber
                            last4 = it.last4
                            expirationMonth = it.expirationMonth
                            expirationYear = it.expirationYear
                            paymentMeans = Preferences.paymentProviderType
                        }
                    }
                })
            }
            // View calls have to run on the main thread, so the call switches there from the
            // background thread.
            GlobalScope.launch(Dispatchers.Main) { viewState.onCadsLoaded(AccountHolder.getCards()) }
        }
    }
}
