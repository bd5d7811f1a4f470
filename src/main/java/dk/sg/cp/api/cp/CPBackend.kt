package dk.sg.cp.api.cp

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import dk.sg.cp.App
import dk.sg.cp.R
import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory

/**
 * The host backend's Retrofit service, made on first use against the cp_backend_url setting.
 */
object CPBackend {
    private val service: CPBackendService by lazy {
        val mapper = jacksonObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
        Retrofit.Builder()
            .baseUrl(App.self.getString(R.string.cp_backend_url))
            .addConverterFactory(JacksonConverterFactory.create(mapper))
            .build()
            .create(CPBackendService::class.java)
    }

    fun service() = service
}
