// Stand-in for two Query setters that algoliasearch-android 3.20.11 lacks: they set the search parameters by name.
package dk.sg.cp.api.algolia

import com.algolia.search.saas.Query

fun Query.setEnablePersonalization(enabled: Boolean): Query = set("enablePersonalization", enabled)

fun Query.setClickAnalytics(enabled: Boolean): Query = set("clickAnalytics", enabled)
