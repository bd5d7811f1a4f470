/*
 * Carries a scanned product's prices and ready-made price texts for display. The primary
 * constructor holds the base data, and the body holds the discount and campaign data. Being
 * Serializable, it can travel in a Bundle or an Intent extra.
 */
package dk.sg.cp.api

import dk.sg.cp.DiscountPriceType
import java.io.Serializable

/**
 * A price-scanner product as the app shows it. A campaignPrice or price of -1 means none.
 */
data class CPProductInfo(
    var storeId: String,
    var ean: String?,
    var internalArticleId: String?,
    var productName: String?,
    var regularPrice: Float,
    var price: Float,
    var priceTxt: String,
    var priceTxtDashed: String,
    var priceTxtDashedBilka: String,
    var priceTxtDashedNoKr: String,
    var contents: Double,
    var contentsUnit: String,
    var pricePerUnit: Double,
    var pricePerUnitTxtUnit: String,
    var contentsTxt: String,
    var pant: CPPant?,
    var pricePerUnitTxt: String,
    var volume: Double = 0.0,
    var volumeTxt: String? = ""
) : Serializable {
    /**
     * Fields in the body are not part of the data class's equals, hashCode, toString or copy: two
     * products that differ only in discount compare equal, and copy() resets these fields to their
     * defaults.
     */
    var showSavedMessage: Boolean? = null
    var discountPriceTxt: String? = null
    var discountPriceType: DiscountPriceType? = null
    var discountPriceValueTxt: String? = null
    var discountCampaignPriceValueTxt: String? = null
    var discountPriceAmountTxt: String = ""
    var discountPrice: Float = 0f
    var discountAmount: Float = 0f
    var discountPricePerUnitTxt: String? = null
    var campaignPrice: Float = -1f
    var fromDate: String? = null
    var toDate: String? = null
}
