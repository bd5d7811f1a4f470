/*
 * Retrofit call that posts a list of log entries as one body and reads no response body.
 */
package dk.telvetro.scanandgo.scanner.api

import dk.telvetro.scanandgo.scanner.api.dto.LogEntryDto
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface LogService {

    @POST("logs")
    fun sendLogs(@Body entries: List<LogEntryDto>): Call<Void>
}
