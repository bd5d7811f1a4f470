package dk.sg.cp.extensions

import dk.sg.cp.api.cp.CPApi
import retrofit2.Call
import retrofit2.HttpException
import retrofit2.await

/**
 * Runs the call and returns its body; a failed response is thrown as ApiException with the
 * server's error name.
 */
suspend fun <T : Any> awaitWithParsedError(call: Call<T>): T = try {
    call.await()
} catch (e: HttpException) {
    throw CPApi.error(e.code(), e.response()?.errorBody()?.string() ?: "")
}
