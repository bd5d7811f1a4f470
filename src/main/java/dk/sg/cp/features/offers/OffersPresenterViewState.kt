/*
 * Moxy view state for the offers list: each call becomes a command queued in viewCommands and is
 * applied to every attached view. The feed update uses AddToEndSingleStrategy, which keeps only
 * the latest list and replays it to views that attach later. The error message uses
 * OneExecutionStateStrategy, so it is shown once. The provider supplies a new state instance.
 */
package dk.sg.cp.features.offers

import dk.sg.cp.data.CPMembershipOffer
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

/**
 * The presenter's viewState: each call is kept as a command and applied to every attached view.
 */
class `OffersPresenterView$$State` : MvpViewState<OffersPresenterView>(), OffersPresenterView {

    override fun onOffersFeedUpdate(offers: List<CPMembershipOffer>) {
        val command = OnOffersFeedUpdateCommand(offers)
        viewCommands.beforeApply(command)
        // With no view attached, the command stays queued after beforeApply and is delivered when
        // a view attaches.
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.onOffersFeedUpdate(offers)
        }
        viewCommands.afterApply(command)
    }

    override fun onOffersFeedError(message: String) {
        val command = OnOffersFeedErrorCommand(message)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.onOffersFeedError(message)
        }
        // For the error command this removes it from the queue, so a view that attaches again does
        // not see it a second time.
        viewCommands.afterApply(command)
    }

    /**
     * Queued under the name "onOffersFeedUpdate"; a newer update replaces the older one in the
     * queue.
     */
    inner class OnOffersFeedUpdateCommand(val offers: List<CPMembershipOffer>) :
        ViewCommand<OffersPresenterView>("onOffersFeedUpdate", AddToEndSingleStrategy::class.java) {
        override fun apply(view: OffersPresenterView) {
            view.onOffersFeedUpdate(offers)
        }
    }

    inner class OnOffersFeedErrorCommand(val message: String) :
        ViewCommand<OffersPresenterView>("onOffersFeedError", OneExecutionStateStrategy::class.java) {
        override fun apply(view: OffersPresenterView) {
            view.onOffersFeedError(message)
        }
    }
}

class `OffersListPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<*> = `OffersPresenterView$$State`()
}
