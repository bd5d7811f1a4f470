/*
 * Builds the offers' bottom sheets. TwoButtonSheet inflates one layout, fills it from three string
 * resource ids and routes its buttons to two listeners; its subclasses set these under names that
 * fit their use. AddOfferSheetFragment builds its view in code and passes the variant picked in an
 * OffersVariantsList to its add listener.
 */
package dk.sg.cp.features.offers.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dk.sg.cp.R
import dk.sg.cp.data.CPMembershipOffer

/**
 * A bottom sheet with a message and two buttons, the first confirming and the second cancelling.
 */
open class TwoButtonSheet(private val message: Int, private val confirm: Int, private val cancel: Int) : BottomSheetDialogFragment() {
    private var onConfirm: () -> Unit = {}
    private var onCancel: () -> Unit = {}

    /**
     * Protected, so only subclasses set the confirm action, under their own method names.
     */
    protected fun confirmWith(listener: () -> Unit) { onConfirm = listener }

    fun setOnCancel(listener: () -> Unit) { onCancel = listener }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.sheet_two_buttons, container, false).apply {
            findViewById<TextView>(R.id.sheetMessage).setText(message)
            // Each click reads the listener field at click time, so a listener set after
            // onCreateView is still the one called; unset, a button does nothing.
            findViewById<Button>(R.id.sheetConfirm).apply { setText(confirm); setOnClickListener { onConfirm() } }
            findViewById<Button>(R.id.sheetCancel).apply { setText(cancel); setOnClickListener { onCancel() } }
        }
}

/** Asks a signed-out user to log in to see an offer. */
class NotLoggedInSheetFragment : TwoButtonSheet(R.string.offers_login_message, R.string.offers_login, R.string.cancel) {
    /**
     * The confirm button, labelled with offers_login, runs this listener.
     */
    fun setOnUpdate(listener: () -> Unit) = confirmWith(listener)
}

/** Asks a signed-out user to sign up now or later. */
class SignupBottomSheetDialogFragment : TwoButtonSheet(R.string.offers_login_message, R.string.offers_signup_now, R.string.offers_signup_later) {
    fun setOnSignupNow(listener: () -> Unit) = confirmWith(listener)
    /**
     * The cancel button, labelled offers_signup_later, runs this listener.
     */
    fun setOnSignupLater(listener: () -> Unit) = setOnCancel(listener)
}

/**
 * Picks one variant of an offer to add to the shopping list.
 */
class AddOfferSheetFragment : BottomSheetDialogFragment() {
    private var onAddOffer: (CPMembershipOffer) -> Unit = {}
    private var onCancel: () -> Unit = {}
    private var offer: CPMembershipOffer? = null

    fun setOnAddOffer(listener: (CPMembershipOffer) -> Unit) { onAddOffer = listener }

    fun setOnCancel(listener: () -> Unit) { onCancel = listener }

    /**
     * Read in onCreateView. Without it the title is empty and the variant list has no rows.
     */
    fun attachOffer(offer: CPMembershipOffer) { this.offer = offer }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { text = offer?.title })
            addView(OffersVariantsList(context).apply {
                id = R.id.viewOfferVariantsList
                setData(offer?.variants ?: emptyList())
                // A picked variant is itself a CPMembershipOffer and goes to onAddOffer as it is.
                onVariantSelected = { onAddOffer(it) }
            })
            addView(Button(context).apply { setText(R.string.cancel); setOnClickListener { onCancel() } })
        }
}
