package dk.telvetro.scanandgo.scanner.api

import dk.telvetro.scanandgo.scanner.ScannerLibrary
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Stores how long the last request took, in milliseconds, in ScannerLibrary.connectionResponseTime.
 */
class ResponseTimeInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val start = System.nanoTime()
        val response = chain.proceed(chain.request())
        ScannerLibrary.connectionResponseTime = (System.nanoTime() - start) / 1_000_000.0
        return response
    }
}
