/*
 * Fetches news feeds from the backend, the general list when storeID is empty and the
 * store-specific list otherwise, awaiting the call with parsed errors.
 */
package dk.sg.cp.features.newsfeed

import dk.sg.cp.api.CPNewsResponse
import dk.sg.cp.extensions.awaitWithParsedError

suspend fun fetchNewsFeeds(storeID: String): CPNewsResponse {
    val apiService = NewsFeedRepository.backend.service()
    return awaitWithParsedError<CPNewsResponse>(
        if (storeID.isEmpty()) {
            apiService.newsFeeds()
        } else {
            apiService.newsFeedsForStore(storeID)
        }
    )
}
