package dk.telvetro.scanandgo.kt.screen.payment

import android.app.Activity
import android.content.Context

import com.vorlonsoft.android.rate.AppRate

import dk.telvetro.scanandgo.api.ServiceApi
import dk.telvetro.scanandgo.api.sgp.SgpPaymentStatus
import dk.telvetro.scanandgo.kt.AccountHolder
import dk.telvetro.scanandgo.kt.util.CryptoUtil
import dk.telvetro.scanandgo.kt.util.RateUsUtils
import dk.telvetro.scanandgo.scanner.log.AppLog
import dk.telvetro.scanandgo.scanner.log.LogCategory

// The background halves of PaymentActivity's payment outcomes, and its rating prompt.

/** Keeps the paid basket's order details from the server: its gate code for the receipt. */
internal fun PaymentActivity.loadPaidOrderDetails() {
    val purchase = AccountHolder.getLastPurchase() ?: return
    runCatching {
        ServiceApi.getBasket().readBasket(purchase.basketId, AccountHolder.profile.tokenForHeimdal, CryptoUtil.generateHeimdalJwt())
            .execute().body()
    }.onFailure { AppLog.ex(LogCategory.Pay, it) }.getOrNull()?.let { basket ->
        basket.receiptBarCode?.takeIf { it.isNotEmpty() }?.let { purchase.gateOpeningBarcode = it }
        basket.paidAt?.let { purchase.paidAt = it }
        AccountHolder.updateOrderDetails(purchase)
    }
}

/** The basket's payment already has an outcome on the server: the cart is closed with it. */
internal fun PaymentActivity.finalizeSkippedPayment() {
    AccountHolder.finalizePayment(SgpPaymentStatus.fromOrdinal(AccountHolder.shoppingCart.transactionStatus), true)
}

/** Asks for a rating once AppRate's conditions (the "hasPurchases" count among them) are met. */
internal fun RateUsUtils.showDialogIfNeeded(activity: Activity) {
    AppRate.showRateDialogIfMeetsConditions(activity)
}

/** Counts a purchase towards the rating prompt. */
internal fun RateUsUtils.updateHasPaymentsEvent(context: Context) {
    AppRate.with(context).incrementEventCount("hasPurchases")
}
