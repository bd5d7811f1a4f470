/*
 * Implements RemoteConfigView as the Moxy view state that the presenter calls, wrapping each call
 * in a command object. Each method records its command with viewCommands.beforeApply, forwards the
 * call to every attached view, then reports it with afterApply. Under OneExecutionStateStrategy a
 * command delivered this way is dropped, while one issued with no view attached stays queued and
 * is applied once a view attaches.
 */
package dk.telvetro.scanandgo.kt.screen.main

import dk.telvetro.scanandgo.api.heimdal.ApiNativeSettings
import dk.telvetro.scanandgo.kt.News

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy

class `RemoteConfigView$$State` : MvpViewState<RemoteConfigView>(), RemoteConfigView {

    override fun onNativeSettingsAvailable(settings: ApiNativeSettings) {
        val command = OnNativeSettingsAvailableCommand(settings)
        viewCommands.beforeApply(command)
        // With no view attached the method returns before afterApply, which leaves the command
        // queued for replay through its apply method.
        if (hasNotView()) {
            return
        }
        // Attached views receive the call directly; the command object serves only the queue.
        for (mView: RemoteConfigView in views) {
            mView.onNativeSettingsAvailable(settings)
        }
        viewCommands.afterApply(command)
    }

    override fun onUpgradeRequested() {
        val command = OnUpgradeRequestedCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (mView: RemoteConfigView in views) {
            mView.onUpgradeRequested()
        }
        viewCommands.afterApply(command)
    }

    override fun onNewsItemAvailable(
        count: Long,
        firstUnreadNews: News?,
        firstFullscreenNews: News?
    ) {
        val command = OnNewsItemAvailableCommand(count, firstUnreadNews, firstFullscreenNews)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (mView: RemoteConfigView in views) {
            mView.onNewsItemAvailable(count, firstUnreadNews, firstFullscreenNews)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Holds the arguments so a queued call can be replayed later; the name string and strategy
     * class identify the command to Moxy.
     */
    inner class OnNativeSettingsAvailableCommand(val settings: ApiNativeSettings) :
        ViewCommand<RemoteConfigView>("onNativeSettingsAvailable", OneExecutionStateStrategy::class.java) {
        override fun apply(view: RemoteConfigView) {
            view.onNativeSettingsAvailable(settings)
        }
    }

    inner class OnUpgradeRequestedCommand :
        ViewCommand<RemoteConfigView>("onUpgradeRequested", OneExecutionStateStrategy::class.java) {
        override fun apply(view: RemoteConfigView) {
            view.onUpgradeRequested()
        }
    }

    /**
     * Keeps the count and both possibly null news items exactly as passed, so a replay repeats the
     * original call.
     */
    inner class OnNewsItemAvailableCommand(
        val count: Long,
        val firstUnreadNews: News?,
        val firstFullscreenNews: News?
    ) : ViewCommand<RemoteConfigView>("onNewsItemAvailable", OneExecutionStateStrategy::class.java) {
        override fun apply(view: RemoteConfigView) {
            view.onNewsItemAvailable(count, firstUnreadNews, firstFullscreenNews)
        }
    }
}
