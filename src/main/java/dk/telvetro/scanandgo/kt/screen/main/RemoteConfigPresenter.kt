/*
 * Fetches native settings and news from the Heimdal service on background threads and passes the
 * results to RemoteConfigView through viewState on the main thread. Both requests send a profile
 * token plus a freshly generated JWT and run on SERIAL_EXECUTOR. Settings are saved in
 * Preferences, which also supply the fallback when the request throws; news is saved through
 * AccountHolder, which is then queried for the counts shown.
 */
package dk.telvetro.scanandgo.kt.screen.main

import dk.telvetro.scanandgo.api.ServiceApi
import dk.telvetro.scanandgo.app.Preferences
import dk.telvetro.scanandgo.kt.AccountHolder
import dk.telvetro.scanandgo.kt.util.CryptoUtil
import dk.telvetro.scanandgo.kt.util.SERIAL_EXECUTOR
import dk.telvetro.scanandgo.scanner.log.AppLog
import dk.telvetro.scanandgo.scanner.log.LogCategory
import dk.telvetro.scanandgo.scanner.util.StringUtils
import dk.telvetro.scanandgo.sdk.ResourceProvider

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import moxy.InjectViewState
import moxy.MvpPresenter

import org.jetbrains.anko.doAsync

/**
 * Contains features for remote configuration from Heimdal.
 *
 * Current features include:
 * - native settings
 * - news items
 *
 */
@InjectViewState
class RemoteConfigPresenter : MvpPresenter<RemoteConfigView>() {

    fun requestNativeSettings() {
        // The exception handler runs only when the task throws; an unsuccessful response or a null
        // body throws nothing, so that case neither stores, notifies nor falls back.
        doAsync({ ex ->
            AppLog.ex(LogCategory.Data, ex)
            // fall back to the previously stored settings
            GlobalScope.launch(Dispatchers.Main) {
                Preferences.nativeSettings?.let { viewState.onNativeSettingsAvailable(it) }
            }
        }, SERIAL_EXECUTOR) {
            val token = AccountHolder.profile.tokenForHeimdal
            val jwt = CryptoUtil.generateHeimdalJwt()
            val response = ServiceApi.getHeimdal().getNativeSettings(token, jwt).execute()
            val data = response.body()
            if (response.isSuccessful && data != null) {
                // Stored before the view is notified, so a later failing request can fall back to
                // this copy.
                Preferences.nativeSettings = data
                GlobalScope.launch(Dispatchers.Main) {
                    viewState.onNativeSettingsAvailable(data)
                }

                val minVersion = data.android.minimumVersion
                val supportsMinVersion =
                    ResourceProvider.configurationService.supportsForceUpdateOnMinVersion()
                // A forced upgrade needs both the configuration service to allow it and a minimum
                // version in the settings; only a positive comparison result against the built-in
                // version string requests the upgrade.
                if (supportsMinVersion && minVersion != null) {
                    val result = StringUtils.compareVersions(minVersion, "3.9.1027")
                    if (result > 0) {
                        // request the upgrade
                        GlobalScope.launch(Dispatchers.Main) {
                            viewState.onUpgradeRequested()
                        }
                    }
                }
            }
        }
    }

    fun fetchNews(locale: String) {
        doAsync({ ex ->
            AppLog.ex(LogCategory.News, ex)
        }, SERIAL_EXECUTOR) {
            // The finally block refreshes the view even when the request or the save throws; the
            // exception then still reaches the doAsync handler and is logged.
            try {
                val token = AccountHolder.profile.tokenForHeimdal
                val jwt = CryptoUtil.generateHeimdalJwt()
                val response = ServiceApi.getHeimdal().getNews(token, jwt).execute()
                val data = response.body()
                // A null body becomes an empty list, and entries whose locate(locale) returns null
                // are dropped, so saveOrUpdateNews is called even when nothing arrived.
                val news = data?.mapNotNull { it.locate(locale) } ?: emptyList()
                AccountHolder.saveOrUpdateNews(news)
            } finally {
                // Read on the background thread and captured before switching to the main thread,
                // so the view gets values taken after the save.
                val unreadCount = AccountHolder.unreadNewsCount()
                val unreadNews = AccountHolder.firstUnreadNews()
                val fullscreenNews = AccountHolder.firstFullscreenNews()
                GlobalScope.launch(Dispatchers.Main) {
                    viewState.onNewsItemAvailable(unreadCount, unreadNews, fullscreenNews)
                }
            }
        }
    }

    fun cleanupDatabase() {
        // No executor is passed here, so cleanup runs on Anko's default background executor and is
        // not queued behind the requests on SERIAL_EXECUTOR.
        doAsync({ ex ->
            AppLog.ex(LogCategory.Data, ex)
        }, {
            AccountHolder.cleanup()
        })
    }
}
