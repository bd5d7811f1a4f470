package dk.telvetro.scanandgo.kt.screen.main

import dk.telvetro.scanandgo.api.sgp.SgpPaymentStatus
import dk.telvetro.scanandgo.kt.AccountHolder
import dk.telvetro.scanandgo.kt.ShoppingCart
import dk.telvetro.scanandgo.kt.screen.payment.PaymentPresenter
import dk.telvetro.scanandgo.scanner.log.AppLog
import dk.telvetro.scanandgo.scanner.log.LogCategory

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import moxy.InjectViewState
import moxy.MvpPresenter

import org.jetbrains.anko.doAsync

/**
 * Checks payment/basket status of the last payment basket and reports
 * a successful or pending result to the view.
 */
@InjectViewState
class BasketStatusPresenter : MvpPresenter<BasketStatusView>() {

    /**
     * Nothing is checked while the cart has no payment basket id, whether it is null or empty.
     */
    fun checkStatus() {
        // check that we have paymentBasketId, otherwise do nothing
        if (AccountHolder.shoppingCart.paymentBasketId().isNullOrEmpty()) return

        // check the status of the last basket/payment
        doAsync({
            // Failures while checking are only logged; the view is not told about them.
            AppLog.ex(LogCategory.Scan, it)
        }) {
            val result = getStatus(PaymentPresenter(), AccountHolder.shoppingCart)

            // apply payment result
            if (result?.isSuccess == true) {
                // View callbacks are posted to the main thread. A null result, or one that is
                // neither successful nor pending, leaves the view unchanged.
                GlobalScope.launch(Dispatchers.Main) { viewState.onBasketAlreadyPaid() }
            } else if (result?.isPending == true) {
                GlobalScope.launch(Dispatchers.Main) { viewState.onBasketPendingState() }
            }
        }
    }

    private fun getStatus(presenter: PaymentPresenter, basket: ShoppingCart) : SgpPaymentStatus? = presenter.checkStatus(basket)
}
