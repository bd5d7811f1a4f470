package dk.telvetro.scanandgo.kt.screen.main

import dk.telvetro.scanandgo.api.heimdal.ApiNativeSettings
import dk.telvetro.scanandgo.kt.News

import moxy.MvpView
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * MvpView used by [RemoteConfigPresenter]
 */
@StateStrategyType(OneExecutionStateStrategy::class)
interface RemoteConfigView : MvpView {

    /** Called when [ApiNativeSettings] are available. */
    fun onNativeSettingsAvailable(settings: ApiNativeSettings)

    /** Called when news item are available. */
    fun onNewsItemAvailable(count: Long, firstUnreadNews: News?, firstFullscreenNews: News?)

    /** Called when version upgrade is requested */
    fun onUpgradeRequested()
}
