/*
 * Supplies the logging and crash-reporting settings that BaseAppLogConfig expects, taking them
 * from app resources, preferences and an optional ParametersProvider. Each instance creates its
 * two delegates once and returns them through overriding getters. The resource-based values are
 * read once, at construction. traceId and version are computed again on every access.
 */
package dk.telvetro.scanandgo.app

import android.net.Uri
import dk.telvetro.scanandgo.lib.R
import dk.telvetro.scanandgo.scanner.log.BaseAppLogConfig
import dk.telvetro.scanandgo.scanner.log.CrashlyticsDelegate
import dk.telvetro.scanandgo.scanner.log.ReportDelegate
import dk.telvetro.scanandgo.sdk.ParametersProvider
import dk.telvetro.scanandgo.sdk.ResourceProvider

/**
 * SagAppLogConfig
 *
 * Provides default config params for the log SDKs
 *
 */
class SagAppLogConfig(private val parametersProvider: ParametersProvider? = null) : BaseAppLogConfig() {

    private val logReportDelegate = LogReportDelegate()
    override val reportDelegate: ReportDelegate
        get() = logReportDelegate

    private val logCrashlyticsDelegate = LogCrashlyticsDelegate()
    override val crashlyticsDelegate: CrashlyticsDelegate
        get() = logCrashlyticsDelegate

    override val hasErrorReport = ResourceProvider.getConfigValueBoolean(R.bool.HAS_ERROR_REPORT)
    override val isPlayStoreRelease =
        ResourceProvider.getConfigValueBoolean(R.bool.IS_PLAYSTORE_RELEASE)
    override val system = "scanandgo-android"
    override val environment: String =
        runCatching {
            val parseUrl =
                Uri.parse(ResourceProvider.getConfigValueString(R.string.VIKING_API_URL))
            parseUrl.host?.substring(0, 1)
        }.getOrNull() ?: "d"
    override val tenantId: Int = ResourceProvider.getConfigValueInt(R.integer.TENANT_ID)
    override val traceId: String
        get() {
            // This reads the preference on each access, so a changed installId shows up
            // immediately.
            return Preferences.installId
        }
    override val version: String
        get() {
            // The fixed string is used when no provider was given or the provider returns null.
            return parametersProvider?.getLoggerVersionString() ?: "3.9.1027"
        }
}
