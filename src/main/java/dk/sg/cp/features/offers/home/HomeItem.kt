/*
 * Describes the home list's rows for FlexibleAdapter. A row's type is its layout resource, so one
 * value picks the layout, the view holder class and how the row is bound. Punch card rows carry
 * HomePunchCardData, which their holder reads through set(this). Offers rows get a plain holder
 * whose button forwards to the HomeListAdapter.
 */
package dk.sg.cp.features.offers.home

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import dk.sg.cp.R
import dk.sg.cp.api.CPPunchCard
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder

/**
 * The punch cards the home row shows, or the error of their feed.
 */
class HomePunchCardData(val punchCards: List<CPPunchCard> = emptyList(), val isError: Boolean = false)

/**
 * A row of the home list: the offers entry, the punch cards or the seasonal image.
 */
class HomeItem(val type: Int, var punchCardData: HomePunchCardData? = null) : AbstractFlexibleItem<RecyclerView.ViewHolder>() {

    override fun getLayoutRes() = type

    /**
     * Only PUNCH_CARDS and SEASON_IMAGE get their own holder classes; OFFERS, like any other type,
     * gets an empty FlexibleViewHolder.
     */
    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>): RecyclerView.ViewHolder = when (type) {
        PUNCH_CARDS -> HomeItemPunchCardsViewHolder(view, adapter)
        SEASON_IMAGE -> HomeItemSeasonImageViewHolder(view, adapter)
        else -> object : FlexibleViewHolder(view, adapter) {}
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>, holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // The else branch serves offers rows and casts the adapter, so a HomeItem must sit in a
        // HomeListAdapter.
        when (holder) {
            is HomeItemPunchCardsViewHolder -> holder.set(this)
            is HomeItemSeasonImageViewHolder -> holder.set()
            else -> holder.itemView.findViewById<TextView>(R.id.viewBtnSeeAllOffers)
                .setOnClickListener { (adapter as HomeListAdapter).viewBtnSeeAllOffers() }
        }
    }

    /**
     * Two items with the same type are equal whatever their punchCardData. hashCode also uses
     * type, which keeps the two consistent.
     */
    override fun equals(other: Any?) = (other as? HomeItem)?.type == type

    override fun hashCode() = type

    companion object {
        val OFFERS = R.layout.home_item_offers
        val PUNCH_CARDS = R.layout.home_item_punch_cards
        val SEASON_IMAGE = R.layout.home_item_season_image
    }
}
