/*
 * Retries a request once when the server rejects its device credentials, after obtaining a new
 * payment key. Any failed response is checked for three error markers in its body. If one is
 * found, a lock lets one thread at a time either reuse a key that another thread has already
 * replaced or re-enroll through EnrollPresenter. The request is then resent with a new device JWT
 * and a recover header. All other failed responses are rebuilt around the buffered body text,
 * because the original body has already been consumed.
 */
package dk.telvetro.scanandgo.api.idp

import dk.telvetro.scanandgo.kt.AccountHolder
import dk.telvetro.scanandgo.kt.screen.enroll.EnrollPresenter
import dk.telvetro.scanandgo.kt.util.CryptoUtil
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class DeviceTokenExpiredInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (!response.isSuccessful) {
            val responseType = response.body?.contentType()
            // The body can be read only once, so every path that returns this failed response must
            // rebuild it from responseText.
            val responseText = response.body?.string() ?: ""

            // Handles the following cases:
            // 1. HTTP !200, ("IdpTokenDoesNotCorrespondToDeviceId" || "AuthTokenNoDeviceError" || "AuthTokenNoDeviceIdError)
            //    -> recover device token, retry request with new device token and special recover header
            // 2. All other responses -> pass answer through unchanged
            if (
                responseText.contains("IdpTokenDoesNotCorrespondToDeviceId") ||
                responseText.contains("AuthTokenNoDeviceError") ||
                responseText.contains("AuthTokenNoDeviceIdError")
            ) {
                // The key is read before taking the lock, so a thread that had to wait can tell
                // that another thread has already re-enrolled.
                val originKey = AccountHolder.profile.keyForSGPayment()
                // The lock is this interceptor instance, so recovery runs serially only among
                // calls that share the same instance.
                synchronized(this) {
                    val newKey = if (originKey != AccountHolder.profile.keyForSGPayment()) {
                        // Key was changed since this call was loaded, so no re-enrollment is needed
                        AccountHolder.profile.keyForSGPayment()
                    } else {
                        // Key unchanged, so re-enroll to obtain a new one
                        EnrollPresenter().reenrollSgp()
                    }

                    // A null or blank key means no usable key was obtained, so the original
                    // failure goes back to the caller.
                    if (newKey.isNullOrBlank()) {
                        return response.newBuilder()
                            .body(responseText.toResponseBody(responseType))
                            .build()
                    } else {
                        // The JWT uses the profile's key as read at this moment, plus sgpPhoneId,
                        // or an empty string if that is null.
                        val newRequest = chain.request().newBuilder()
                            .removeHeader("X-Authorization-Device")
                            .addHeader("X-SGP-RECOVER", "true")
                            .addHeader(
                                "X-Authorization-Device",
                                CryptoUtil.generateSGPJwt(
                                    AccountHolder.profile.sgpPhoneId ?: "",
                                    AccountHolder.profile.keyForSGPayment()
                                )
                            )
                            .build()
                        // The retried response is returned as it is; it is not checked again.
                        return chain.proceed(newRequest)
                    }
                }
            }
            return response.newBuilder()
                .body(responseText.toResponseBody(responseType))
                .build()
        }
        return response
    }
}
