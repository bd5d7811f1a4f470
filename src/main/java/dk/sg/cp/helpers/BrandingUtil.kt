/*
 * Central switchboard of brand and market settings: nearly every function is a yes/no feature flag
 * or a brand-specific value that screens consult instead of testing the brand themselves. The
 * answers come from three private brand checks, combined with the selected Netto language, login
 * state and a few toggles in AppSettings. Nothing is cached, so each call reflects the current
 * AppSettings values. Many flags are built from other flags, so changing a base check such as
 * isShowLangPicker or requiresLangHttpHeader shifts every flag that composes it. The properties at
 * the end repeat some of the checks in property form.
 */
package dk.sg.cp.helpers

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import dk.sg.cp.App
import dk.sg.cp.AppSettings
import dk.sg.cp.Lang
import dk.sg.cp.R

object BrandingUtil {

    /**
     * Each brand check searches the fixed string "nettoP" for its brand name, ignoring case, so as
     * written isNetto is true while isFotex and isBilka are false, and every flag below resolves
     * accordingly.
     */
    private fun isFotex() = "nettoP".contains("fotex", true)
    private fun isBilka() = "nettoP".contains("bilka", true)
    private fun isNetto() = "nettoP".contains("netto", true)
    /**
     * nettoAppLang is compared with Lang codes throughout; it can be null, which fails every
     * equality test against a code.
     */
    fun isNettoGermany() = (isNetto() && AppSettings.nettoAppLang == Lang.DE.code)
    fun isAnimationSupported() = isFotex()
    fun isDarkStatusBarOnLoginSupported() = isBilka() || isNetto()
    fun isViewOfferPriceTitle() = isFotex()
    fun isShowScannedItemOfferLabel() = isFotex()
    fun isHasTitleOnAddCardWhenFirstSignIn() = isAnimationSupported() || isShowLangPicker()
    fun isFadeToolbarSupported() = isAnimationSupported()
    fun isShowFFDSClub() = isFotex()
    fun isShowClubs() = isBilka()
    fun isUsingDifferentS33bTitles() = isBilka()
    fun isShowPriceLabelTxtField() = false
    fun isDisplayFilterWordInShoppingListFilter() = isFotex()
    /**
     * Punch cards depend only on login and not on brand, whereas gold stamps also need Fotex or
     * Bilka.
     */
    fun isShowPunchCards() = AppSettings.isLoggedIn()
    fun isShowGoldstamps() = AppSettings.isLoggedIn() && (isFotex() || isBilka())
    fun isShowLangPicker() = isNetto()
    /**
     * True for Netto only when Danish is selected, and for Fotex and Bilka whatever the language;
     * isShowS33bOnHome uses the same rule.
     */
    fun isShowSagInfoPicker() = (isShowLangPicker() && AppSettings.nettoAppLang == Lang.DA.code) || isFotex() || isBilka()
    /**
     * Kotlin binds && tighter than ||, so this reads Fotex or Bilka or (Netto and not
     * requiresSpecialMainActivityOld); for example, Netto with German selected gives false.
     */
    fun isNewShoppingListSupported() = isFotex() || isBilka() || isNetto() && !requiresSpecialMainActivityOld()
    fun isShowIconOnCouponButton() = !(isNetto())
    fun isPriceForAmountSupported() = isNetto()
    fun isAdditionalDelimetersInProfile() = isNetto()
    /**
     * A language header is required only once a Netto language has been chosen; the
     * special-main-activity checks below build on this.
     */
    fun requiresLangHttpHeader() = isNetto() && AppSettings.nettoAppLang != null
    /**
     * Example: Netto with German selected gives true, Danish or ZU gives false, and no language
     * gives false through requiresLangHttpHeader.
     */
    fun requiresSpecialMainActivityOld() = requiresLangHttpHeader() && (AppSettings.nettoAppLang != Lang.DA.code && AppSettings.nettoAppLang != Lang.ZU.code)
    /**
     * Unlike the old variant, only Polish triggers this.
     */
    fun requiresSpecialMainActivityNew() = requiresLangHttpHeader() && (AppSettings.nettoAppLang == Lang.PL.code)
    /**
     * True while Netto has no language selected.
     */
    fun requiresNettoLogin() = isShowLangPicker() && AppSettings.nettoAppLang == null
    fun isSnackBarActionUnderlined() = isBilka()
    fun isDiscountRepositioningRequired() = isFotex()
    fun hasActivatedButtonIcon() = isFotex() || isBilka()
    fun isCardEnrollEnabled() = isNetto() || isFotex()
    fun isGpsShortTextEnabled() = isFotex()
    fun isShoppingListRestoreButtonUnderlined() = isNetto()
    fun isMiddleDividerItemDecorationUsed() = isNetto() || isBilka()
    fun isRearViewShadowEnabled() = isNetto()
    fun isScannedItemTopStoreDividerVisible() = isBilka() || isNetto()
    fun isScannerSearchSuggestionsEnabled() = isFotex() || isBilka()
    /**
     * These two read only a toggle and the language, not the brand.
     */
    fun isGermanLoginFlowChecked() = (AppSettings.allowCPflowInGermany && (AppSettings.nettoAppLang == Lang.DE.code))
    fun isPolandLoginFlowChecked() = (AppSettings.allowCPflowInPolish && (AppSettings.nettoAppLang == Lang.PL.code))
    fun isGermanTenant() = isNetto() && (AppSettings.nettoAppLang == Lang.DE.code)
    /**
     * Poland counts as a tenant here only while the Polish CP flow is disallowed, the opposite of
     * the condition in isPolandLoginFlowChecked.
     */
    fun isPolandTenant() = isNetto() && (AppSettings.nettoAppLang == Lang.PL.code) && !AppSettings.allowCPflowInPolish
    /**
     * The German toggle decides which rule applies, even for Polish users: with
     * allowCPflowInGermany set only Polish qualifies, otherwise any Netto language other than DA
     * or ZU does.
     */
    fun requiresSpecialMainActivity() = if (AppSettings.allowCPflowInGermany) requiresSpecialMainActivityNew() else requiresSpecialMainActivityOld()
    fun isFromGermanLogin() = isGermanLoginFlowChecked() && AppSettings.nettoAppLang == Lang.DE.code
    fun isFromPolandLogin() = isPolandLoginFlowChecked() && AppSettings.nettoAppLang == Lang.PL.code
    /**
     * Always the negation of isShowStoreBox; both read cpSettings on each call.
     */
    fun isCheckCardsNOTRequired() = !AppSettings.cpSettings.showStoreBox()
    fun isMain() = isBilka() || isFotex()
    fun isShowStoreBox() = AppSettings.cpSettings.showStoreBox()
    /**
     * Danish Netto users get the new scanner through the language test, while
     * hasActivatedButtonIcon covers Fotex and Bilka.
     */
    fun isNewPriceScanner() = (hasActivatedButtonIcon() || (AppSettings.nettoAppLang != null && (AppSettings.nettoAppLang == Lang.DA.code)))
    fun isShouldTranslate() = isNetto()
    fun isShowComebackVauchers() = isBilka() || isFotex() || isNetto()
    fun isNOTShowComebackVauchersSize() = isFotex() || isNetto()
    fun isWeblateScreen() = isNetto() || isBilka() || isFotex()
    fun isConvertedEvent() = isFotex() || isNetto()
    fun isActiveLineForPunchCards() = isNetto()
    fun isNewsFeedSeeAllAction() = isBilka()
    fun isChangeNoCardText() = isFotex() || isBilka() || isNetto()
    fun isHideRefundIcon() = isNetto()
    fun isParse() = isBilka()
    fun isBoldCatalogTitle() = isBilka() || isFotex()
    fun isChangeCBText() = isNetto()
    fun isNettoReceiptsExplainer() = isNetto()
    fun isLPRScreen() = isNetto()
    fun isNewGermanApp() = isGermanTenant() && AppSettings.newNettoGermanApp
    fun isRequireMarketingConsentUpdate() = isBilka()
    /**
     * Netto shows the consent only after a language is set; Fotex and Bilka always show it.
     */
    fun isShowCookieConsent() = isFotex() || isBilka() || (isNetto() && AppSettings.nettoAppLang != null)
    fun isShowS33bOnHome() = (isShowLangPicker() && AppSettings.nettoAppLang == Lang.DA.code) || isFotex() || isBilka()
    /**
     * Only Fotex and Bilka lists qualify, and only until AppSettings records the migration as
     * done.
     */
    fun isListSharedForMigration() = (isFotex() || isBilka()) && !AppSettings.isShoppingListMigrated()

    /**
     * The German login is checked first, and both cases cannot hold at once because the language
     * equals at most one code. Anything else, including Netto users whose flow toggles are off,
     * falls through to "tid4".
     */
    fun getFirestoreTenatRootDocument() = if (isFromGermanLogin()) {
        "tid9"
    } else if (isFromPolandLogin()) {
        "tid10"
    } else {
        "tid4"
    }

    /**
     * German tenants (Netto with DE selected) get their own form; every other case uses the
     * default form.
     */
    fun getFeedbackURL(): String {
        return if (isGermanTenant()) {
            "https://forms.office.com/Pages/ResponsePage.aspx?id=FEEDBACK_FORM_ID_DE"
        } else {
            "https://forms.office.com/Pages/ResponsePage.aspx?id=FEEDBACK_FORM_ID "
        }
    }

    /**
     * Netto gets the localized unit string from the app resources, while other brands get an empty
     * unit.
     */
    fun getDefaultShoppingItemUnit(): String {
        return if (isNetto()) {
            App.self.resources.getString(R.string.S52_AmountPicker_Dialog_Stk)
        } else {
            ""
        }
    }

    /**
     * Returns the system UI visibility flags to apply for the status bar text.
     */
    fun getStatusBarLightTextColor(activity: Activity?): Int {
        // Fotex clears the light-status-bar bit from the window's current flags and keeps the
        // rest, e.g. 0x2010 becomes 0x0010 because the flag is 0x2000; a null activity, window or
        // decor view yields 0. Other brands get only the light-status-bar flag, with no other
        // flags.
        return if (isFotex()) {
            val flags = activity?.window?.decorView?.systemUiVisibility ?: 0
            val flagLightStatusBar = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            flags.and(flagLightStatusBar.inv())
        } else {
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    /**
     * Netto uses color_primary on the login screen; all other brands use bg_primary.
     */
    fun getLoginStatusBarBgColor(ctx: Context) = ContextCompat
        .getColor(ctx, if (isNetto()) R.color.color_primary else R.color.bg_primary)

    /**
     * Three-way choice: Netto takes precedence, then Bilka's inverse background, and otherwise
     * bg_primary.
     */
    fun getDarkStatusBarBgColor(ctx: Context) = ContextCompat
        .getColor(ctx, if (isNetto()) R.color.color_primary else if (isBilka()) R.color.bg_primary_inverse else R.color.bg_primary)

    /**
     * Brand-specific title prefix, empty when no brand matches.
     */
    fun getSortingLeafletPrefix() = when {
        isFotex() -> "føtex avis uge"
        isBilka() -> "Bilka Avis Uge"
        isNetto() -> "Netto-avisen uge"
        else -> ""
    }

    fun getShopgunStoreId(): String {
        // With the language picker, each market gets its own ID, and a missing or unknown language
        // falls back to the Danish one; other brands read the ID from string resources.
        return if(isShowLangPicker()) {
            when (AppSettings.nettoAppLang) {
               Lang.DA.code -> "9ba51"
                Lang.DE.code -> "90f2VL"
                Lang.PL.code -> "acc54D"
                else -> "9ba51"
            }
        } else {
            App.self.getString(R.string.SHOPGUN_STORE_ID)
        }
    }

    /**
     * Branches are tried in order, so Netto with no language or another language ends at
     * "netto_plus".
     */
    fun getEventAppFormat() = when {
        isFotex() -> "foetex_plus"
        isBilka() -> "bilka_plus"
        isNetto() && AppSettings.nettoAppLang == Lang.DA.code -> "netto_dk_plus"
        isNetto() && AppSettings.nettoAppLang == Lang.DE.code -> "netto_de_plus"
        isNetto() && AppSettings.nettoAppLang == Lang.PL.code -> "netto_pl_plus"
        else -> "netto_plus"
    }

    /**
     * Only German Netto uses EUR; Polish Netto also gets DKK.
     */
    fun getCurrency(): String {
        if (isNetto() && (AppSettings.nettoAppLang == Lang.DE.code)) {
            return "EUR"
        }
        return "DKK"
    }


    fun getEventCustomerType() = "b2c"

    fun showGermanOverlay() = false

    val isWeblateScreen: Boolean @JvmName("weblateScreen") get() = isWeblateScreen()
    val isShowFFDSClub: Boolean @JvmName("showFFDSClub") get() = isShowFFDSClub()
    val isShowClubs: Boolean @JvmName("showClubs") get() = isShowClubs()
    val isShowLangPicker: Boolean @JvmName("showLangPicker") get() = isShowLangPicker()
    val isAnimationSupported: Boolean @JvmName("animationSupported") get() = isAnimationSupported()
    val isCheckCardsNOTRequired: Boolean @JvmName("checkCardsNOTRequired") get() = isCheckCardsNOTRequired()
    val isGermanTenant: Boolean @JvmName("germanTenant") get() = isGermanTenant()
    val isHideRefundIcon: Boolean @JvmName("hideRefundIcon") get() = isHideRefundIcon()
    val isNettoGermany: Boolean @JvmName("nettoGermany") get() = isNettoGermany()
}
