/*
 * Builds its content in code, a message above a Next button, and passes the button's click on to
 * the lambda set with setOnNext.
 */
package features.common.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dk.sg.cp.R

/** Asks a member without payment cards to add one before paying; Next goes on. */
class EmptyCardsBottomDialog : BottomSheetDialogFragment() {

    /**
     * Not saved with the fragment's state; after the sheet is recreated it is the no-op again
     * until setOnNext is called.
     */
    private var onNext: () -> Unit = {}

    fun setOnNext(listener: () -> Unit) {
        onNext = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 48, 48, 48)
            addView(TextView(context).apply { setText(R.string.empty_cards_message) })
            addView(Button(context).apply {
                id = R.id.btnNext
                setText(R.string.empty_cards_next)
                setOnClickListener { onNext() }
            })
        }
}
