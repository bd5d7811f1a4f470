/*
 * Runs payments through the SG payment service along two routes: MobilePay, when the mean's type
 * is "mp", and a card route whose request is signed with two JWTs. doPayment calls the service
 * synchronously and turns the reply into an SgpPaymentStatus. When the user must be redirected, it
 * stores the redirect URL on the basket and saves the basket in AccountHolder. Failures are parsed
 * from the error body and written to the ErrorHolder. NetAxept error names become codes that map
 * to PaymentError values, and cancelPayment and checkStatus also write their results into the
 * shared AccountHolder and ErrorHolder.
 */
package dk.telvetro.scanandgo.kt.screen.payment

import dk.telvetro.scanandgo.api.ServiceApi
import dk.telvetro.scanandgo.api.cc.PaymentMean
import dk.telvetro.scanandgo.api.sgp.SgpBrowserInfo
import dk.telvetro.scanandgo.api.sgp.SgpMobilePayPaymentInfo
import dk.telvetro.scanandgo.api.sgp.SgpMobilePayPaymentRequest
import dk.telvetro.scanandgo.api.sgp.SgpPaymentInfo
import dk.telvetro.scanandgo.api.sgp.SgpPaymentStatus
import dk.telvetro.scanandgo.api.sgp.SgpStatusInfo
import dk.telvetro.scanandgo.kt.AccountHolder
import dk.telvetro.scanandgo.kt.ClientProfile
import dk.telvetro.scanandgo.kt.ShoppingCart
import dk.telvetro.scanandgo.kt.util.CryptoUtil
import dk.telvetro.scanandgo.sdk.ParametersProvider
import dk.telvetro.scanandgo.sdk.ResourceProvider

import retrofit2.Response

class NetAxeptPaymentProvider : PaymentProvider {

    /**
     * execute() blocks the calling thread. A successful response with an empty body returns null,
     * and only the card route reaches finalizePayment.
     */
    override fun doPayment(mean: PaymentMean?, basket: ShoppingCart, browserInfo: SgpBrowserInfo, errorHolder: ErrorHolder) : SgpPaymentStatus? {

        val profile : ClientProfile = AccountHolder.profile

        var status: SgpPaymentStatus

        // A null mean fails this test, so it takes the card route and createRequest receives null.
        if (mean?.type == "mp") {

            val paymentRequest: SgpMobilePayPaymentRequest = createMobilePayRequest(basket, browserInfo)

            val payResponse: Response<SgpMobilePayPaymentInfo> = ServiceApi.getSGPayment().
                payWithMobilePay(paymentRequest, profile.getTokenForHeimdal()).execute()

            if(payResponse.isSuccessful)
            {
                val paymentInfo = payResponse.body() ?: return null

                status = when {
                    // On MobilePay, success means the app must be opened. The basket is flagged
                    // and saved with the redirect URI so later steps can use it. The result is
                    // PAID only if the service already reports PAID, otherwise PENDING.
                    paymentInfo.success -> {
                        basket.requires3D = true
                        basket.url3D = paymentInfo.mobilePayAppRedirectUri
                        AccountHolder.setShoppingCart(basket)
                        when {
                            paymentInfo.status == SgpPaymentStatus.PAID -> SgpPaymentStatus.PAID
                            else -> SgpPaymentStatus.PENDING
                        }
                    }
                    else -> SgpPaymentStatus.DECLINED
                }
            }
            else{
                // Any exception while parsing the error body leaves payInfo null, so no error is
                // recorded, but the result is still DECLINED.
                var payInfo : SgpPaymentInfo?
                try {
                     payInfo = ParametersProvider.getInstance().getMapper().readValue(
                        payResponse.errorBody()?.charStream(),
                        SgpPaymentInfo::class.java)
                }catch (ex: Throwable)
                {
                    payInfo = null
                }
                payInfo?.let {
                    updateLastError(it, errorHolder)
                }

                status = SgpPaymentStatus.DECLINED
            }

            // MobilePay results are returned without finalizing the payment
            return status
        } else {
            val request = createRequest(mean, basket, browserInfo)

            val sgpUid: String = profile.getSgpPhoneId() ?: ""
            // One token is built from the phone id and payment key; the second signs the request
            // itself. Both go with the call.
            val signature: String = CryptoUtil.generateSGPJwt(sgpUid, profile.keyForSGPayment())

            val requestSignature: String = CryptoUtil.generateSGPRequestJwt(request, profile)

            val payResponse: Response<SgpPaymentInfo> = ServiceApi.getSGPayment().
                pay(request, profile.getTokenForHeimdal(), signature, requestSignature).execute()

            if(payResponse.isSuccessful)
            {
                val paymentInfo = payResponse.body() ?: return null

                // The order of the cases matters: success wins over a redirect. With success false
                // and a non-blank authorize URL, the basket is saved for the 3-D Secure step and
                // the status is whatever the service returned.
                status = when {
                    paymentInfo.success -> SgpPaymentStatus.PAID
                    !paymentInfo.authorize.url.isBlank() -> {
                        basket.requires3D = true
                        basket.url3D = paymentInfo.authorize.url
                        AccountHolder.setShoppingCart(basket)

                        paymentInfo.status
                    }
                    else -> SgpPaymentStatus.DECLINED
                }

                // Only failing statuses record an error, so a pending redirect leaves the last
                // error untouched.
                if (status.isFailed) {
                    updateLastError(paymentInfo, errorHolder)
                }
            }
            else {
                status = SgpPaymentStatus.DECLINED
                var payInfo : SgpPaymentInfo?
                try {
                    payInfo = ParametersProvider.getInstance().getMapper().readValue(
                        payResponse.errorBody()?.charStream(),
                        SgpPaymentInfo::class.java)
                }catch (ex: Throwable)
                {
                    payInfo = null
                }
                payInfo?.let {

                    // When a payment is already in progress, the result becomes PENDING with no
                    // error and is then finalized as PENDING.
                    if (it.reason == "PaymentAlreadyInProgress")
                        status = SgpPaymentStatus.PENDING
                    else{
                        updateLastError(it, errorHolder)
                    }

                }
            }
        }

        // Reached only by the card route, because MobilePay returned earlier.
        AccountHolder.finalizePayment(status)

        return status
    }

    /**
     * For names starting with "NetaxeptError" in any case, a non-blank data code wins; otherwise
     * the code is the rest of the name. For example, "NetaxeptError51" with no data code gives
     * "51", which maps to NetAxeptError51. Other names go to the parent handler.
     */
    override fun updateLastError(info: SgpPaymentInfo, errorHolder: ErrorHolder) {
        val errorName = info.getErrorName()
        if (errorName.startsWith("NetaxeptError", true)) {
            val code =
                if (info.getData() != null && info.getData()!!.getCode() != null && info.getData()!!.getCode()!!
                        .isNotBlank()
                )
                    info.getData()?.getCode() ?: ""
                else
                    errorName.replace("NetaxeptError", "", true)
            updateLastError(code, errorHolder)
            return
        }

        super.updateLastError(info, errorHolder)
    }

    /**
     * Returns true only when the server rejects the cancel with a body containing
     * "OrderAlreadyPaid". A successful cancel, or any exception, returns false. The payment
     * reference comes from the cart held in AccountHolder.
     */
    override fun cancelPayment(): Boolean {

        val clientProfile : ClientProfile = AccountHolder.profile

        val request = SgpStatusInfo()
        request.setStatus(SgpPaymentStatus.CANCELLED)

        val sgpUid: String = clientProfile.getSgpPhoneId() ?: ""
        val signature: String = CryptoUtil.generateSGPJwt(sgpUid, clientProfile.keyForSGPayment())

        val requestSignature: String = CryptoUtil.generateSGPRequestJwt(request, clientProfile)

        var result = false

        try {

            val payResponse: Response<SgpPaymentInfo> =
                ServiceApi.getSGPayment().
                    cancelPayment(AccountHolder.getShoppingCart().paymentRef, request, clientProfile.getTokenForHeimdal(), signature, requestSignature).execute()

            if (!payResponse.isSuccessful) {
                val errorMessage = payResponse.errorBody()?.string() ?: ""
                result = errorMessage.contains("OrderAlreadyPaid", true)
            }
        }
        catch (e:Throwable)
        {
            // errors such as timeouts are ignored
        }

        return result
    }

    /**
     * A cancelled status is renamed "NetaxeptErrorCancel". With no data code, updateLastError then
     * derives the code "Cancel" and uses the config lookup. An unpaid status whose error name is
     * exactly "NetaxeptError" is changed to DECLINED on the returned info.
     */
    override fun checkStatus(basket: ShoppingCart, errorHolder: ErrorHolder): SgpPaymentInfo? {

        val info: SgpPaymentInfo? = super.checkStatus(basket, errorHolder)

        info?.let {
            val status = it.getStatus()
            if (status.isCancelled) {
                it.errorName = "NetaxeptErrorCancel"
                updateLastError(it, errorHolder)

            }else if(status.isUnPaid && it.errorName == "NetaxeptError"){
                // an unpaid status with a NetAxept error counts as declined
                it.status = SgpPaymentStatus.DECLINED
            }
        }

        return info
    }

    /**
     * Known codes map to fixed errors, with "64" mapping to CardNotExist. Any other code is looked
     * up in config under "NetaxeptError" plus the code; "Cancel", for example, looks up
     * "NetaxeptErrorCancel".
     */
    private fun updateLastError(code: String, errorHolder: ErrorHolder) {
        when (code) {
            "5" -> errorHolder.setLastError(PaymentError.NetAxeptError5)
            "14" -> errorHolder.setLastError(PaymentError.NetAxeptError14)
            "33" -> errorHolder.setLastError(PaymentError.NetAxeptError33)
            "41" -> errorHolder.setLastError(PaymentError.NetAxeptError41)
            "43" -> errorHolder.setLastError(PaymentError.NetAxeptError43)
            "51" -> errorHolder.setLastError(PaymentError.NetAxeptError51)
            "54" -> errorHolder.setLastError(PaymentError.NetAxeptError54)
            "64" -> errorHolder.setLastError(PaymentError.CardNotExist)
            "84" -> errorHolder.setLastError(PaymentError.NetAxeptError84)
            "98" -> errorHolder.setLastError(PaymentError.NetAxeptError98)
            "T1" -> errorHolder.setLastError(PaymentError.NetAxeptErrorT1)
            "MZ" -> errorHolder.setLastError(PaymentError.NetAxeptErrorMZ)
            else -> {
                try {
                    // look up the key in config
                    val msg = ResourceProvider.getConfigValueString("NetaxeptError$code")
                    // The custom text is set on the error just stored, so setLastError must come
                    // first.
                    errorHolder.setLastError(PaymentError.CustomError)
                    errorHolder.getLastError().setCustomText(msg)
                } catch (ex: Exception) {
                    // If the lookup throws, the error becomes UnknownError and its text is the
                    // config key itself.
                    errorHolder.setLastError(PaymentError.UnknownError)
                    errorHolder.getLastError().setCustomText("NetaxeptError$code")
                }
            }
        }
    }
}
