/*
 * Lists an offer's variants vertically. The anonymous adapter reads the private variants list,
 * which setData replaces before redrawing. Each row's add button hands that row's variant to
 * onVariantSelected.
 */
package dk.sg.cp.features.offers.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dk.sg.cp.data.CPMembershipOffer
import dk.sg.cp.databinding.ViewListVariantsOfferPriceModeBinding

/**
 * The variants of an offer, one row each; a row's add button picks that variant.
 */
class OffersVariantsList @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    /**
     * Read at click time, so it can be set before or after setData.
     */
    var onVariantSelected: (CPMembershipOffer) -> Unit = {}

    private var variants: List<CPMembershipOffer> = emptyList()

    init {
        layoutManager = LinearLayoutManager(context)
        adapter = object : Adapter<Holder>() {
            override fun getItemCount() = variants.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                Holder(ViewListVariantsOfferPriceModeBinding.inflate(LayoutInflater.from(parent.context), parent, false))

            override fun onBindViewHolder(holder: Holder, position: Int) {
                val variant = variants[position]
                holder.binding.viewOfferTitle.text = variant.title
                holder.binding.viewOfferPrice.text = variant.priceTxt
                // The lambda captures the variant at this position, so a recycled row reports the
                // variant it now shows.
                holder.binding.viewBtnAddOffer.setOnClickListener { onVariantSelected(variant) }
            }
        }
    }

    fun setData(list: List<CPMembershipOffer>) {
        variants = list
        // Redraws every row after the swap; with an empty list the view shows no rows.
        adapter?.notifyDataSetChanged()
    }

    class Holder(val binding: ViewListVariantsOfferPriceModeBinding) : ViewHolder(binding.root)
}
