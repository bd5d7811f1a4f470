/*
 * Fetches the member's gift cards from CPApi in presenterScope and sends either the list or the
 * failure to the view through viewState. The state class forwards these two calls as named
 * commands, and the provider supplies a new state object.
 */
package dk.sg.cp.features.gifts

import dk.sg.cp.api.cp.CPApi
import dk.sg.cp.features.gifts.model.Giftcard
import dk.telvetro.scanandgo.kt.screen.main.OneExecutionViewState
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.presenterScope

/**
 * Only onGiftcardUpdate must be implemented; the other callbacks default to empty bodies.
 */
interface GiftcardssPresenterView : MvpView {
    fun onGiftcardUpdate(giftcards: List<Giftcard>)
    fun onGiftcardUnclipped(card: Giftcard) {}
    fun onGiftcardClipped(giftcard: Giftcard) {}
    fun onGiftcardError(e: Throwable) {}
}

/** Loads the member's gift cards and shows them. */
class GiftcardsPresenter : MvpPresenter<GiftcardssPresenterView>() {

    fun subscribeToGiftcardsFeed() {
        presenterScope.launch {
            try {
                // An empty list still goes to onGiftcardUpdate; only a thrown exception reaches
                // onGiftcardError.
                viewState.onGiftcardUpdate(CPApi.giftCards())
            } catch (e: Exception) {
                viewState.onGiftcardError(e)
            }
        }
    }
}

class `GiftcardsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState() = `GiftcardssPresenterView$$State`()
}

class `GiftcardssPresenterView$$State` : OneExecutionViewState<GiftcardssPresenterView>(), GiftcardssPresenterView {
    override fun onGiftcardUpdate(giftcards: List<Giftcard>) = command("onGiftcardUpdate") { it.onGiftcardUpdate(giftcards) }
    override fun onGiftcardError(e: Throwable) = command("onGiftcardError") { it.onGiftcardError(e) }
}
