/*
 * Runs Algolia searches for product suggestions, products and facet names, and turns the JSON hits
 * into app data objects. getSuggestions starts two asynchronous searches, one on the suggestions
 * index and one on the search index. Each handler writes its result into local variables shared by
 * both, then sets its own done flag, and only the handler that sees both flags set reports to the
 * caller. Product hits from getSuggestions and searchItemsByIds go through the same product
 * converter. That converter reads price data keyed by the default shopping list store's sapSiteId,
 * the same key defaultQuery asks Algolia to return.
 */
package dk.sg.cp.api.algolia

import com.algolia.search.saas.AlgoliaException
import com.algolia.search.saas.CompletionHandler
import com.algolia.search.saas.Query

import dk.sg.cp.AppSettings
import dk.sg.cp.data.CPProductSuggestion
import dk.sg.cp.extensions.toMapWhenValuesArray
import dk.sg.cp.extensions.toStringList

import org.json.JSONArray
import org.json.JSONObject

object SuggestionsClient {

    /**
     * Hits per page for every defaultQuery search; only the first page is ever requested, so hits
     * past this count are not returned.
     */
    private const val pageSize = 999

    /**
     * onSuccess receives the suggestions, the products, the original pattern and a query id. An
     * error from either search sends the caller to onError, even if the other search succeeded.
     */
    fun getSuggestions(
        pattern: String, facets: List<FacetInfo>,
        requiresAlternativeSearchWords: Boolean = false,
        onSuccess: (List<CPProductSuggestion>, List<ProductInfo>, String, String?) -> Unit,
        onError: () -> Unit = {}
    ) {
        // Shared by both handlers, so an error from the later search replaces one from the earlier
        // search.
        var error: AlgoliaException? = null
        var suggestions: List<CPProductSuggestion> = emptyList()
        var products: List<ProductInfo> = emptyList()
        var queryId: String? = null

        // Each handler sets its own flag before checking both, so the caller hears back only after
        // both searches have completed. A null content with no exception still counts as done and
        // leaves that list empty.
        var firstSearchDone = false
        var secondSearchDone = false

        // Only these attributes are fetched; the converter below also reads objectID, which
        // Algolia returns with every hit.
        AlgoliaClient.suggestionsIndex.searchAsync(
            Query(pattern)
                .setAttributesToRetrieve(
                    "query",
                    "targetProductType",
                    "_highlightResult.query.matchedWords"
                )
                .applyAnalytics(),
            CompletionHandler { content, algoliaException ->
                if (algoliaException != null) {
                    error = algoliaException
                } else if (content != null) {
                    val hits = content.optJSONArray("hits") ?: JSONArray()

                    // This local closure fills suggestions; the second handler below uses the
                    // object's product converter.
                    val suggestionConverterClosure = { source: JSONObject, _: Int, target: CPProductSuggestion ->
                        target.name = source.getString("query")
                        target.id = source.getString("objectID")

                        if (source.has("targetProductType")) {
                            val array = source.getJSONArray("targetProductType")
                            target.filterCategories = array.toStringList()
                        }
                        target.matchingWords = source.optJSONObject("_highlightResult")
                            ?.optJSONObject("query")
                            ?.optJSONArray("matchedWords")
                            ?.toStringList()
                            ?: emptyList()
                        target
                    }

                    // One suggestion per hit, in hit order; newInstance needs a public no-argument
                    // constructor on CPProductSuggestion.
                    suggestions = if (hits.length() == 0) emptyList() else List(hits.length()) { index ->
                        suggestionConverterClosure(
                            hits.getJSONObject(index),
                            index,
                            CPProductSuggestion::class.java.newInstance()
                        )
                    }
                }

                firstSearchDone = true
                if (firstSearchDone && secondSearchDone) {
                    if (error != null) onError() else onSuccess(suggestions, products, pattern, null)
                }
            }
        )

        AlgoliaClient.searchIndex.searchAsync(
            defaultQuery(pattern)
                .apply { if (requiresAlternativeSearchWords) setAdvancedSyntax(true) }
                .apply {
                    // Personalization, click analytics and the user token are set only for a
                    // logged-in user whose id is not blank; the token is that id.
                    if (AppSettings.isLoggedIn && !AppSettings.userId.isNullOrBlank()) {
                        setEnablePersonalization(true)
                        setClickAnalytics(true)
                        set("userToken", AppSettings.userId ?: "")
                    }
                }
                .apply {
                    // With facets keyed "milk", "isInOffer" and "isInCurrentLeaflet", the filter
                    // becomes "properties:'milk' AND isInOffer:<sapSiteId> AND
                    // isInCurrentLeaflet:true"; with no facets no filter is set.
                    if (facets.isNotEmpty()) {
                        // Plain facets are joined as property filters; the offer and leaflet facets get their own filters
                        setFilters(
                            facets.filterNot { it.key == "isInOffer" || it.key == "isInCurrentLeaflet" }
                                .joinToString(" AND ", transform = { "properties:'${it.key}'" })
                                .let {
                                    // Building on a StringBuilder adds " AND " only when text
                                    // already precedes, so a lone offer facet yields just
                                    // "isInOffer:<sapSiteId>".
                                    val result = StringBuilder(it)

                                    facets.find { it.key == "isInOffer" }?.let {
                                        result.append(if (result.isEmpty()) "" else " AND ")
                                            .append("isInOffer:${AppSettings.defaultShoppingListStore.sapSiteId}")
                                    }

                                    facets.find { it.key == "isInCurrentLeaflet" }?.let {
                                        result.append(if (result.isNotEmpty()) " AND " else "")
                                            .append("isInCurrentLeaflet:true")
                                    }
                                    result.toString()
                                }
                        )
                    }
                },
            CompletionHandler { content, algoliaException ->
                if (algoliaException != null) {
                    error = algoliaException
                } else if (content != null) {
                    // optString gives an empty string, not null, when the response has no queryID.
                    queryId = content.optString("queryID")
                    val hits = content.optJSONArray("hits") ?: JSONArray()
                    products = if (hits.length() == 0) emptyList() else List(hits.length()) { index ->
                        productConverterClosure(hits.getJSONObject(index), index, ProductInfo::class.java.newInstance())
                    }
                }
                secondSearchDone = true
                if (firstSearchDone && secondSearchDone) {
                    if (error != null) onError() else onSuccess(suggestions, products, pattern, queryId)
                }
            }
        )
    }

    /**
     * Sends an empty query text, so the OR filter alone picks the hits; ids ["a","b"] become
     * "objectID:a OR objectID:b".
     */
    fun searchItemsByIds(
        ids: List<String>,
        onSuccess: (List<ProductInfo>) -> Unit,
        onError: () -> Unit = {}
    ) {
        AlgoliaClient.searchIndex.searchAsync(
            defaultQuery("").setFilters(ids.joinToString(" OR ", transform = { "objectID:$it" })),
            CompletionHandler { content, algoliaException ->
                if (algoliaException != null) {
                    onError()
                } else if (content != null) {
                    val hits = content.optJSONArray("hits") ?: JSONArray()
                    val products = if (hits.length() == 0) emptyList() else List(hits.length()) { index ->
                        productConverterClosure(hits.getJSONObject(index), index, ProductInfo::class.java.newInstance())
                    }
                    onSuccess(products)
                }
            }
        )
    }

    /**
     * Requests facet counts for "properties" across the whole index, with highlighting off and
     * only objectID and name retrieved, because only the facet names are used.
     */
    fun searchFacets(
        onSuccess: (List<FacetInfo>) -> Unit,
        onError: () -> Unit = {}
    ) {
        AlgoliaClient.searchIndex.searchAsync(
            Query()
                .setFacets("properties")
                .setAttributesToRetrieve("objectID", "name")
                .setAttributesToHighlight()
                .applyAnalytics(),
            CompletionHandler { content, algoliaException ->
                if (algoliaException != null)
                    onError()
                else if (content != null) {
                    onSuccess(facetsConverterClosure(content, mutableListOf()))
                }
            })
    }

    /**
     * Optional fields are set only when present, so absent ones keep ProductInfo's defaults;
     * objectID is required and getString throws if it is missing.
     */
    private val productConverterClosure = { source: JSONObject, order: Int, target: ProductInfo ->
        if (source.has("name")) target.name = source.getString("name")
        target.objectID = source.getString("objectID")
        if (source.has("description")) target.description = source.getString("description")
        if (source.has("unitsOfMeasure")) target.unitsOfMeasure = source.getString("unitsOfMeasure")
        if (source.has("units")) target.units = source.optDouble("units", -1.0).toFloat()
        if (source.has("images")) target.images = source.optJSONArray("images")?.toStringList() ?: emptyList()
        if (source.has("categories")) target.categories = source.getJSONObject("categories").toMapWhenValuesArray()

        // Position of the hit in the result list, starting at 1
        target.order = order + 1

        if (source.has("storeData")) {
            // Only the default store's entry is read, matching the single storeData path that
            // defaultQuery retrieves.
            source.optJSONObject("storeData")?.let { storeData ->
                if (storeData.has(AppSettings.defaultShoppingListStore.sapSiteId)) {
                    val data = storeData.optJSONObject(AppSettings.defaultShoppingListStore.sapSiteId)
                    // Inside a present store entry, getLong and getString throw if price,
                    // offerDescription or the unit price keys are missing.
                    target.price = data?.getLong("price") ?: 0L
                    target.offerDescription = data?.getString("offerDescription") ?: ""

                    target.unitsOfMeasurePrice = data?.getString("unitsOfMeasurePrice") ?: ""
                    target.unitsOfMeasurePriceUnit = data?.getString("unitsOfMeasurePriceUnit") ?: ""
                    target.unitsOfMeasureOfferPrice = data?.getLong("unitsOfMeasureOfferPrice") ?: 0L
                }
            }
        }

        // Overwrite values with the offer price when the product is on offer.
        if (source.has("cpOffer") && source.optBoolean("cpOffer", false)) {
            // With cpOffer true and a positive cpOfferPrice, that price replaces the store price:
            // store price 1995 and cpOfferPrice 1495 give price 1495 and an empty
            // offerDescription. A zero or missing offer price keeps the storeData values.
            source.optLong("cpOfferPrice", 0L).let { cpOfferPrice ->
                if (cpOfferPrice > 0) {
                    target.price = cpOfferPrice
                    target.offerDescription = ""
                    // Empty value overrides the non-empty value from "storeData".
                }
            }
        }

        if (source.has("manufacturer")) target.manufacturer = source.getString("manufacturer")
        if (source.has("brand")) target.brand = source.getString("brand")
        target
    }

    /**
     * Each key under facets.properties becomes a FacetInfo with the key in both fields, so
     * {"organic": 12} adds FacetInfo("organic", "organic"). When the object is missing, nothing is
     * appended.
     */
    private val facetsConverterClosure = { source: JSONObject, target: MutableList<FacetInfo> ->
        (source.optJSONObject("facets")?.optJSONObject("properties") ?: JSONObject())
            .keys()
            .forEach { target += FacetInfo(it, it) }
        target
    }

    /**
     * Shared by the product and id searches. It limits fields to those the product converter
     * reads, turns highlighting off and applies the page size and analytics.
     */
    private fun defaultQuery(pattern: String): Query {
        return Query(pattern)
            .setAttributesToRetrieve(
                "storeData.${AppSettings.defaultShoppingListStore.sapSiteId}",
                "name",
                "description",
                "units",
                "unitsOfMeasure",
                "categories",
                "objectID",
                "images",
                "cpOffer",
                "cpOfferPrice",
                "manufacturer",
                "brand"
            )
            .setAttributesToHighlight()
            .setHitsPerPage(pageSize)
            .applyAnalytics()
    }

    // Every query sends the same analytics setting and tags.
    private fun Query.applyAnalytics(): Query = setAnalytics(AppSettings.shouldSendStatisticalEvents)
        .apply {
            // The same fixed tags go with every query, whether or not analytics is enabled.
            setAnalyticsTags("format:NET", "application:Plus", "platform:android")
        }
}
