/*
 * Callbacks OffersListPresenter sends: the offers list, or an error message string.
 */
package dk.sg.cp.features.offers

import dk.sg.cp.data.CPMembershipOffer
import moxy.MvpView

interface OffersPresenterView : MvpView {
    fun onOffersFeedUpdate(offers: List<CPMembershipOffer>)
    fun onOffersFeedError(message: String)
}
