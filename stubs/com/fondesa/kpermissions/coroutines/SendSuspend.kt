// Stand-in for kpermissions-coroutines (com.github.fondesa:kpermissions-coroutines), not served: sendSuspend on kpermissions' listener API.
package com.fondesa.kpermissions.coroutines

import com.fondesa.kpermissions.PermissionStatus
import com.fondesa.kpermissions.request.PermissionRequest
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Suspends until the request's listener reports permission results; cancelling detaches the
 * listener.
 */
suspend fun PermissionRequest.sendSuspend(): List<PermissionStatus> = suspendCancellableCoroutine { continuation ->
    val listener = object : PermissionRequest.Listener {
        override fun onPermissionsResult(result: List<PermissionStatus>) {
            removeListener(this)
            if (continuation.isActive) continuation.resume(result)
        }
    }
    continuation.invokeOnCancellation { removeListener(listener) }
    addListener(listener)
    send()
}
