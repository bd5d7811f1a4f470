package dk.telvetro.scanandgo.kt.screen.payment

import dk.telvetro.scanandgo.api.ServiceApi
import dk.telvetro.scanandgo.api.cc.PaymentMean
import dk.telvetro.scanandgo.api.sgp.SgpBrowserInfo
import dk.telvetro.scanandgo.api.sgp.SgpMobilePayPaymentRequest
import dk.telvetro.scanandgo.api.sgp.SgpPaymentInfo
import dk.telvetro.scanandgo.api.sgp.SgpPaymentRequest
import dk.telvetro.scanandgo.api.sgp.SgpPaymentStatus
import dk.telvetro.scanandgo.app.Preferences
import dk.telvetro.scanandgo.kt.AccountHolder
import dk.telvetro.scanandgo.kt.ShoppingCart
import dk.telvetro.scanandgo.kt.util.CryptoUtil
import dk.telvetro.scanandgo.sdk.ParametersProvider

/** Keeps the last payment error for the one who asks next. */
interface ErrorHolder {
    fun setLastError(error: PaymentError)
    fun getLastError(): PaymentError
}

/** One payment backend: pays a basket with a card or MobilePay, cancels, and reads the payment's status. */
interface PaymentProvider {

    fun doPayment(mean: PaymentMean?, basket: ShoppingCart, browserInfo: SgpBrowserInfo, errorHolder: ErrorHolder): SgpPaymentStatus?

    fun cancelPayment(): Boolean

    /** Error names that are a [PaymentError]'s name map to it; others are unknown. */
    fun updateLastError(info: SgpPaymentInfo, errorHolder: ErrorHolder) {
        errorHolder.setLastError(PaymentError.values().firstOrNull { it.name.equals(info.errorName, true) } ?: PaymentError.UnknownError)
    }

    /** The payment's status as the server sees it; null when it could not be read. Blocking. */
    fun checkStatus(basket: ShoppingCart, errorHolder: ErrorHolder): SgpPaymentInfo? {
        val profile = AccountHolder.profile
        val signature = CryptoUtil.generateSGPJwt(profile.getSgpPhoneId() ?: "", profile.keyForSGPayment())
        val response = ServiceApi.getSGPayment().getPaymentInfo(
            basket.paymentRef, Preferences.paymentProviderType.name, profile.tokenForHeimdal, signature
        ).execute()
        if (response.isSuccessful) return response.body()
        runCatching {
            ParametersProvider.instance.mapper.readValue(response.errorBody()?.charStream(), SgpPaymentInfo::class.java)
        }.getOrNull()?.let { updateLastError(it, errorHolder) }
        return null
    }

    fun createMobilePayRequest(basket: ShoppingCart, browserInfo: SgpBrowserInfo) =
        SgpMobilePayPaymentRequest(basket.paymentBasketId(), basket.getTotal(), ParametersProvider.instance.mobilePayRedirectUrl)

    fun createRequest(mean: PaymentMean?, basket: ShoppingCart, browserInfo: SgpBrowserInfo) =
        SgpPaymentRequest(basket.paymentBasketId(), basket.getTotal(), mean?.alias ?: basket.paymentMeansAlias, browserInfo)
}
