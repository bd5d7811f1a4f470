package dk.telvetro.scanandgo.scanner.api

import com.chuckerteam.chucker.api.ChuckerInterceptor
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.registerKotlinModule
import dk.telvetro.scanandgo.scanner.ScannerLibrary
import dk.telvetro.scanandgo.scanner.ScannerPreferences
import okhttp3.CertificatePinner
import okhttp3.ConnectionSpec
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory

/**
 * Entrypoint to different network services. This class handles the creation of
 * Retrofit httpService wrappers to use in calls.
 */
object ApiProvider {
    /**
     * The object mapper used to convert the data sent and retrieved from the server.
     */
    val objectMapper: ObjectMapper by lazy { createObjectMapper() }

    /**
     * The client used as the real HTTP client. This instance is shared across the network services.
     */
    val okHttpClient: OkHttpClient by lazy { createOkHttpClient() }

    /**
     * Creates the object mapper used to convert the data sent to and from the server.
     */
    private fun createObjectMapper(): ObjectMapper {
        val mapper = ObjectMapper().registerKotlinModule()
        // Fields in server JSON that have no matching property are ignored instead of failing the
        // whole response.
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)

        mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL)
        // With both flags on, an unknown enum value becomes the enum's declared default constant
        // if it has one, and null otherwise.
        mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE)

        return mapper
    }

    /**
     * Creates the HTTP client used as the real client. This client is shared across the network services.
     */
    private fun createOkHttpClient(): OkHttpClient
    {
        // This throws inside the lazy initializer, so nothing is cached. A later access to
        // okHttpClient after init builds the client normally.
        if (!ScannerLibrary.initialized) {
            throw IllegalStateException("You must call ScannerLibrary.init first")
        }

        return OkHttpClient.Builder().apply {
            // Only TLS connections are allowed, so plain http base URLs are rejected.
            connectionSpecs(listOf(ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).build()))
            // Failed connections are reported to the caller instead of being retried silently.
            retryOnConnectionFailure(false)
            // Hosts one label below meewallet.com must present a certificate chain containing this
            // key. Other hosts are not pinned.
            certificatePinner(
                CertificatePinner.Builder()
                   .add("*.meewallet.com",
                        "sha256/grX4Ta9HpZx6tSHkmCrvpApTQGo67CYDnvprLg5yRME=")
                   .build()
            )
            // This is added first, so it wraps every interceptor after it and the network call.
            addInterceptor(ResponseTimeInterceptor())
            addInterceptor(Interceptor { chain -> appendHttpHeaders(chain) })
            // Network interceptors also run for redirects and follow-up requests, which the
            // application interceptor above does not see.
            addNetworkInterceptor(Interceptor { chain -> appendHttpHeaders(chain) })
            // Chucker is added after the header interceptor, so it records requests with the
            // headers already added.
            addInterceptor(ChuckerInterceptor.Builder(ScannerLibrary.applicationContext).build())
        }.build()
    }

    /**
     * Sets the device id and app version HTTP headers when they are set, replacing any earlier
     * value.
     */
    private fun appendHttpHeaders(chain: Interceptor.Chain): Response =
        chain.request().newBuilder().apply {
            // Preferences are read on every request, so setter changes apply to the next call.
            // Blank values skip the header.
            ScannerPreferences.idPid.let { if (it.isNotBlank()) this.header("x-idp-id", it) }
            ScannerPreferences.appVersionNumberForlogger.let { if (it.isNotBlank()) this.header("X-App-Version", it) }
        }.build().let(chain::proceed)

    /**
     * Creates a new instance of the Heimdal/Basket service. By default the shared HTTP client is used.
     */
    fun createBasketService(baseUrl: String, httpClient: OkHttpClient = okHttpClient): BasketHeimdalService
    {
        return Retrofit.Builder().apply {
            baseUrl(baseUrl)
            addConverterFactory(JacksonConverterFactory.create(objectMapper))
            // The default client requires ScannerLibrary.init to have been called, because
            // creating it throws otherwise.
            client(httpClient)
        }.build().let { it.create(BasketHeimdalService::class.java) }
    }

    /**
     * Creates a new instance of the log service. By default the shared HTTP client is used.
     */
    fun createLogService(baseUrl: String, httpClient: OkHttpClient = okHttpClient): LogService
    {
        return Retrofit.Builder().apply {
            baseUrl(baseUrl)
            addConverterFactory(JacksonConverterFactory.create(objectMapper))
            client(httpClient)
        }.build().let { it.create(LogService::class.java) }
    }
}
