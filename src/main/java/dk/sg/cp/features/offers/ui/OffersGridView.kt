/*
 * Shows membership offers in a two-column grid. setData swaps the inner adapter's list and redraws
 * every row. Each bound row shows the offer's title, formatted price and image, and forwards taps
 * to the view's listeners, which the adapter can read because it is an inner class.
 */
package dk.sg.cp.features.offers.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dk.sg.cp.GlideApp
import dk.sg.cp.data.CPMembershipOffer
import dk.sg.cp.databinding.ViewListOffersgridOfferBinding
import dk.sg.cp.helpers.PriceFormatter

/**
 * The membership offers in two columns: a tap on an offer selects it, its add button adds it.
 */
class OffersGridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    var onAddOfferSelected: (CPMembershipOffer) -> Unit = {}
    var onOfferSelected: (CPMembershipOffer) -> Unit = {}
    var onLoginRequested: () -> Unit = {}
    var onNoCardsButton: () -> Unit = {}

    var adapter = Adapter()

    init {
        layoutManager = GridLayoutManager(context, 2)
        // The adapter is attached once here; the grid shows whatever list it holds.
        setAdapter(adapter)
    }

    fun setData(offers: List<CPMembershipOffer>) {
        adapter.offers = offers
        // Redraws all rows, because no per-row change is computed.
        adapter.notifyDataSetChanged()
    }

    /**
     * An empty list leaves the grid with no rows.
     */
    fun setEmptyData() = setData(emptyList())

    inner class Adapter : RecyclerView.Adapter<Holder>() {
        var offers: List<CPMembershipOffer> = emptyList()

        override fun getItemCount() = offers.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(ViewListOffersgridOfferBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val offer = offers[position]
            with(holder.binding) {
                viewOfferTitle.text = offer.title
                viewOfferPrice.text = PriceFormatter().formatMembershipDiscountPrice(offer)
                GlideApp.with(viewOfferImage).load(offer.imageUrl).into(viewOfferImage)
                // Each row's lambdas capture the offer bound at that position, and a rebind
                // replaces them, so a recycled row never reports its earlier offer.
                root.setOnClickListener { onOfferSelected(offer) }
                viewBtnAddOffer.setOnClickListener { onAddOfferSelected(offer) }
            }
        }
    }

    class Holder(val binding: ViewListOffersgridOfferBinding) : ViewHolder(binding.root)
}
