package dk.telvetro.scanandgo.kt.screen.payment

import dk.telvetro.scanandgo.api.ServiceApi
import dk.telvetro.scanandgo.api.sgp.SgpPaymentStatus
import dk.telvetro.scanandgo.app.Preferences
import dk.telvetro.scanandgo.kt.AccountHolder
import dk.telvetro.scanandgo.kt.ShoppingCart
import dk.telvetro.scanandgo.kt.screen.main.OneExecutionViewState
import dk.telvetro.scanandgo.kt.util.CryptoUtil

import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.MvpView
import moxy.ViewStateProvider

interface PaymentPresenterView : MvpView

class `PaymentPresenterView$$State` : OneExecutionViewState<PaymentPresenterView>(), PaymentPresenterView

class `PaymentPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState() = `PaymentPresenterView$$State`()
}

@InjectViewState
class PaymentPresenter : MvpPresenter<PaymentPresenterView>() {

    /** Asks the payment backend for the status of the basket's payment; blocking. */
    fun checkStatus(basket: ShoppingCart): SgpPaymentStatus? {
        val profile = AccountHolder.profile
        val signature = CryptoUtil.generateSGPJwt(profile.getSgpPhoneId() ?: "", profile.keyForSGPayment())
        return ServiceApi.getSGPayment().getPaymentInfo(
            basket.paymentRef, Preferences.paymentProviderType.name, profile.tokenForHeimdal, signature
        ).execute().body()?.status
    }
}
