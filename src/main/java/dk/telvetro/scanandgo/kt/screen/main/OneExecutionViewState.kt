package dk.telvetro.scanandgo.kt.screen.main

import moxy.MvpView
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy

/**
 * Base of the hand-written view states: as in `RemoteConfigView$$State`, each call is recorded as a
 * command, forwarded to every attached view, or applied once a view attaches.
 */
abstract class OneExecutionViewState<V : MvpView> : MvpViewState<V>() {

    protected fun command(name: String, call: (V) -> Unit) {
        val command = object : ViewCommand<V>(name, OneExecutionStateStrategy::class.java) {
            override fun apply(view: V) = call(view)
        }
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            call(view)
        }
        viewCommands.afterApply(command)
    }
}
