/*
 * A pair of a facet key and its label.
 */
package dk.sg.cp.api.algolia

data class FacetInfo(val key: String, val label: String)
