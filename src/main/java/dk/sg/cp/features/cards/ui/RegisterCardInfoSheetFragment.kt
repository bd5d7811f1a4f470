package dk.sg.cp.features.cards.ui

import dk.sg.cp.R
import dk.sg.cp.features.offers.ui.TwoButtonSheet

/** Tells a member without a payment card that the offer needs one, and offers to add it. */
class RegisterCardInfoSheetFragment : TwoButtonSheet(R.string.offers_card_message, R.string.offers_card_add, R.string.cancel) {
    fun setOnConfirm(listener: () -> Unit) = confirmWith(listener)
}
