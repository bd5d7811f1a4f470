/*
 * An address record whose fields are all optional and null by default.
 */
package dk.sg.cp.api

data class CPAddress(var brand: String? = null, var street: String? = null, var city: String? = null)
