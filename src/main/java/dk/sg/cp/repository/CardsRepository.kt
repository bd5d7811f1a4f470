package dk.sg.cp.repository

import dk.sg.cp.AppSettings
import dk.sg.cp.api.CPEnrollRequest
import dk.sg.cp.api.CPUserCardResult
import dk.sg.cp.api.cp.CPApi
import dk.sg.cp.sdk.SAGSDKWrapper

/** The member's payment cards: those the backend holds and those the scan-and-pay library holds. */
object CardsRepository {

    /** The backend's cards; whether the member has any is kept in AppSettings.hasCards. */
    suspend fun getWithApi(): List<CPUserCardResult> = CPApi.cards().also { AppSettings.hasCards = it.isNotEmpty() }

    suspend fun getFromSdk(): List<CPUserCardResult> = SAGSDKWrapper.loadCards()

    /**
     * Enrolls the card with the backend, adds the card token it answers with to the scan-and-pay
     * library, and remembers the card under pan + id, so it is enrolled once.
     */
    suspend fun enrollAndSave(request: CPEnrollRequest) {
        SAGSDKWrapper.enrollCard(CPApi.enrollCard(request))
        AppSettings.setCardEnrollStatus(request.pan + request.id, true)
    }
}
