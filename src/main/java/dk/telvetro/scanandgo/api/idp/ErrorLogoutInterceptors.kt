package dk.telvetro.scanandgo.api.idp

import dk.telvetro.scanandgo.app.Preferences
import dk.telvetro.scanandgo.kt.AccountHolder
import dk.telvetro.scanandgo.kt.TokenRefreshFailedEvent
import dk.telvetro.scanandgo.sdk.EventProvider
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 * A failed response whose body names [errorName] ends the session: the tokens are cleared, the
 * account reset and TokenRefreshFailedEvent posted. The response itself is passed on.
 */
abstract class SessionErrorInterceptor(private val errorName: String) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (response.isSuccessful) return response
        val type = response.body?.contentType()
        val text = response.body?.string() ?: ""
        if (text.contains(errorName)) {
            Preferences.clearPkcsTokens()
            AccountHolder.reset("logout - $errorName")
            EventProvider.postEvent(TokenRefreshFailedEvent())
        }
        return response.newBuilder().body(text.toResponseBody(type)).build()
    }
}

class AuthAndIdpTokensMismatchErrorInterceptor : SessionErrorInterceptor("AuthAndIdpTokensMismatchError")

class ReLoginRequiredErrorInterceptor : SessionErrorInterceptor("ReLoginRequiredError")
