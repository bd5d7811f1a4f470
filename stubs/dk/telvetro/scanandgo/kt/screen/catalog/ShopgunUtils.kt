// Stand-in for the ShopGun SDK set-up (the SDK is not served): it keeps the chosen HTTP log level.
package dk.telvetro.scanandgo.kt.screen.catalog

import android.content.Context
import okhttp3.logging.HttpLoggingInterceptor

object ShopgunUtils {
    var logLevel = HttpLoggingInterceptor.Level.NONE
        private set

    fun initShopgun(context: Context, level: HttpLoggingInterceptor.Level) {
        logLevel = level
    }
}
