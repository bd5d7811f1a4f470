package dk.sg.cp.api

/**
 * A failed call to the backend: message is the server's error name (e.g. "AuthTokenExpiredError"),
 * errorBody the raw JSON it sent, errorTraceId the trace id of the call.
 */
class ApiException(message: String?, val errorBody: String? = null, val errorTraceId: String? = null) : Exception(message)

/** The error body of the backend: responsePayload.data.reason and responsePayload.errorTraceId. */
data class CPErrorResponseData(var responsePayload: ResponsePayload = ResponsePayload()) {
    data class ResponsePayload(var data: Data = Data(), var errorTraceId: String = "")
    data class Data(var reason: String = "")
}
