package dk.sg.cp.api

import java.io.Serializable

/**
 * A deposit ("pant"): its text and price.
 */
data class CPPant(var text: String?, var price: Double = 0.0) : Serializable
