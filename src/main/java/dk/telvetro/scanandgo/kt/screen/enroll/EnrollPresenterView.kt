/*
 * Declares the two outcomes of an enrollment and routes them through OneExecutionViewState: each
 * call becomes a named command delivered to the attached views, or held until one attaches and
 * then applied once. The provider hands Moxy a new state object each time it is asked.
 */
package dk.telvetro.scanandgo.kt.screen.enroll

import dk.telvetro.scanandgo.kt.screen.main.OneExecutionViewState

import moxy.MvpPresenter
import moxy.MvpView
import moxy.PresenterBinder
import moxy.ViewStateProvider
import moxy.presenter.PresenterField
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(OneExecutionStateStrategy::class)
interface EnrollPresenterView : MvpView {
    fun onEnrollCompleted(result: Int?)
    fun onEnrollError(t: Throwable)
}

class `EnrollPresenterView$$State` : OneExecutionViewState<EnrollPresenterView>(), EnrollPresenterView {
    override fun onEnrollCompleted(result: Int?) = command("onEnrollCompleted") { it.onEnrollCompleted(result) }
    override fun onEnrollError(t: Throwable) = command("onEnrollError") { it.onEnrollError(t) }
}

class `EnrollPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState() = `EnrollPresenterView$$State`()
}
