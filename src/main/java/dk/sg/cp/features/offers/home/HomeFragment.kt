/*
 * Shows the home tab as one vertical list. It starts with the offers and seasonal image rows. When
 * BrandingUtil.isShowPunchCards() is true, it then loads the punch cards in a coroutine and
 * inserts their row between the two.
 */
package dk.sg.cp.features.offers.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dk.sg.cp.helpers.BrandingUtil
import dk.sg.cp.repository.PunchCardsRepository
import kotlinx.coroutines.launch
import moxy.MvpAppCompatFragment

/**
 * The home tab: the offers entry, the member's punch cards (when BrandingUtil shows them) and the
 * seasonal image.
 */
class HomeFragment : MvpAppCompatFragment() {

    val adapter = HomeListAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).also {
            it.layoutManager = LinearLayoutManager(inflater.context)
            it.adapter = adapter
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Both fixed rows go in at once, so the list never waits for the punch card load.
        adapter.updateDataSet(listOf(HomeItem(HomeItem.OFFERS), HomeItem(HomeItem.SEASON_IMAGE)))
        if (BrandingUtil.isShowPunchCards()) viewLifecycleOwner.lifecycleScope.launch {
            // Any failure of the load becomes a row with isError set, so the punch card row is
            // added even when the feed fails.
            val data = runCatching { HomePunchCardData(PunchCardsRepository[true]) }.getOrElse { HomePunchCardData(isError = true) }
            // Index 1 puts the row after the offers row and before the seasonal image row.
            adapter.addItem(1, HomeItem(HomeItem.PUNCH_CARDS, data))
        }
    }
}
