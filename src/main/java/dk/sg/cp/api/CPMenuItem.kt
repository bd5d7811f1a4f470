package dk.sg.cp.api

/**
 * An entry of the server's More menu: the link key says what it opens, the category heads its
 * group, the hint shows under some rows, and url is the page a plain link opens.
 */
data class CPMenuItem(
    var linkKey: String? = null,
    var title: String? = null,
    var category: String? = null,
    var hint: String? = null,
    var url: String? = null
)
