/*
 * Exposes CPApi as the backend for news-feed calls.
 */
package dk.sg.cp.features.newsfeed

import dk.sg.cp.api.cp.CPApi

object NewsFeedRepository {
    val backend = CPApi
}
