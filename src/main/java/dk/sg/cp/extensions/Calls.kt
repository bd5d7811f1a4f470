package dk.sg.cp.extensions

import retrofit2.Call
import retrofit2.await

/**
 * Runs the call and returns its body; a failed response is thrown (HttpException).
 */
suspend fun <T : Any> awaitWithParsedError(call: Call<T>): T = call.await()
