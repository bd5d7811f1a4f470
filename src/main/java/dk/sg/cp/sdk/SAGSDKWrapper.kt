/*
 * Connects the host app to the scan-and-go SDK and gates most calls to it behind a feature toggle.
 * initSdk fills the shared ParametersProvider singleton, localized strings, theme and identity
 * header. updateInitializedState must then run with the toggle on; until it does, gated methods
 * return early, false, empty or Unit. The offer methods read the SDK's current offers from
 * OffersProvider, add or filter entries, and hand the whole result back through applyOffers. The
 * card methods turn CardsProvider's callback APIs into suspend functions with suspendCoroutine.
 */
package dk.sg.cp.sdk

import android.app.Activity
import android.graphics.Color
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.Fragment
import dk.telvetro.scanandgo.app.Preferences
import dk.telvetro.scanandgo.kt.AccountHolder
import dk.telvetro.scanandgo.kt.screen.user.EmployeeCardFragment
import dk.telvetro.scanandgo.kt.screen.user.ProfilePresenter
import dk.telvetro.scanandgo.kt.screen.user.UpdateProfilePresenter
import dk.telvetro.scanandgo.scanner.ScannerLibrary
import dk.telvetro.scanandgo.scanner.api.dto.ProductOfferDto
import dk.telvetro.scanandgo.scanner.log.AppLog
import dk.telvetro.scanandgo.scanner.log.LogCategory
import dk.telvetro.scanandgo.sdk.CardsProvider
import dk.telvetro.scanandgo.sdk.LocalizedStringsProvider
import dk.telvetro.scanandgo.sdk.OffersProvider
import dk.telvetro.scanandgo.sdk.ParametersProvider
import dk.telvetro.scanandgo.sdk.ResourceProvider
import dk.sg.cp.App
import dk.sg.cp.AppSettings
import dk.sg.cp.R
import dk.sg.cp.api.CPEnrollResult
import dk.sg.cp.api.CPMenuItem
import dk.sg.cp.api.CPPunchCard
import dk.sg.cp.api.CPUserCardResult
import dk.sg.cp.api.CardSource
import dk.sg.cp.api.sag.OfferType
import dk.sg.cp.data.CPMembershipOffer
import dk.sg.cp.extensions.getServerTranslationValue
import dk.sg.cp.features.common.ui.ScannerActivity
import dk.sg.cp.features.coupons.model.CPCoupon
import dk.sg.cp.features.gifts.model.Giftcard
import dk.sg.cp.helpers.JwtUtil
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.jetbrains.anko.startActivityForResult
import sdk.CPSAGUIExtrasProvider
import sdk.IDPSAGEventConsumer
import sdk.IDPSAGOuterNavigationManager
import sdk.IDPSAGTokensManager

@Suppress("unused")
object SAGSDKWrapper {
    /**
     * Starts false and is changed only by updateInitializedState; initSdk does not set it, so
     * configuring the SDK alone does not enable the gated methods.
     */
    private var initialized = false

    fun initSdk() {
        // Installed first, so SDK text lookups go through the server translations defined at the
        // bottom of this object.
        LocalizedStringsProvider.instance = ServerTranslations()

        ParametersProvider.instance.closeReceiptAllowed = true
        ParametersProvider.instance.supportsMenuButton = false
        ParametersProvider.instance.showNettoDownloadBannerInScanner = false
        ParametersProvider.instance.loggerVersionString = "2.7.3.913"
        // Falls back to "da" when the host app reports no language; onAppLanguageChanged uses the
        // same fallback.
        ParametersProvider.instance.parentAppLocaleName = AppSettings.getNettoAppLang() ?: "da"
        ParametersProvider.instance.customMobilePayRedirectUrl = getMobilePayRedirectUrl()

        ParametersProvider.instance.idpTokensManager = IDPSAGTokensManager
        ParametersProvider.instance.outerNavigationManager = IDPSAGOuterNavigationManager

        ParametersProvider.instance.idpLoginAndroidUISystemBarBackgroundColor = Color.parseColor("#242424")
        ParametersProvider.instance.idpLoginAndroidUISystemBarBackgroundIsDark = true

        ParametersProvider.instance.scannerAndroidUISystemBarBackgroundColor = Color.parseColor("#242424")
        ParametersProvider.instance.scannerAndroidUISystemBarBackgroundIsDark = true

        ParametersProvider.instance.sagEventsConsumer = IDPSAGEventConsumer

        ParametersProvider.instance.sdkDonorLayoutCustomizingMode = true

        ParametersProvider.instance.alwaysShowEmptyBasketIcon = true

        ParametersProvider.instance.showFeedbackScreenBeforeReturnFromFinishedPayment = false
        ParametersProvider.instance.underlineTopRightCornerCloseButtons = false

        // setup receives the application instance after all assignments above it; the SSID and UI
        // extras provider below are assigned only after setup has run.
        ParametersProvider.instance.setup(App.self)

        ParametersProvider.instance.inStoreWifiSSID = null

        ParametersProvider.instance.uiExtrasProvider = CPSAGUIExtrasProvider

        // Copies the attributes of the app's sag style into the SDK's shared theme object instead
        // of replacing that object.
        ResourceProvider.theme.setTo(ContextThemeWrapper(App.self, R.style.sag).theme)

        // Seeds the identity header with the current JWT subject, which may be null; later
        // identity changes must call updateIdPidHeaderValue again.
        updateIdPidHeaderValue(JwtUtil.getSub())
    }

    fun updateInitializedState() {
        // Re-reads the toggle on every call, so switching the toggle off and calling this again
        // turns every gated method back into a no-op.
        initialized = AppSettings.cpSettings.featureToggles.scanAndGo
    }

    fun openScannerScreen(activity: Activity, requestCode: Int) {
        if (!initialized) {
            return
        }
        // The scanner result comes back to this activity's result handler under the given
        // requestCode; nothing starts when not initialized.
        activity.startActivityForResult<ScannerActivity>(requestCode)
    }

    fun logout() {
        if (!initialized) {
            return
        }
        ParametersProvider.instance.logout()
    }

    fun setUserEmail(email: String?) {
        if (!initialized) {
            return
        }
        // A null email is stored as an empty string, so the preference never holds null.
        Preferences.lastUsedEmail = email ?: ""
    }

    fun updateMemberId(memberId: Long?) {
        if (!initialized) {
            return
        }
        // A null memberId leaves the stored id unchanged, and any exception from the preference
        // write is printed and swallowed.
        memberId?.let { id ->
            try {
                Preferences.memberId = id
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Not gated by initialized. Accept first passes the value to onValueUpdated and then calls
     * onBackPressed; reject only calls onBackPressed. Both default to no-ops.
     */
    fun employeeCardFragment(
        onBackPressed: (() -> Unit) = {},
        onValueUpdated: ((value: String) -> Unit) = {}
    ): Fragment = EmployeeCardFragment().apply {
        employeeCardScreenRejectListener = {
            onBackPressed()
        }
        employeeCardScreenAcceptListener = { value ->
            onValueUpdated(value)
            onBackPressed()
        }
    }

    fun updateEmployeeCard(value: String) {
        if (!initialized) {
            return
        }
        // New presenter instances are created on each call; the employee id is set before the
        // profile update runs.
        ProfilePresenter().updateEmployeeId(value)
        UpdateProfilePresenter().updateEmployeeCard()
    }

    fun isFingerPrintEnabled(): Boolean {
        if (!initialized) {
            return false
        }
        return Preferences.isFingerPrintEnabled
    }

    fun isGoogleAnalyticsEnabled(): Boolean {
        if (!initialized) {
            return false
        }
        // True only when nativeSettings and its android section are both present and the flag is
        // true; any missing level gives false.
        return Preferences.nativeSettings?.android?.enableGoogleAnalytics == true
    }

    fun logToKibana(message: String) {
        AppLog.event(LogCategory.Global, message)
    }

    fun hasPin(): Boolean {
        if (!initialized) {
            return false
        }
        // Checks the toggle again because it may have changed since initialized was last computed.
        return AppSettings.cpSettings.featureToggles.scanAndGo
                && AccountHolder.isAccountLinked
    }

    fun isDeviceRegistered(): Boolean {
        if (!initialized) {
            return false
        }
        return AppSettings.cpSettings.featureToggles.scanAndGo
                && ParametersProvider.instance.isDeviceRegistered()
    }

    fun hasEmployeeCard(): Boolean {
        if (!initialized) {
            return false
        }
        return AppSettings.cpSettings.featureToggles.scanAndGo
                && AccountHolder.getProfile().hasEmployeeId()
    }

    fun hideInMoreMenu(item: CPMenuItem): Boolean {
        if (!initialized) {
            return false
        }
        // Only the item with link key "changePin" can be hidden, and only while the user is logged
        // out; every other item stays visible.
        if (item.linkKey == "changePin") {
            return !AccountHolder.getProfile().isLoggedIn
        }

        return false
    }

    fun isLoggedIn(): Boolean {
        if (!initialized) {
            return false
        }
        return AccountHolder.getProfile().isLoggedIn
    }

    fun hasActiveBasket(): Boolean {
        if (!initialized) {
            return false
        }
        // An active basket means the shopping cart holds at least one item, whatever its quantity.
        return AccountHolder.getShoppingCart().items.isNotEmpty()
    }

    fun updateUsingFaceId(value: Boolean) {
        if (!initialized) {
            return
        }
        // Writes the same preference that isFingerPrintEnabled reads.
        Preferences.isFingerPrintEnabled = value
    }

    fun addMembershipOffers(items: List<CPMembershipOffer>) {
        if (!initialized) {
            return
        }

        val offerList = items.map { membershipOfferToOffer(it) }

        // Merging through a set drops any new offer equal to one already present, and applyOffers
        // then replaces the SDK's whole offer list.
        val offers = OffersProvider.instance.offers.toMutableSet()
        offers.addAll(offerList)
        OffersProvider.instance.applyOffers(offers.toList())
    }

    fun removeMembershipOffers() {
        if (!initialized) {
            return
        }

        val offers = OffersProvider.instance.offers
        // Removes every membership offer by type alone, whatever offers were added earlier.
        val otherOffers = offers.filter {
            it.type != OfferType.MEMBERSHIP.value
        }

        OffersProvider.instance.applyOffers(otherOffers)
    }

    fun addPersonalizedOffers(items: List<CPCoupon>) {
        if (!initialized) {
            return
        }

        // Only activated coupons become offers; inactive ones in the list are ignored.
        val offerList = items.filter { it.activated }.map { couponToOffer(it) }

        val offers = OffersProvider.instance.offers.toMutableSet()
        offers.addAll(offerList)
        OffersProvider.instance.applyOffers(offers.toList())
    }

    fun removePersonalizedOffers(items: List<CPCoupon>) {
        if (!initialized) {
            return
        }

        // All given coupons are converted, activated or not; each removal matches only an existing
        // offer equal to the one built here.
        val removeList = items.map { couponToOffer(it) }

        val offers = OffersProvider.instance.offers.toMutableSet()
        offers.removeAll(removeList)
        OffersProvider.instance.applyOffers(offers.toList())
    }

    fun addPunchcardOffers(items: List<CPPunchCard>) {
        if (!initialized) {
            return
        }

        // As with coupons, only activated punch cards are added.
        val offerList = items.filter { it.activated }.map { punchCardToOffer(it) }

        val offers = OffersProvider.instance.offers.toMutableSet()
        offers.addAll(offerList)
        OffersProvider.instance.applyOffers(offers.toList())
    }

    fun addGiftCardToOffer(giftcard: Giftcard) {
        if (!initialized) {
            return
        }

        val offers = OffersProvider.instance.offers.toMutableSet()
        // A clipped gift card adds its offer and an unclipped one removes the matching offer, so
        // one call handles both directions.
        if (giftcard.isClipped) {
            offers.add(giftCardToOffer(giftcard))
        } else {
            offers.remove(giftCardToOffer(giftcard))
        }
        OffersProvider.instance.applyOffers(offers.toList())
    }

    fun updateGiftCardsInOffers(giftcards: List<Giftcard>) {
        if (!initialized) {
            return
        }

        // Replaces all existing gift-card offers with the clipped cards in the list; an empty list
        // removes every gift-card offer. Other offer types are kept.
        val giftCardOffers = giftcards.filter { it.isClipped }.map { giftCardToOffer(it) }
        val existingOffers = OffersProvider.instance.offers
            .filter { it.type != OfferType.GIFT_CARD.value }.toMutableList()
        existingOffers.addAll(giftCardOffers)

        OffersProvider.instance.applyOffers(existingOffers)
    }

    fun addPunchCardOffer(id: String) {
        if (!initialized) {
            return
        }

        // Uses a list instead of a set, so calling this twice with the same id adds two equal
        // offers.
        val offer = ProductOfferDto(id, OfferType.PUNCHCARD.value)
        val offers = OffersProvider.instance.offers.toMutableList()
        offers.add(offer)
        OffersProvider.instance.applyOffers(offers)
    }

    fun removePunchCardOffer(id: String) {
        if (!initialized) {
            return
        }

        val offer = ProductOfferDto(id, OfferType.PUNCHCARD.value)
        val offers = OffersProvider.instance.offers.toMutableList()
        // Removes only the first offer equal to one built from this id and the punch-card type.
        offers.remove(offer)
        OffersProvider.instance.applyOffers(offers)
    }

    /**
     * Rewards and personalized coupons share the conversion and differ only in type; a null
     * discount becomes a percent of 0.
     */
    private fun couponToOffer(coupon: CPCoupon): ProductOfferDto =
        ProductOfferDto(
            id = coupon.id,
            type = (if (coupon.isReward) {
                OfferType.REWARD
            } else {
                OfferType.PERSONALIZED
            }).value,
            name = coupon.title,
            quantity = coupon.size,
            percent = coupon.discount ?: 0f,
        )

    /**
     * The gift card's name is both id and name, so two cards with the same name give equal ids.
     * The balance goes into percent, so a balance of 150.0 gives 150.0f, and null gives 0.
     */
    private fun giftCardToOffer(giftcard: Giftcard): ProductOfferDto =
        ProductOfferDto(
            id = giftcard.name,
            type = OfferType.GIFT_CARD.value,
            name = giftcard.name,
            percent = (giftcard.totalBalance ?: 0.0).toFloat()
        )

    /**
     * giftCount fills both fields; a count of 3 gives percent 3.0f and quantity 3.
     */
    private fun punchCardToOffer(punchCard: CPPunchCard) =
        ProductOfferDto(
            id = punchCard.id,
            type = OfferType.PUNCHCARD.value,
            name = punchCard.title,
            percent = punchCard.giftCount.toFloat(),
            quantity = punchCard.giftCount
        )

    /**
     * The price goes into percent, with null giving 0.
     */
    private fun membershipOfferToOffer(offer: CPMembershipOffer) = ProductOfferDto(
        id = offer.id,
        type = OfferType.MEMBERSHIP.value,
        name = offer.title,
        percent = (offer.price ?: 0.0).toFloat()
    )

    private fun getMobilePayRedirectUrl(): String {
        return "sag://mobilepay.shop.example"
    }

    fun getSADSDKVersion(): String = "1.8.6"

    /**
     * This and armFirstCpLaunchMode are mutually exclusive: each sets its own flag and clears the
     * other.
     */
    fun armLoginHintMode() {
        if (!initialized) {
            return
        }
        ParametersProvider.instance.idpLoginHintOnlyModeArmed = true
        ParametersProvider.instance.cpFirstTimeLaunchModeArmed = false
    }

    fun armFirstCpLaunchMode() {
        if (!initialized) {
            return
        }
        ParametersProvider.instance.cpFirstTimeLaunchModeArmed = true
        ParametersProvider.instance.idpLoginHintOnlyModeArmed = false
    }

    /**
     * Not gated directly, but isDeviceRegistered returns false when not initialized. The callback
     * runs on an IO thread, so callers that update UI must switch threads themselves.
     */
    fun executeSilentLoginHintMode(onCompleted: ((isDeviceRegistered: Boolean) -> Unit) = {}) {
        GlobalScope.launch(Dispatchers.IO) {
            onCompleted(isDeviceRegistered())
        }
    }

    /**
     * Not gated; updates the locale in both ParametersProvider and ScannerLibrary so they stay in
     * step.
     */
    fun onAppLanguageChanged() {
        ParametersProvider.instance.parentAppLocaleName = AppSettings.getNettoAppLang() ?: "da"
        ScannerLibrary.parentAppLocaleName = AppSettings.getNettoAppLang() ?: "da"
    }

    suspend fun enrollCard(
        enrollResult: CPEnrollResult
    ) = suspendCoroutine<Unit> { continuation ->
        try {
            // When not initialized, the call completes normally and no card is added.
            if (!initialized) {
                continuation.resume(Unit)
                return@suspendCoroutine
            }
            // Resumes on success, or with an Exception built from the error's string form on
            // failure; a synchronous throw is caught below and rethrown to the caller.
            CardsProvider.addCardSdk(
                lastFourDigits = enrollResult.lastFourDigits,
                token = enrollResult.token,
                cardProviderType = enrollResult.providerType,
                cardType = enrollResult.cardType,
                cardBinNumber = enrollResult.cardBinNumber,
                isActive = enrollResult.isActive,
                date = enrollResult.expirationDateAsDate(),
                onSuccess = { continuation.resume(Unit) },
                onFailure = { error -> continuation.resumeWithException(Exception(error.toString())) }
            )
        } catch (e: Throwable) {
            continuation.resumeWithException(e)
        }
    }

    suspend fun loadCards(): List<CPUserCardResult> = suspendCoroutine { continuation ->
        try {
            // When not initialized, callers get an empty list instead of an error.
            if (!initialized) {
                continuation.resume(emptyList())
                return@suspendCoroutine
            }
            // Each SDK card must have alias, cardBinNumber and last4, since they are
            // force-unwrapped. Bin "123456" and last4 "7890" become "123456******7890". Month "07"
            // and year "26" give 7, 26 and "07/26"; a blank or null part gives a null for that
            // field and an empty date.
            CardsProvider.loadCards(
                fireEvent = true, fromServer = true
            ) { cards ->

                val cpCards = cards.toList().map { card ->
                    CPUserCardResult(
                        alias = card.alias!!,
                        type = card.type,
                        cardBinNumber = card.cardBinNumber!! + "******" + card.last4!!,
                        expirationMonth = card.expirationMonth?.takeIf { it.isNotBlank() }?.toInt(),
                        expirationYear = card.expirationYear?.takeIf { it.isNotBlank() }?.toInt(),
                        expirationDate = if (!card.expirationMonth.isNullOrBlank() && !card.expirationYear.isNullOrBlank()) {
                            "${card.expirationMonth}/${card.expirationYear}"
                        } else {
                            ""
                        },
                        cardSource = CardSource.SAG,
                        cardSgpId = card.sgpId,
                        isSAGMigrated = card.isMigrated
                    )
                }

                // Resumes only from inside the loadCards callback, so the coroutine stays
                // suspended until CardsProvider delivers cards.
                continuation.resume(cpCards)
            }
        } catch (e: Throwable) {
            continuation.resumeWithException(e)
        }
    }

    suspend fun deleteCard(
        cardSgpId: String
    ) = suspendCoroutine<Unit> { continuation ->
        try {
            // When not initialized, the delete completes normally without contacting
            // CardsProvider.
            if (!initialized) {
                continuation.resume(Unit)
                return@suspendCoroutine
            }
            CardsProvider.deleteCard(
                cardSgpId,
                onSuccess = { continuation.resume(Unit) },
                onFailure = { error -> continuation.resumeWithException(Exception(error.toString())) }
            )
        } catch (e: Throwable) {
            continuation.resumeWithException(e)
        }
    }

    /**
     * Not gated; a null value is passed through as is.
     */
    fun updateIdPidHeaderValue(value: String?) {
        ScannerLibrary.idPidHeaderValue = value
    }

    /**
     * hasStrings always returns true. Each key is prefixed with "sag_" before lookup, so "close"
     * is looked up as "sag_close".
     */
    internal class ServerTranslations : LocalizedStringsProvider {
        override fun hasStrings(): Boolean = true

        override fun getLocalizedString(key: String): String {
            return ("sag_" + key).getServerTranslationValue()
        }
    }
}
