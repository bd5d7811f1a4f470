/*
 * Shows a no-network message in a bottom sheet built in code and tells its host through
 * onCancelled when the user cancels it.
 */
package dk.sg.cp.features.pricescanner.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dk.sg.cp.R

/** A bottom sheet that tells the user there is no network; closing it calls onCancelled. */
class NetworkStateFragmentBtm : BottomSheetDialogFragment() {

    var onCancelled: () -> Unit = {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(requireContext()).apply {
            setText(R.string.no_network_message)
            // These values are raw pixels, as setPadding takes them.
            setPadding(48, 48, 48, 48)
        }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Runs on cancel, such as back or a tap outside, not when the sheet is dismissed in code.
        onCancelled()
    }
}
