package dk.sg.cp.repository

import dk.sg.cp.AppSettings
import dk.sg.cp.api.CPEnrollRequest
import dk.sg.cp.api.CPUserCardResult
import dk.sg.cp.api.cp.CPApi
import dk.sg.cp.sdk.SAGSDKWrapper

/** The member's payment cards: those the backend holds and those the scan-and-pay library holds. */
object CardsRepository {

    suspend fun getWithApi(): List<CPUserCardResult> = CPApi.cards()

    suspend fun getFromSdk(): List<CPUserCardResult> = SAGSDKWrapper.loadCards()

    /** Enrolls the card with the backend and remembers it under pan + id, so it is enrolled once. */
    suspend fun enrollAndSave(request: CPEnrollRequest) {
        CPApi.enrollCard(request)
        AppSettings.setCardEnrollStatus(request.pan + request.id, true)
    }
}
