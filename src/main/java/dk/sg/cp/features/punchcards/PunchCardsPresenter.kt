/*
 * Loads punch cards in a coroutine and reports the outcome to views through a command-based view
 * state. subscribeToPunchCardsFeed hands the presenter, the evict flag and the optional card to
 * updatePunchCardsFeed. An exception from that call becomes onPunchCardsFeedError. The provider
 * gives the presenter that state object.
 */
package dk.sg.cp.features.punchcards

import dk.sg.cp.api.CPPunchCard
import dk.telvetro.scanandgo.kt.screen.main.OneExecutionViewState
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.presenterScope

/**
 * Every method has an empty default body, so a view overrides only the callbacks it uses.
 */
interface PunchCardsPresenterView : MvpView {
    fun onNewPunchCardAvailable() {}
    fun onPunchCardsFeedUpdate(cards: List<CPPunchCard>) {}
    fun onPunchCardsFeedError(error: Throwable) {}
    fun onPunchCardFeedUpdate(card: CPPunchCard) {}
    fun onPunchCardUpdateError(cardId: String, error: Throwable) {}
    fun onPunchCardActivated(card: CPPunchCard) {}
    fun onPunchCardDeactivated(card: CPPunchCard) {}
}

/** Loads the member's punch cards (one card when punchCard is given) through updatePunchCardsFeed. */
class PunchCardsPresenter : MvpPresenter<PunchCardsPresenterView>() {

    fun subscribeToPunchCardsFeed(punchCard: CPPunchCard?, evict: Boolean) {
        // Runs in presenterScope, so the load belongs to the presenter.
        presenterScope.launch {
            try {
                updatePunchCardsFeed(this@PunchCardsPresenter, evict, punchCard)
            } catch (e: Exception) {
                viewState.onPunchCardsFeedError(e)
            }
        }
    }
}

class `PunchCardsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState() = `PunchCardsPresenterView$$State`()
}

class `PunchCardsPresenterView$$State` : OneExecutionViewState<PunchCardsPresenterView>(), PunchCardsPresenterView {
    /**
     * Each override passes command the method's name and a lambda that repeats the call on a given
     * view.
     */
    override fun onNewPunchCardAvailable() = command("onNewPunchCardAvailable") { it.onNewPunchCardAvailable() }
    override fun onPunchCardsFeedUpdate(cards: List<CPPunchCard>) = command("onPunchCardsFeedUpdate") { it.onPunchCardsFeedUpdate(cards) }
    override fun onPunchCardsFeedError(error: Throwable) = command("onPunchCardsFeedError") { it.onPunchCardsFeedError(error) }
    override fun onPunchCardFeedUpdate(card: CPPunchCard) = command("onPunchCardFeedUpdate") { it.onPunchCardFeedUpdate(card) }
}
