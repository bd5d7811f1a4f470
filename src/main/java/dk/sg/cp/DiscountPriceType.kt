/*
 * The three kinds of discount price that CPProductInfo.discountPriceType can hold.
 */
package dk.sg.cp

enum class DiscountPriceType {
    PRICE, PRICE_FOR_AMOUNT, PRICE_WITHOUT_LABEL
}
