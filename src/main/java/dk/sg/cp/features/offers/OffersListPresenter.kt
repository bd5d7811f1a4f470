package dk.sg.cp.features.offers

import dk.sg.cp.api.cp.CPApi
import dk.sg.cp.extensions.awaitWithParsedError
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

/**
 * Fetches the membership offers from the backend and hands them, or the error, to the view.
 */
class OffersListPresenter : MvpPresenter<OffersPresenterView>() {

    fun subscribeToOffersFeed() {
        presenterScope.launch {
            try {
                viewState.onOffersFeedUpdate(awaitWithParsedError(CPApi.service().offers()))
            } catch (e: Exception) {
                viewState.onOffersFeedError(e.message ?: "")
            }
        }
    }
}
