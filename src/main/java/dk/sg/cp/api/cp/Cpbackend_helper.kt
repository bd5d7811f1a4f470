/*
 * Turns a CPSallingInfo article into a CPProductInfo for display, and decides which API paths get
 * a JWT attached. convert builds a base product from the article's instore data, using the regular
 * price and a unit-price line labelled in the app language. If a campaign is present, convert then
 * overwrites the deposit and discount fields, taking the multi-buy path or the single-price path
 * by campaign quantity. The result also depends on app settings: the language, the default
 * prepicked store's id and a BrandingUtil flag that picks the dashed price format.
 */
package dk.sg.cp.api.cp

import dk.sg.cp.AppSettings
import dk.sg.cp.DiscountPriceType
import dk.sg.cp.Lang
import dk.sg.cp.api.CPPant
import dk.sg.cp.api.CPProductInfo
import dk.sg.cp.api.CPSallingInfo
import dk.sg.cp.ext.asCurrency
import dk.sg.cp.ext.asCurrencyDashed
import dk.sg.cp.ext.asCurrencyDashedBilka
import dk.sg.cp.helpers.BrandingUtil

import java.util.Locale

private fun getFormattedNumberTwoDecimals(num: Float): String {
    return num.asCurrency().toString()
}

private fun getFormattedNumberDashDot(num: Float): String {
    return num.asCurrencyDashed().toString()
}

fun convert(article: CPSallingInfo): CPProductInfo {
    val title = article.instore?.name
    val description = article.instore?.description
    // Polish and German get their own unit-price label, and every other language value falls to
    // the else label.
    val lng = Lang.fromStringValue(AppSettings.getNettoAppLang())
    val perLabel = when (lng) {
        Lang.PL -> "Cena za"
        Lang.DE -> "Preis pro"
        else -> "Pris pr."
    }
    // When instore or unitPrice is absent this is null, and the template later prints it as such.
    val pricePerUnit = if(BrandingUtil.isUsingDifferentS33bTitles()) article.instore?.unitPrice?.asCurrencyDashedBilka() else article.instore?.unitPrice?.asCurrencyDashed()
    val pricePerUnitDiscount = if(BrandingUtil.isUsingDifferentS33bTitles()) article.instore?.campaign?.unitPrice?.asCurrencyDashedBilka() else article.instore?.campaign?.unitPrice?.asCurrencyDashed()
    // Name is "description name", trimmed so a missing part leaves no stray space. Price starts at
    // the regular price (-1.0f when none) and only the single-price campaign branch replaces it.
    val product = CPProductInfo(
        AppSettings.getDefaultPrepickedStore().storeId ?: "",
        article.instore?.ean ?: "",
        article.instore?.internalArticleId,
        "%s %s".format(description ?: "", title ?: "").trim(),
        article.instore?.price ?: 0.0f,
        price = article.instore?.price ?: -1.0f,
        priceTxt = "${article.instore?.price ?: 0.0} ".replace(".", ","),
        priceTxtDashed = "",
        priceTxtDashedBilka = "",
        priceTxtDashedNoKr = "",
        contents = article.instore?.contents ?: 0.0,
        contentsUnit = article.instore?.contentsUnit ?: "",
        pricePerUnit = article.instore?.unitPrice ?: 0.0,
        pricePerUnitTxtUnit = article.instore?.unit ?: "",
        contentsTxt = "${article.instore?.contents ?: 0.0} ${article.instore?.contentsUnit ?: ""}",
        pant = if (article.instore?.deposit == null) null else CPPant(
            article.instore?.deposit?.text ?: "".lowercase(Locale.ROOT),
            article.instore?.deposit?.price ?: 0.0
        ),
        pricePerUnitTxt = "$perLabel ${article.instore?.unit ?: ""} $pricePerUnit"
    )
    // The campaign's deposit replaces the regular one. A campaign with no deposit clears pant to
    // null even if the article had one.
    if (article.instore?.campaign != null) {
        product.showSavedMessage = article.instore?.campaign?.showSavedMessage
        product.pant = if (article.instore?.campaign?.deposit == null) null else CPPant(
            article.instore?.campaign?.deposit?.text ?: "".lowercase(Locale.ROOT)
        )
        // A missing quantity counts as 0, so only quantities above 1 are treated as multi-buy. For
        // example, quantity 3 at price 20 gives discountAmount 3.0 and discountPrice 20.0.
        if ((article.instore?.campaign?.quantity ?: 0.0f) > 1) {// multi-buy offer
            product.discountPriceTxt = "${article.instore?.campaign?.displayText} kr"
            product.discountPriceType = DiscountPriceType.PRICE_FOR_AMOUNT
            product.discountPriceValueTxt = getFormattedNumberTwoDecimals(article.instore?.campaign?.price ?: 0.0f)
            product.discountPriceAmountTxt = "${article.instore?.campaign?.quantity}"
            product.discountPrice = article.instore?.campaign?.price ?: 0.0f
            product.discountAmount = article.instore?.campaign?.quantity ?: 0.0f
            product.discountPricePerUnitTxt = "$perLabel ${article.instore?.campaign?.unit ?: ""} $pricePerUnitDiscount"
        } else {
            product.discountPriceTxt = "${article.instore?.campaign?.price ?: 0.0f} kr"
            product.discountPriceType = DiscountPriceType.PRICE
            // For regular 25 and campaign 19, campaignPrice becomes 25 and price becomes 19. A
            // zero or missing campaign price leaves the regular price in place and sets
            // campaignPrice to the -1.0f sentinel.
            if (article.instore?.campaign?.price?.let { it > 0.0f } == true) {
                // regular price kept as campaignPrice, campaign price becomes the price
                product.campaignPrice = article.instore?.price ?: -1.0f
                product.price = article.instore?.campaign?.price ?: 0.0f
            } else {
                product.campaignPrice = -1.0f
                product.price = article.instore?.price ?: 0.0f
            }

            // Both the value and amount texts show the regular price, while the campaign price
            // gets the dash-dot format.
            product.discountPriceValueTxt = getFormattedNumberTwoDecimals(article.instore?.price ?: 0.0f)
            product.discountCampaignPriceValueTxt = getFormattedNumberDashDot(article.instore?.campaign?.price ?: 0.0f)
            product.discountPriceAmountTxt = getFormattedNumberTwoDecimals(article.instore?.price ?: 0.0f)
            product.discountPrice = article.instore?.campaign?.price ?: 0.0f
            product.discountAmount = article.instore?.campaign?.quantity ?: 0.0f
            // Campaign dates are filled only on this single-price path, so multi-buy products keep
            // whatever dates CPProductInfo starts with.
            product.fromDate = article.instore?.campaign?.fromDate
            product.toDate = article.instore?.campaign?.toDate
        }
    }
    return product
}

/**
 * Matching is by exact string equality, so a URL with a host or query string will still get the
 * JWT.
 */
fun shouldAppendJWT(url: String) = !listOf("/api/common/log", "/api/cp/check/updateTimestamps").contains(url)
