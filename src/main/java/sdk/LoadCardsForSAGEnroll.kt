/*
 * Fetches cards from the API, tags each as CardSource.CP, and, only when the scanAndGo toggle is
 * on and the SDK wrapper reports a login and a registered device, compares them with the SDK's
 * cards. Two cards count as the same when IDPSAGEventConsumer.binNumber and last4digits both
 * match. API cards with no SDK match are enrolled through CardsRepository.enrollAndSave unless
 * AppSettings already records them as enrolled.
 */
package sdk

import dk.sg.cp.AppSettings
import dk.sg.cp.api.CPEnrollRequest
import dk.sg.cp.api.CardSource
import dk.sg.cp.api.toClubSallingCardModel
import dk.sg.cp.repository.CardsRepository
import dk.sg.cp.sdk.SAGSDKWrapper

suspend fun loadCardsForSAGEnroll() {
    val clubSallingCards = CardsRepository.getWithApi().toMutableList()
    clubSallingCards.forEach {
        it.source = CardSource.CP
    }
    if (AppSettings.cpSettings.featureToggles.scanAndGo && SAGSDKWrapper.isLoggedIn() && SAGSDKWrapper.isDeviceRegistered()) {
        val sdkCards = CardsRepository.getFromSdk()
        // This runs before SDK cards are added to the list on the next line, so only API cards can
        // be chosen; middle digits are never compared.
        val newCPCards = clubSallingCards
            .filter { clubSalling -> sdkCards.none { IDPSAGEventConsumer.binNumber(it.cardNumber) == IDPSAGEventConsumer.binNumber(clubSalling.cardNumber) && IDPSAGEventConsumer.last4digits(it.cardNumber) == IDPSAGEventConsumer.last4digits(clubSalling.cardNumber) } }
        sdkCards.forEach { card -> if (clubSallingCards.none { IDPSAGEventConsumer.binNumber(it.cardNumber) == IDPSAGEventConsumer.binNumber(card.cardNumber) && IDPSAGEventConsumer.last4digits(it.cardNumber) == IDPSAGEventConsumer.last4digits(card.cardNumber) }) clubSallingCards.add(card) }
        newCPCards.map { it.toClubSallingCardModel() }.forEach { cpCard ->
            val id = cpCard.id
            val name = cpCard.name
            val binPan = cpCard.pan
            val exp = cpCard.exp
            val expiryMonth = cpCard.expiryMonth
            val expiryYear = cpCard.expiryYear
            val type = cpCard.cardTypeId
            val blacklisted = cpCard.blacklisted
            val cardHolderName = cpCard.cardHolderName
            // The enrollment flag is read under the key binPan + id, so a card is skipped when
            // that key is already marked as enrolled.
            if (!AppSettings.getCardEnrollStatus(binPan + id)) {
                CardsRepository.enrollAndSave(
                    CPEnrollRequest(
                        id = id, name = name, pan = binPan, type = type,
                        expiryYear = expiryYear, expiryMonth = expiryMonth,
                        result = blacklisted, cardHolderName = cardHolderName, exp = exp
                    )
                )
            }
        }
    }
}
