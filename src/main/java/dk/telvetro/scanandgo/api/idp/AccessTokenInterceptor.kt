package dk.telvetro.scanandgo.api.idp

import android.content.Context
import dk.telvetro.scanandgo.app.Preferences
import dk.telvetro.scanandgo.kt.AccountHolder
import dk.telvetro.scanandgo.kt.TokenRefreshFailedEvent
import dk.telvetro.scanandgo.sdk.EventProvider
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class AccessTokenInterceptor(
    private val tokenProvider: AccessTokenProvider,
    private val context: Context
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // Captured before the request so a later mismatch shows another thread already refreshed
        // while this call was in flight.
        val originToken = tokenProvider.currentToken()
        val response = chain.proceed(chain.request())
        // Failures are only inspected while a refresh token is stored; otherwise every response
        // passes through untouched.
        if (!response.isSuccessful && Preferences.pkcsRefreshToken != null) {
            val responseStatusCode = response.code
            val responseType = response.body?.contentType()
            // Reading the body consumes it, so every path below must return a response rebuilt
            // with this text.
            val responseText = response.body?.string() ?: ""

            // Handles the following cases:
            // 1. HTTP 400, AuthTokenExpiredError -> refresh token, retry request
            // 2. HTTP 400, AuthTokenExpiredError -> token refresh fails -> post TokenRefreshFailedEvent()
            // 3. All other responses -> pass answer through unchanged
            if (responseStatusCode == 400 && responseText.contains("AuthTokenExpiredError")) {
                // Locking on the interceptor lets only one thread refresh; the others wait, then
                // reuse the token it produced.
                synchronized(this) {
                    val newOriginToken = if (originToken != tokenProvider.currentToken()) {
                        // The current _origin_ (not id) token as provided by the provider
                        // was not equal to the origin id token that was used for this request,
                        // so some other thread beat this one to the refresh. Now we just need to use
                        // the current.
                        tokenProvider.currentToken()
                    } else {
                        tokenProvider.refreshToken()
                        // Refresh token will be reflected in updated idToken
                    }

                    // With no id token the retried request carries a bare "Bearer " id header.
                    val newIdToken = tokenProvider.currentIdToken() ?: ""

                    // A null or blank token means the refresh failed: stored tokens are cleared,
                    // the account reset and the original 400 body returned.
                    return if (newOriginToken.isNullOrBlank()) {
                        Preferences.clearPkcsTokens()
                        AccountHolder.reset("logout - AT refresh failed")
                        EventProvider.postEvent(TokenRefreshFailedEvent())
                        response.newBuilder()
                            .removeHeader("x-id_token")
                            .removeHeader("Authorization")
                            .body(responseText.toResponseBody(responseType))
                            .build()
                    } else {
                        // Old headers are removed first so the retry carries exactly one of each.
                        val newRequest = chain.request().newBuilder()
                            .removeHeader("x-id_token")
                            .removeHeader("Authorization")
                            .addHeader(
                                "x-id_token",
                                "Bearer $newIdToken"
                            )
                            .addHeader("Authorization", "Bearer $newOriginToken")
                            .build()
                        // The retry's response is returned as is, without another expiry check.
                        chain.proceed(newRequest)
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
