package dk.sg.cp.data

/** A search suggestion: the query text, its id, the product types it filters on and the matched words. */
class CPProductSuggestion {
    var name: String = ""
    var id: String = ""
    var filterCategories: List<String> = emptyList()
    var matchingWords: List<String> = emptyList()
}
