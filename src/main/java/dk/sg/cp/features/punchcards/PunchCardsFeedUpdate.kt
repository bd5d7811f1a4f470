/*
 * Loads punch cards sorted by end date and stamps each card with list-wide totals. It then hands
 * them to the SDK and pushes either the whole list or one card's details to the presenter's view.
 * Finally it records newly completed punch cards and signals the view when any appear.
 */
package dk.sg.cp.features.punchcards

import dk.sg.cp.AppSettings
import dk.sg.cp.api.CPPunchCard
import dk.sg.cp.repository.PunchCardsRepository
import dk.sg.cp.sdk.SAGSDKWrapper

suspend fun updatePunchCardsFeed(presenter: PunchCardsPresenter, evictFlag: Boolean, punchCard: CPPunchCard?) {
    val punchCards = PunchCardsRepository[evictFlag].sortedBy { it.endDate }

    // set active and gift card count value
    val activePunchCardsCount = punchCards.count { it.punchesCollectionStatus }
    val giftCardsCount = punchCards.count { !it.punchesCollectionStatus }
    // Each card carries totals for the whole list: for example, 3 collecting and 2 gift cards give
    // every card activatedCount 3, giftCount 2 and itemCount 5.
    punchCards.forEach {
        it.activatedCount = activePunchCardsCount
        it.giftCount = giftCardsCount
        it.itemCount = punchCards.size
    }
    SAGSDKWrapper.addPunchcardOffers(punchCards)

    if (punchCard == null) {
        // update punch cards list in view
        presenter.viewState.onPunchCardsFeedUpdate(punchCards)
    } else {
        // update punch card details in view, unless the card is gone from the server
        punchCards.firstOrNull { it.id == punchCard.id }?.let { presenter.viewState.onPunchCardFeedUpdate(it) }
    }

    // A punch card is complete once collected reaches required, for example 10 of 10 or 11 of 10.
    val newViewedPunchCards = punchCards.filter { it.type == "punchCard" && it.punchesCollected >= it.punchesRequired }.map { it.id }.toHashSet()
    val viewedPunchCards = AppSettings.viewedPunchCards
    // The set grows and the view is notified only when some completed id is not yet stored, so a
    // card already seen never signals again.
    if (!viewedPunchCards.containsAll(newViewedPunchCards)) {
        AppSettings.viewedPunchCards = hashSetOf<String>().apply {
            addAll(viewedPunchCards)
            addAll(newViewedPunchCards)
        }
        presenter.viewState.onNewPunchCardAvailable()
    }
}
