/*
 * Holds custom header names and fills an OkHttp Request.Builder with install, device, build and
 * tenant headers; token gives the Bearer value from AppSettings.
 */
package dk.sg.cp.api

import android.os.Build
import dk.sg.cp.AppSettings
import dk.sg.cp.helpers.BrandingUtil
import dk.sg.cp.util.StringUtils
import okhttp3.Request

object HttpHeaders {
    val Authorization = "Authorization"
    val TraceID = "X-ClientTraceId" //app install based
    val AppName = "X-ClientAppName"
    val DevicePlatform = "X-DevicePlatform"
    val DeviceOS = "X-DeviceOS"
    val DeviceOSVersion = "X-DeviceOSVersion"
    val DeviceName = "X-DeviceName"
    val DeviceBrand = "X-DeviceBrand"
    val CommitID = "X-CommitID"
    val AppVersion = "X-AppVersion"
    val ClientVersion = "X-ClientVersion"
    val OperationTraceId = "X-OperationTraceId"

    /**
     * addHeader appends rather than replaces, so calling this twice on one builder duplicates
     * every header.
     */
    fun appendCommonHeaders(builder: Request.Builder) {
        builder.addHeader(TraceID, AppSettings.installId)
        builder.addHeader(AppName, "CustomerProgram-android")
        builder.addHeader(DevicePlatform, "android")
        builder.addHeader(DeviceOS, "android")
        builder.addHeader(DeviceOSVersion, Build.VERSION.RELEASE)
        builder.addHeader(DeviceName, Build.MODEL)
        builder.addHeader(DeviceBrand, Build.MANUFACTURER)
        builder.addHeader(CommitID, "746c73a7b")
        builder.addHeader(AppVersion, "2.7.3.913")
        builder.addHeader(ClientVersion, "2.7.3.913")
        // The alias follows the German login flow check at the moment the request is built.
        builder.addHeader(
            "X-tenantAlias", if(BrandingUtil.isGermanLoginFlowChecked()) "TID-KR2RT5" else "TID-2Y7JRG"
        )
        // Built anew on each call, unlike the install-wide trace id.
        builder.addHeader(OperationTraceId, "OT-" + StringUtils.random(10))
    }

    /**
     * Recomputed on each read, so a refreshed access token is picked up.
     */
    val token: String
        get() = "Bearer " + AppSettings.accessToken
}
