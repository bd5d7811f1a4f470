package dk.telvetro.scanandgo.kt.screen.main

import moxy.MvpView
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * MvpView used by [BasketStatusPresenter]
 */
@StateStrategyType(OneExecutionStateStrategy::class)
interface BasketStatusView : MvpView {

    /** The last payment basket is paid. */
    fun onBasketAlreadyPaid()

    /** The last payment basket waits for its payment. */
    fun onBasketPendingState()
}

class `BasketStatusView$$State` : OneExecutionViewState<BasketStatusView>(), BasketStatusView {
    override fun onBasketAlreadyPaid() = command("onBasketAlreadyPaid") { it.onBasketAlreadyPaid() }
    override fun onBasketPendingState() = command("onBasketPendingState") { it.onBasketPendingState() }
}
