/*
 * Builds one OkHttp client whose interceptor adds the headers to each request. The hand-written
 * suspend calls parse replies with Gson, while service() exposes the Retrofit interface, parsed
 * with Jackson, over that same client. The suspend calls switch to the IO dispatcher themselves,
 * so coroutines on the main thread can call them, as App and BaseActivity do.
 */
package dk.sg.cp.api.cp

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import dk.sg.cp.App
import dk.sg.cp.AppSettings
import dk.sg.cp.R
import dk.sg.cp.api.ApiException
import dk.sg.cp.api.CPEnrollRequest
import dk.sg.cp.api.CPEnrollResult
import dk.sg.cp.api.CPPunchCard
import dk.sg.cp.api.CPStore
import dk.sg.cp.api.CPUserCardResult
import dk.sg.cp.api.HttpHeaders
import dk.sg.cp.features.coupons.model.CPCoupon
import dk.sg.cp.features.featuretoogle.model.CPMemberSettings
import dk.sg.cp.features.gifts.model.Giftcard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory

/**
 * The host's backend: every call carries the common headers, and the member's token where
 * shouldAppendJWT allows it. A failed call throws ApiException with the server's error name.
 */
object CPApi {

    private val client = OkHttpClient.Builder().addInterceptor { chain ->
        val builder = chain.request().newBuilder()
        HttpHeaders.appendCommonHeaders(builder)
        // Matched on the encoded path only, without host or query; the token also needs a
        // non-empty accessToken, so signed-out requests go without it.
        if (shouldAppendJWT(chain.request().url.encodedPath) && AppSettings.accessToken.isNotEmpty())
            builder.header(HttpHeaders.Authorization, HttpHeaders.token)
        chain.proceed(builder.build())
    }.build()

    /**
     * Inline and reified so that the TypeToken below captures the full type, e.g.
     * List<CPUserCardResult> rather than an erased List.
     */
    private suspend inline fun <reified T> call(path: String, body: Any? = null): T = withContext(Dispatchers.IO) {
        val request = Request.Builder().url(App.self.getString(R.string.cp_backend_url) + path).apply {
            // A body makes the request a JSON POST; without one it stays a GET.
            if (body != null) post(App.self.gson.toJson(body).toRequestBody("application/json".toMediaType()))
        }.build()
        // use closes the response even when parsing or the error path throws.
        client.newCall(request).execute().use { response ->
            val text = response.body?.string() ?: ""
            // Any non-2xx status becomes an ApiException before parsing is tried.
            if (!response.isSuccessful) throw error(response.code, text)
            App.self.gson.fromJson<T>(text, object : TypeToken<T>() {}.type)
        }
    }

    /** The server's error name and trace id from a failed call's body. */
    fun error(code: Int, text: String): ApiException {
        // A body that is not JSON, or has no responsePayload object, leaves payload null instead
        // of throwing.
        val payload = runCatching { JsonParser.parseString(text).asJsonObject.getAsJsonObject("responsePayload") }.getOrNull()
        // E.g. a 401 whose body lacks responsePayload.error gives the message "HTTP 401"; the raw
        // body is kept as errorBody either way.
        return ApiException(payload?.get("error")?.asString ?: "HTTP $code", text, payload?.get("errorTraceId")?.asString)
    }

    private val service: CPBackendService by lazy {
        // Unknown JSON fields are skipped, so extra fields from the server do not fail the parse.
        val mapper = jacksonObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
        // Retrofit requires this base URL to end in "/"; call appends its paths to the same
        // string, so both reach the same endpoints.
        Retrofit.Builder().baseUrl(App.self.getString(R.string.cp_backend_url)).client(client)
            .addConverterFactory(JacksonConverterFactory.create(mapper)).build().create(CPBackendService::class.java)
    }

    /** The endpoints called through Retrofit, on the same client. */
    fun service() = service

    /**
     * Every field has a default, so Kotlin generates a no-argument constructor that Gson uses, and
     * a reply missing a field still gives a Session with an empty string there.
     */
    data class Session(val accessToken: String = "", val refreshToken: String = "", val idToken: String = "", val userId: String = "")

    /**
     * The only call here that sends a body, so the only POST: the email goes as {"email": ...}.
     */
    suspend fun login(email: String): Session = call("api/cp/login", mapOf("email" to email))

    suspend fun memberSettings(): CPMemberSettings = call("api/cp/member/settings")

    /**
     * The language code becomes a query parameter, e.g. "da" gives api/cp/translations?lang=da.
     */
    suspend fun translations(lang: String): Map<String, String> = call("api/cp/translations?lang=$lang")

    suspend fun cards(): List<CPUserCardResult> = call("api/cp/cards")

    suspend fun enrollCard(request: CPEnrollRequest): CPEnrollResult = call("api/cp/cards/enroll", request)

    suspend fun coupons(): List<CPCoupon> = call("api/cp/coupons")

    suspend fun punchCards(): List<CPPunchCard> = call("api/cp/punchcards")

    suspend fun giftCards(): List<Giftcard> = call("api/cp/giftcards")

    suspend fun stores(): List<CPStore> = call("api/cp/stores")
}
