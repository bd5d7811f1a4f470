/*
 * Mutable Jackson beans for a store, its address and its attributes. Unknown JSON properties are
 * ignored, and absent ones leave fields null, except scanAndGo, which stays false.
 */
package dk.telvetro.scanandgo.api.salinggroup

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import dk.telvetro.scanandgo.scanner.api.dto.FeatureToggles

@JsonIgnoreProperties(ignoreUnknown = true)
class Store {
    var id: String? = null
    var name: String? = null
    var address: Address? = null
    var vikingStoreId: String? = null
    var attributes: Attributes? = null
    var settings: FeatureToggles? = null
}

@JsonIgnoreProperties(ignoreUnknown = true)
class Address {
    var city: String? = null
    var country: String? = null
    var extra: String? = null
    var street: String? = null
    var zip: String? = null
}

@JsonIgnoreProperties(ignoreUnknown = true)
class Attributes {
    var scanAndGo: Boolean = false
}
