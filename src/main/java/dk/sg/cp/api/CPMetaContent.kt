/*
 * Data holder for banner link content; only linkKey and bannerName are non-null.
 */
package dk.sg.cp.api

data class CPMetaContent(
    var link: String?,
    var webviewUrl: String?,
    var linkKey: String,
    var bannerName: String,
    var webviewTitle: String?
)
