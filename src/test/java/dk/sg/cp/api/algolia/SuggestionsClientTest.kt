/*
 * Starts the local backend, asks SuggestionsClient for suggestions on one query with the on-offer
 * facet, and waits for the success callback. It then checks the suggestion names, the first
 * suggestion's filter categories and the price fields of the only product returned.
 */
package dk.sg.cp.api.algolia

import backend.BackendServer
import dk.sg.cp.AppSettings
import dk.sg.cp.api.CPStore
import dk.sg.cp.data.CPProductSuggestion
import dk.telvetro.scanandgo.kt.screen.main.awaitThat
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode

/** Suggestions and products from the search stand-in, read for the member's shopping-list store. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(instrumentedPackages = ["backend"])
class SuggestionsClientTest {

    @Test
    fun offerFacetKeepsTheStoresOffersAndAnOfferPriceReplacesTheStorePrice() {
        BackendServer.start()
        // The shopping-list store is set before the request, because the test expects only this
        // store's offers.
        AppSettings.defaultShoppingListStore = CPStore("Store Aarhus C", "1001", sapSiteId = "1001")
        var result: Pair<List<CPProductSuggestion>, List<ProductInfo>>? = null
        // onSuccess takes four parameters, and only the suggestions and products are kept;
        // awaitThat then polls until the callback has filled result.
        SuggestionsClient.getSuggestions("coffee", listOf(FacetInfo("isInOffer", "On offer")), onSuccess = { s, p, _, _ -> result = s to p })
        awaitThat { result != null }

        val (suggestions, products) = result!!
        assertEquals(listOf("coffee", "coffee beans"), suggestions.map { it.name })
        assertEquals(listOf("Coffee"), suggestions[0].filterCategories)
        val beans = products.single()
        assertEquals(listOf(3995L, "", "99.90"), listOf(beans.price, beans.offerDescription, beans.unitsOfMeasurePrice))
    }
}
