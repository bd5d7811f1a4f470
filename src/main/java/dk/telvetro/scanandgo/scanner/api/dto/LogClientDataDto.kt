package dk.telvetro.scanandgo.scanner.api.dto

import android.os.Build
import dk.telvetro.scanandgo.scanner.log.AppLog

/**
 * Device and app data of a log entry. Defaults are read on each construction.
 */
data class LogClientDataDto(
    val traceId: String = AppLog.config.traceId,
    val version: String = AppLog.config.version,
    val os: String = "android",
    val osVersion: String = Build.VERSION.RELEASE ?: "",
    val device: String = Build.MODEL ?: ""
)
