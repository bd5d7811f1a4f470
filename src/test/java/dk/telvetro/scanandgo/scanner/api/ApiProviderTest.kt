/*
 * Starts the local HTTPS backend, sets the idp header value, and sends one request through a copy
 * of ApiProvider's shared OkHttp client. A network interceptor added to the copy records every
 * x-idp-id value on the outgoing request, and the test expects exactly one.
 */
package dk.telvetro.scanandgo.scanner.api

import backend.BackendServer
import dk.telvetro.scanandgo.scanner.ScannerLibrary
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.ConscryptMode

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class ApiProviderTest {

    @Test
    fun theSharedClientSendsEachDeviceHeaderOnce() {
        BackendServer.start()
        ScannerLibrary.init(RuntimeEnvironment.getApplication())
        ScannerLibrary.setIdPidHeaderValue("idp-42")
        var sent = emptyList<String>()
        val client = ApiProvider.okHttpClient.newBuilder()
            .addNetworkInterceptor { chain -> sent = chain.request().headers("x-idp-id"); chain.proceed(chain.request()) }.build()
        client.newCall(Request.Builder().url("https://localhost:${BackendServer.PORT}/heimdal/").build()).execute().close()
        assertEquals(listOf("idp-42"), sent)
    }
}
