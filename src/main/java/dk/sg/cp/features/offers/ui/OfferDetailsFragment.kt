/*
 * Fills the offer details screen from offer once the view exists and routes the close button to
 * onClose.
 */
package dk.sg.cp.features.offers.ui

import android.os.Bundle
import android.view.View
import dk.sg.cp.BaseFragment
import dk.sg.cp.GlideApp
import dk.sg.cp.data.CPMembershipOffer
import dk.sg.cp.databinding.FragmentOfferDetailsBinding
import dk.sg.cp.helpers.PriceFormatter

/** One membership offer: its picture, title, price and discount; the close button calls onClose. */
class OfferDetailsFragment : BaseFragment<FragmentOfferDetailsBinding>(FragmentOfferDetailsBinding::inflate) {
    /**
     * Must be set before the view is created, because reading it in onViewCreated while it is
     * unset throws.
     */
    lateinit var offer: CPMembershipOffer
    var onClose: () -> Unit = {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.run {
            viewOfferTitle.text = offer.title
            viewOfferPrice.text = PriceFormatter().formatMembershipDiscountPrice(offer)
            viewOfferDiscountInfo.text = offer.discountTxt
            GlideApp.with(viewOfferImage).load(offer.imageUrl).into(viewOfferImage)
            // The click reads onClose when it happens, so a listener set after the view is built
            // still runs.
            viewBtnCloseOfferDetails.setOnClickListener { onClose() }
        }
    }
}
