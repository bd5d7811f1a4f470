package dk.telvetro.scanandgo.scanner.widget.basket

/**
 * One row of the basket list. totalPrice is in øre.
 */
data class ScanItem(
    val id: Long,
    val barcode: String,
    val displayName: String,
    val quantity: Int,
    val totalPrice: Long,
    val expanded: Boolean = false
)
