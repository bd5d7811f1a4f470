package dk.sg.cp.features.newsfeed

import dk.sg.cp.api.cp.CPBackend

object NewsFeedRepository {
    val backend = CPBackend
}
