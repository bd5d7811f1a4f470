package dk.sg.cp.api

/**
 * An offer's price, with the server's text for when there is no number.
 */
data class CPOffer(var price: Double? = null, var priceTxt: String = "")
