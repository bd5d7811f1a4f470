/*
 * Runs a payment for the current cart and reports one outcome to the view. pay does the blocking
 * work on the IO dispatcher through payBlocking, which checks for a payment already running, calls
 * the provider and polls with awaitOutcome. outcome then turns the last status into an Outcome and
 * closes the cart when that status is final. The presenter is the provider's ErrorHolder, so
 * lastError is filled in during those calls and is what the view receives on failure.
 */
package dk.telvetro.scanandgo.kt.screen.payment

import dk.telvetro.scanandgo.api.cc.PaymentMean
import dk.telvetro.scanandgo.api.sgp.SgpBrowserInfo
import dk.telvetro.scanandgo.api.sgp.SgpPaymentStatus
import dk.telvetro.scanandgo.kt.AccountHolder
import dk.telvetro.scanandgo.kt.ShoppingCart
import dk.telvetro.scanandgo.kt.screen.main.OneExecutionViewState
import dk.telvetro.scanandgo.scanner.log.AppLog
import dk.telvetro.scanandgo.scanner.log.LogCategory

import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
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
interface PaymentPresenterView : MvpView {
    fun onPaymentError(reason: PaymentError)
    fun onPaymentCompleted()
    fun onPaymentSkip()
    fun onPaymentCancel()
    fun onRequire3D()
}

class `PaymentPresenterView$$State` : OneExecutionViewState<PaymentPresenterView>(), PaymentPresenterView {
    override fun onPaymentError(reason: PaymentError) = command("onPaymentError") { it.onPaymentError(reason) }
    override fun onPaymentCompleted() = command("onPaymentCompleted") { it.onPaymentCompleted() }
    override fun onPaymentSkip() = command("onPaymentSkip") { it.onPaymentSkip() }
    override fun onPaymentCancel() = command("onPaymentCancel") { it.onPaymentCancel() }
    override fun onRequire3D() = command("onRequire3D") { it.onRequire3D() }
}

class `PaymentPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState() = `PaymentPresenterView$$State`()
}

/**
 * Pays the open cart through the provider of the configured payment means, then polls the payment's
 * status until the server has an outcome.
 */
@InjectViewState
class PaymentPresenter : MvpPresenter<PaymentPresenterView>(), ErrorHolder {

    /**
     * The provider is fixed here; checkStatus and cancelPayment both go through it.
     */
    private val provider: PaymentProvider = NetAxeptPaymentProvider()

    private var lastError = PaymentError.UnknownError

    override fun setLastError(error: PaymentError) {
        lastError = error
    }

    override fun getLastError() = lastError

    /**
     * A cart whose payment is already running is not paid twice: its status is read first, and only
     * an unpaid one, or a waiting one when [allowPaymentIfWaiting], is paid again.
     */
    fun pay(card: PaymentMean?, browserInfo: SgpBrowserInfo, allowPaymentIfWaiting: Boolean) {
        // Reset before each attempt so an error from an earlier attempt is not reported again.
        lastError = PaymentError.UnknownError
        presenterScope.launch {
            val outcome = withContext(Dispatchers.IO) {
                try {
                    payBlocking(card, browserInfo, allowPaymentIfWaiting)
                } catch (e: IOException) {
                    AppLog.ex(LogCategory.Pay, e)
                    lastError = PaymentError.NetworkError
                    Outcome.Failed
                } catch (e: Exception) {
                    AppLog.ex(LogCategory.Pay, e)
                    Outcome.Failed
                }
            }
            when (outcome) {
                Outcome.Skip -> viewState.onPaymentSkip()
                Outcome.Require3D -> viewState.onRequire3D()
                Outcome.Paid -> viewState.onPaymentCompleted()
                // The 3-D Secure step ended without a payment.
                Outcome.Unpaid -> viewState.onPaymentError(
                    if (lastError == PaymentError.UnknownError) PaymentError.Security3DError else lastError
                )
                Outcome.Failed -> viewState.onPaymentError(lastError)
            }
        }
    }

    fun cancelPayment() {
        presenterScope.launch {
            val paid = withContext(Dispatchers.IO) {
                // True means the payment went through before the cancel. In that case the cart is
                // finalized as paid and the view hears of completion, not cancellation.
                val alreadyPaid = provider.cancelPayment()
                AccountHolder.finalizePayment(if (alreadyPaid) SgpPaymentStatus.PAID else SgpPaymentStatus.CANCELLED)
                alreadyPaid
            }
            if (paid) viewState.onPaymentCompleted() else viewState.onPaymentCancel()
        }
    }

    /** Asks the payment backend for the status of the basket's payment; blocking. */
    fun checkStatus(basket: ShoppingCart): SgpPaymentStatus? = provider.checkStatus(basket, this)?.status

    private suspend fun payBlocking(card: PaymentMean?, browserInfo: SgpBrowserInfo, allowPaymentIfWaiting: Boolean): Outcome {
        val cart = AccountHolder.shoppingCart
        if (!cart.requiresPayment()) return Outcome.Skip
        // Read before startPayment, so it describes the cart as it was before this attempt.
        val running = cart.processing == true && cart.paymentRef.isNotEmpty()
        AccountHolder.startPayment(card?.alias ?: "", cart)
        if (running) {
            val status = checkStatus(cart)
            // With allowPaymentIfWaiting false, a running payment is never paid again. With it
            // true, a new payment is made unless the status is success or pending. A waiting
            // status, for example, is polled when the flag is false and paid anew when it is true.
            if (status?.isSuccess == true || !allowPaymentIfWaiting || status?.isPending == true) {
                return outcome(awaitOutcome(cart, status), true)
            }
        }
        // A null status means the payment call itself failed, and lastError holds whatever was
        // recorded during that call.
        val status = provider.doPayment(card, cart, browserInfo, this) ?: return Outcome.Failed
        // The card path has closed the cart itself; MobilePay leaves that to the caller.
        val closeCart = card?.isMobilePayCard == true
        return when {
            status.isSuccess || status.isFailed -> outcome(status, closeCart)
            // The status is not final and a 3-D Secure step is needed, so the view takes over and
            // nothing is polled.
            cart.requires3D -> Outcome.Require3D
            else -> outcome(awaitOutcome(cart, status), true)
        }
    }

    /** Polls while the server reports the payment as pending or waiting. */
    private suspend fun awaitOutcome(cart: ShoppingCart, first: SgpPaymentStatus?): SgpPaymentStatus? {
        var status = first
        // This makes at most five further reads, one second apart. If the first status and all
        // five reads are pending, the last pending status comes back after about five seconds, and
        // outcome then reports Failed without closing the cart. A null status counts as not final,
        // so polling goes on.
        repeat(POLL_ATTEMPTS) {
            if (status?.let { !it.isPending && !it.isWaiting } == true) return status
            delay(POLL_INTERVAL_MS)
            status = checkStatus(cart)
        }
        return status
    }

    /** A final outcome closes the cart when [closeCart]; an unpaid or still running payment stays open. */
    private fun outcome(status: SgpPaymentStatus?, closeCart: Boolean): Outcome {
        // Cancelled is final and closes the cart but still maps to Failed. Pending, waiting and
        // null are not final and leave the cart open.
        val final = status != null && (status.isSuccess || status.isFailed || status.isCancelled)
        if (final && closeCart) AccountHolder.finalizePayment(status!!)
        return when {
            status?.isSuccess == true -> Outcome.Paid
            status?.isUnPaid == true -> Outcome.Unpaid
            else -> Outcome.Failed
        }
    }

    private enum class Outcome { Skip, Require3D, Paid, Unpaid, Failed }

    private companion object {
        const val POLL_ATTEMPTS = 5
        const val POLL_INTERVAL_MS = 1000L
    }
}
