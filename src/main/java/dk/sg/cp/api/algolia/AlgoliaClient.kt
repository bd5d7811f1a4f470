/*
 * Builds one Algolia client from the app id, key and host in string resources, and opens both
 * indexes from it.
 */
package dk.sg.cp.api.algolia

import com.algolia.search.saas.Client
import com.algolia.search.saas.Index
import dk.sg.cp.App
import dk.sg.cp.R

/** The two search indexes: query suggestions and products. */
object AlgoliaClient {

    /**
     * Lazy, so the resources are read on first use, after App.self is set; both indexes share this
     * one client.
     */
    private val client by lazy {
        Client(App.self.getString(R.string.algolia_app_id), App.self.getString(R.string.algolia_api_key),
            arrayOf(App.self.getString(R.string.algolia_host)))
    }

    val suggestionsIndex: Index by lazy { client.initIndex(App.self.getString(R.string.algolia_suggestions_index)) }

    val searchIndex: Index by lazy { client.initIndex(App.self.getString(R.string.algolia_search_index)) }
}
