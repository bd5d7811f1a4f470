package sdk

import android.view.View
import android.widget.TextView
import dk.sg.cp.R

/** Shows the basket's item count in the scanner's totals footer. */
fun updateTotalsWidget(footerRoot: View, totalQuantity: Int) {
    footerRoot.findViewById<TextView>(R.id.ScanPaymentTotalItems1)?.text =
        "$totalQuantity ${footerRoot.context.getString(R.string.S52_AmountPicker_Dialog_Stk)}"
}
