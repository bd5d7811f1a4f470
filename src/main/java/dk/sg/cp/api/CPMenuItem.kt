package dk.sg.cp.api

/** An entry of the server's More menu: link key, category heading, hint text. */
data class CPMenuItem(var linkKey: String? = null, var category: String? = null, var hint: String? = null)
