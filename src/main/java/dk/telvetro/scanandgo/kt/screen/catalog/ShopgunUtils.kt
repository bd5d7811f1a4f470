package dk.telvetro.scanandgo.kt.screen.catalog

import android.content.Context

import dk.telvetro.scanandgo.scanner.log.AppLog
import dk.telvetro.scanandgo.scanner.log.LogCategory

import okhttp3.logging.HttpLoggingInterceptor

/**
 * Start-up of the ShopGun catalog SDK. The SDK is not served (only its Catalog model has a
 * stand-in), so there is no client to start: the call is logged.
 */
object ShopgunUtils {
    fun initShopgun(context: Context, level: HttpLoggingInterceptor.Level) {
        AppLog.event(LogCategory.Other, "catalog SDK not present (${context.packageName}, log level $level)")
    }
}
