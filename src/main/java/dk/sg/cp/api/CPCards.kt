package dk.sg.cp.api

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

enum class CardSource { SAG, CP }

/** A payment card of the member, from the backend (CP) or from the scan-and-pay library (SAG). */
data class CPUserCardResult(
    var alias: String = "",
    var type: String? = null,
    var cardBinNumber: String = "",
    var expirationMonth: Int? = null,
    var expirationYear: Int? = null,
    var expirationDate: String = "",
    var cardSource: CardSource = CardSource.CP,
    var cardSgpId: String? = null,
    var isSAGMigrated: Boolean? = null,
    var id: String = "",
    var cardHolderName: String = "",
    var blacklisted: Boolean = false
) {
    var source: CardSource
        get() = cardSource
        set(value) { cardSource = value }

    val cardNumber: String get() = cardBinNumber
}

/** What the card-enroll step returns: the token of a card to add to the library. */
data class CPEnrollResult(
    var lastFourDigits: String = "",
    var token: String = "",
    var providerType: String = "",
    var cardType: String = "",
    var cardBinNumber: String = "",
    var isActive: Boolean = true,
    var expirationDate: String = ""
) {
    /** expirationDate as "MM/yy", or null when it has none. */
    fun expirationDateAsDate(): Date? =
        runCatching { SimpleDateFormat("MM/yy", Locale.ROOT).parse(expirationDate) }.getOrNull()
}

data class CPEnrollRequest(
    var id: String,
    var name: String,
    var pan: String,
    var type: String?,
    var expiryYear: Int?,
    var expiryMonth: Int?,
    var result: Boolean,
    var cardHolderName: String,
    var exp: String
)

/** A card as the Club Salling backend models it. */
data class ClubSallingCardModel(
    val id: String,
    val name: String,
    val pan: String,
    val exp: String,
    val expiryMonth: Int?,
    val expiryYear: Int?,
    val cardTypeId: String?,
    val blacklisted: Boolean,
    val cardHolderName: String
)

fun CPUserCardResult.toClubSallingCardModel() = ClubSallingCardModel(
    id, alias, cardBinNumber, expirationDate, expirationMonth, expirationYear, type, blacklisted, cardHolderName)
