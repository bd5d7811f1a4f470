/*
 * Holds a shopping basket as it is exchanged in JSON: its line items, totals, tax, identity-check
 * flags, payment and timing data, and a lookup of a line item by scanned barcode. Jackson maps the
 * fields, renaming several of them to other JSON keys. The one method reads only the item list.
 */
package dk.telvetro.scanandgo.scanner.api.dto

import com.fasterxml.jackson.annotation.JsonFormat
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import java.util.Date

/**
 * Kotlin names differ from the JSON keys in several places, for example data is written as items
 * and eid as employeeId. The NON_EMPTY fields are left out when null or empty, and both dates use
 * a millisecond timestamp with an offset.
 */
data class ProductBasketDto(
    @JsonInclude(value = JsonInclude.Include.NON_EMPTY) val id: String? = null,
    @JsonInclude(value = JsonInclude.Include.NON_EMPTY) val storeId: String? = null,
    @JsonProperty("items")
    val data: List<ProductObjectDto> = emptyList(),
    @JsonProperty("clientTraceId")
    val cid: String? = null,
    @JsonProperty("paymentRefId")
    val refId: String? = null,
    @JsonInclude(value = JsonInclude.Include.NON_EMPTY)
    @JsonProperty("tempReceiptBarCode")
    val receiptBarCode: String? = null,
    @JsonProperty(value = "membershipVoucherAmount", required = false)
    val membershipVoucherAmount: Long? = null,

    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    @JsonProperty("employeeId")
    val eid: String? = null,

    val totalPrice: Long = 0L,
    var subtotalBasketPriceTaxExcluded: Long? = null,
    val totalBasketPrice: Long? = null,
    @JsonProperty("isNemIdRequired")
    val nemIdRequired: Boolean? = null,
    @JsonProperty("isDigitalIdRequired")
    val mitIdRequired: Boolean? = null,
    val tax: Long = 0L,
    @JsonProperty("taxAfterDiscount")
    val taxWithDiscount: Long = 0L,
    val storeInfo: ShopInfoDto? = null,

    @JsonFormat(
        shape = JsonFormat.Shape.STRING,
        pattern = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX"
    )
    val updatedAt: Date? = null,

    @JsonFormat(
        shape = JsonFormat.Shape.STRING,
        pattern = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX"
    )
    @JsonProperty("paidAt")
    val paidAt: Date? = null,

    @JsonProperty("lastBasketEventId")
    val basketEventId: String? = null,

    val errors: Map<String, BasketItemErrorDto>? = null,

    @JsonInclude(JsonInclude.Include.NON_NULL)
    val memberId: Long? = null,

    val totalBasketPriceWithoutMembershipDiscount: Long? = null,
    val usedDiscounts: List<UsedDiscountDto>? = null,
    val membershipDiscountOffers: List<ProductOfferDto>? = null,

    @JsonProperty("digitalRefundAmountApplied")
    val digitalRefundAmount: Long? = null,

    @JsonProperty
    val securityTagType: String? = null,
    val subtotalBasketPrice: Long? = null
) {
    @JsonIgnore
    fun findProduct(barcode: String): ProductObjectDto? {
        // Scans the items in list order and returns the first match, so if two items share a
        // barcode, the earlier one wins. An item matches on its main barcode or on any of its
        // alternative barcodes.
        data.forEach {
            if (it.barcode == barcode || it.alternativeBarcodes.contains(barcode)) return it
        }
        // Reached for an empty basket or an unknown barcode.
        return null
    }
}
