/*
 * Each call sends its request from an Anko doAsync background thread and calls back on that
 * thread. Failures reach the callback as the thrown exception, the backend's error text or a
 * message built here. The cards kept in AccountHolder are replaced with a new PaymentMeans rather
 * than edited in place. The device token and request JWT are built again from
 * AccountHolder.profile for each request.
 */
package dk.telvetro.scanandgo.sdk

import dk.telvetro.scanandgo.api.ServiceApi
import dk.telvetro.scanandgo.api.cc.PaymentMean
import dk.telvetro.scanandgo.api.cc.PaymentMeans
import dk.telvetro.scanandgo.api.sgp.SgpCard
import dk.telvetro.scanandgo.app.Preferences
import dk.telvetro.scanandgo.kt.AccountHolder
import dk.telvetro.scanandgo.kt.util.CryptoUtil
import org.jetbrains.anko.doAsync
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The host app's way to the user's payment cards: adds a card it enrolled itself, loads and
 * deletes cards at the payment backend, and keeps [AccountHolder]'s cards in step. Callbacks run
 * on a background thread.
 */
object CardsProvider {

    /**
     * A JWT from the profile's SGP phone id, or an empty string when there is none, together with
     * its payment key.
     */
    internal fun deviceToken() = AccountHolder.profile.let { CryptoUtil.generateSGPJwt(it.getSgpPhoneId() ?: "", it.keyForSGPayment()) }

    /**
     * Maps a card from the payment backend to the PaymentMean the library keeps, tagged with the
     * payment provider type currently in Preferences.
     */
    private fun SgpCard.toPaymentMean() = PaymentMean().also {
        it.sgpId = sgpId
        it.alias = alias
        it.type = type
        it.cardBinNumber = cardBinNumber
        it.last4 = last4
        it.expirationMonth = expirationMonth
        it.expirationYear = expirationYear
        it.paymentMeans = Preferences.paymentProviderType
    }

    fun addCardSdk(lastFourDigits: String, token: String, cardProviderType: String, cardType: String,
                   cardBinNumber: String, isActive: Boolean, date: Date?,
                   onSuccess: () -> Unit, onFailure: (Any) -> Unit) {
        // Any exception thrown in the block goes to onFailure as the Throwable, so onFailure
        // receives either that or a String.
        doAsync({ onFailure(it) }) {
            val profile = AccountHolder.profile
            // The alias joins card type and last digits, e.g. type Debit and 4242 give "Debit
            // 4242"; a null date leaves both expiry fields null, otherwise they hold the two-digit
            // month and year.
            val card = SgpCard(alias = "$cardType $lastFourDigits", type = cardType, cardBinNumber = cardBinNumber,
                last4 = lastFourDigits, token = token, isActive = isActive,
                expirationMonth = date?.let { SimpleDateFormat("MM", Locale.ROOT).format(it) },
                expirationYear = date?.let { SimpleDateFormat("yy", Locale.ROOT).format(it) })
            val response = ServiceApi.getSGPayment().createCard(card, profile.tokenForHeimdal, deviceToken(),
                CryptoUtil.generateSGPRequestJwt(card, profile)).execute()
            val created = response.body()
            if (!response.isSuccessful || created == null) {
                // With no error body, the message holds the status code and the provider type,
                // e.g. "HTTP 500 (P)" for provider type P.
                onFailure(response.errorBody()?.string() ?: "HTTP ${response.code()} ($cardProviderType)")
                return@doAsync
            }
            // The list is built from the cards stored at this moment plus the created one, so
            // onSuccess already finds the new card in AccountHolder.
            AccountHolder.setCards(PaymentMeans().apply { addAll(AccountHolder.getCards()); add(created.toPaymentMean()) })
            onSuccess()
        }
    }

    /** The active cards, from the payment backend when fromServer, else those stored; fireEvent posts them on [EventProvider] too. */
    fun loadCards(fireEvent: Boolean, fromServer: Boolean, callback: (Collection<PaymentMean>) -> Unit) {
        // On any exception the callback still runs, with the cards stored so far, so a failed
        // server load ends like a load from storage.
        doAsync({ callback(AccountHolder.getCards()) }) {
            if (fromServer) {
                val response = ServiceApi.getSGPayment()
                    .getCards(Preferences.paymentProviderType, AccountHolder.profile.tokenForHeimdal, deviceToken()).execute()
                // Only a successful response with a body replaces the stored cards, and only
                // active cards are kept; e.g. two cards from the backend, one of them inactive,
                // leave one stored. Any other response keeps the old list.
                response.body()?.takeIf { response.isSuccessful }?.let { cards ->
                    AccountHolder.setCards(PaymentMeans().apply { cards.filter { it.isActive }.mapTo(this) { it.toPaymentMean() } })
                }
            }
            val cards = AccountHolder.getCards()
            if (fireEvent) EventProvider.postEvent(cards)
            callback(cards)
        }
    }

    fun deleteCard(sgpId: String, onSuccess: () -> Unit, onFailure: (Any) -> Unit) {
        doAsync({ onFailure(it) }) {
            val response = ServiceApi.getSGPayment().deleteCard(sgpId, AccountHolder.profile.tokenForHeimdal, deviceToken()).execute()
            // A missing body and a success flag that isn't true both count as failure, whatever
            // the HTTP status.
            if (response.body()?.success != true) {
                onFailure(response.errorBody()?.string() ?: "Card $sgpId not deleted")
                return@doAsync
            }
            // Drops every stored card with that id; the remaining cards keep their order.
            AccountHolder.setCards(PaymentMeans().apply { addAll(AccountHolder.getCards().filter { it.sgpId != sgpId }) })
            onSuccess()
        }
    }
}
