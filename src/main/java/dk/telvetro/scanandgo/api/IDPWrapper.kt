package dk.telvetro.scanandgo.api

import dk.telvetro.scanandgo.app.Preferences
import okhttp3.OkHttpClient

/** Adds the IdP access token to requests that carry no Authorization of their own. */
class IDPWrapper {
    fun attachTo(builder: OkHttpClient.Builder): OkHttpClient.Builder = builder.addInterceptor { chain ->
        val request = chain.request()
        val token = Preferences.pkcsAccessToken
        if (token == null || !request.header("Authorization").isNullOrBlank()) {
            chain.proceed(request)
        } else {
            chain.proceed(request.newBuilder().header("Authorization", "Bearer $token").build())
        }
    }
}
