/*
 * Starts and stops check-in, polls its state and reports changes to the view through a one-time
 * command. start always calls CheckinService.checkin(false) but runs at most one polling job at a
 * time; stop cancels that job before stopping the service.
 */
package dk.telvetro.scanandgo.kt.screen.main

import android.content.Context

import dk.telvetro.scanandgo.kt.checkin.CheckinReport
import dk.telvetro.scanandgo.kt.checkin.CheckinService
import dk.telvetro.scanandgo.kt.checkin.CheckinState

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.MvpView
import moxy.presenterScope
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(OneExecutionStateStrategy::class)
interface CheckinPresenerView : MvpView {
    /** Called whenever [CheckinReport.trackState] changes while tracking runs. */
    fun stateChanged()
}

class `CheckinPresenerView$$State` : OneExecutionViewState<CheckinPresenerView>(), CheckinPresenerView {
    override fun stateChanged() = command("stateChanged") { it.stateChanged() }
}

/**
 * Starts and stops the in-store check-in and reports each change of its state to the view.
 */
@InjectViewState
class CheckinPresener(val context: Context) : MvpPresenter<CheckinPresenerView>() {

    private var tracking: Job? = null

    fun start() {
        CheckinService.checkin(false)
        // A second start while polling is active only re-issues the check-in; the existing loop
        // keeps running.
        if (tracking?.isActive == true) return
        tracking = presenterScope.launch {
            var last: CheckinState? = null
            while (isActive) {
                val state = CheckinReport.trackState()
                // last starts null, so a non-null first state is reported at once; after that,
                // only a changed state triggers stateChanged, checked every 500 ms.
                if (state != last) {
                    last = state
                    viewState.stateChanged()
                }
                delay(500)
            }
        }
    }

    fun stop() {
        tracking?.cancel()
        tracking = null
        CheckinService.stop()
    }
}
