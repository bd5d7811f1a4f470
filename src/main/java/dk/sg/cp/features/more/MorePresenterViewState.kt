/*
 * Moxy view state for the More menu: each call becomes a command queued in viewCommands and is
 * then applied to each attached view. The loaded menu uses AddToEndSingleStrategy, so only the
 * latest menu is kept and replayed to views that attach later. The error uses
 * OneExecutionStateStrategy, so it reaches a view once. The provider supplies a new state
 * instance.
 */
package dk.sg.cp.features.more

import dk.sg.cp.api.CPMenuItem
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

/**
 * The presenter's viewState: each call is kept as a command and applied to every attached view.
 */
class `MorePresenterView$$State` : MvpViewState<MorePresenterView>(), MorePresenterView {

    override fun onMenuLoaded(data: List<CPMenuItem>) {
        val command = OnMenuLoadedCommand(data)
        viewCommands.beforeApply(command)
        // With no view attached, the command stays queued after beforeApply and afterApply is
        // skipped; a view that attaches later receives it.
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.onMenuLoaded(data)
        }
        viewCommands.afterApply(command)
    }

    override fun onMenuLoadError(err: Throwable) {
        val command = OnMenuLoadErrorCommand(err)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.onMenuLoadError(err)
        }
        // For the error command this removes it from the queue once shown.
        viewCommands.afterApply(command)
    }

    inner class OnMenuLoadedCommand(val data: List<CPMenuItem>) :
        ViewCommand<MorePresenterView>("onMenuLoaded", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MorePresenterView) {
            view.onMenuLoaded(data)
        }
    }

    inner class OnMenuLoadErrorCommand(val err: Throwable) :
        ViewCommand<MorePresenterView>("onMenuLoadError", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MorePresenterView) {
            view.onMenuLoadError(err)
        }
    }
}

class `MorePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<*> = `MorePresenterView$$State`()
}
