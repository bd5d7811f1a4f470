package dk.sg.cp.api.algolia

/**
 * A search hit for a product; price is in hundredths.
 */
class ProductInfo {
    var price: Long = 0
}
