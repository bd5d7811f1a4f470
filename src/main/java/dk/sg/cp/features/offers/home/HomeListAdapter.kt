package dk.sg.cp.features.offers.home

import dk.sg.cp.api.CPPunchCard
import eu.davidea.flexibleadapter.FlexibleAdapter

/**
 * The home list's rows; their actions go to the host through the listeners.
 */
class HomeListAdapter : FlexibleAdapter<HomeItem>(null) {
    var onSeeAllOffers: () -> Unit = {}
    var onSeeAllPunchCards: () -> Unit = {}
    var onPunchCardSelected: (CPPunchCard) -> Unit = {}
    var onActivatePunchCard: (CPPunchCard) -> Unit = {}

    fun viewBtnSeeAllOffers() = onSeeAllOffers()

    fun viewBtnSeeAllPunchCards() = onSeeAllPunchCards()
}
