package dk.sg.cp.api

/**
 * The news feeds the backend sends for the general feed or one store.
 */
data class CPNewsResponse(var newsFeeds: List<CPNewsFeed> = emptyList())

/**
 * A news item: its titles, header image, expiry label ("true" shows it) and its content blocks.
 */
data class CPNewsFeed(
    var id: String = "",
    var myStoreTitle: String = "",
    var newTitleTxt: String? = null,
    var imageUrl: String = "",
    var showExpiryLabel: String? = null,
    var expiryDateTxt: String? = null,
    var content: List<CPNewsFeedContent> = emptyList()
)

/**
 * One block of a news item: "text", "image" or "video", with its page colour as hex without "#".
 */
data class CPNewsFeedContent(
    var contentType: String? = null,
    var text: String? = null,
    var url: String? = null,
    var backgroundColor: String = "",
    var showExpiryLabel: String? = null,
    var expiryDateTxt: String? = null
)
