/*
 * The leaflet tab's list. When the view is created it fetches the feed for an empty id and, if a
 * store is picked, that store's feed, then lists the titles. A tap adds a details fragment for
 * that feed into the child container, and its onQuit removes it again.
 */
package dk.sg.cp.features.newsfeed.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.lifecycle.lifecycleScope
import dk.sg.cp.AppSettings
import dk.sg.cp.R
import dk.sg.cp.api.CPNewsFeed
import dk.sg.cp.features.newsfeed.fetchNewsFeeds
import kotlinx.coroutines.launch
import moxy.MvpAppCompatFragment

/**
 * The leaflet tab: the general news feed and the picked store's; a tap opens the item's details,
 * which close by their button or a swipe.
 */
class NewsFeedsFragment : MvpAppCompatFragment() {

    /**
     * Kept in step with the adapter's rows, so a tapped position indexes the matching feed.
     */
    private var feeds: List<CPNewsFeed> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_news_feeds, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<ListView>(R.id.newsList)
        list.setOnItemClickListener { _, _, position, _ ->
            val details = NewsFeedDetailsFragment()
            details.cpNewsFeed = feeds[position]
            // Removes the same instance that was added, so the list stays underneath it.
            details.onQuit = { childFragmentManager.beginTransaction().remove(details).commit() }
            childFragmentManager.beginTransaction().add(R.id.newsDetails, details).commit()
        }
        viewLifecycleOwner.lifecycleScope.launch {
            val storeId = AppSettings.defaultPrepickedStore.id
            // The store's items follow the general ones. If either fetch throws, the whole list
            // falls back to empty.
            feeds = runCatching { fetchNewsFeeds("").newsFeeds + (storeId?.let { fetchNewsFeeds(it).newsFeeds } ?: emptyList()) }
                .getOrDefault(emptyList())
            // Each row shows myStoreTitle, or newTitleTxt when that is empty, or an empty string
            // when newTitleTxt is null.
            list.adapter = ArrayAdapter(view.context, android.R.layout.simple_list_item_1,
                feeds.map { it.myStoreTitle.ifEmpty { it.newTitleTxt ?: "" } })
        }
    }
}
