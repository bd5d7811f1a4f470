/*
 * Loads the user's receipts once the view exists and lists one text row per receipt. A tap hides
 * the list and shows that receipt in the detail view. The receipts field links the two steps: the
 * load fills it and the click reads it by position.
 */
package dk.sg.cp.features.receipts.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.lifecycle.lifecycleScope
import dk.sg.cp.R
import dk.sg.cp.api.cp.CPApi
import dk.sg.cp.ext.setVisible
import dk.sg.cp.extensions.awaitWithParsedError
import dk.sg.cp.features.receipts.model.CPReceiptDetailHeader
import dk.sg.cp.features.receipts.ui.widgets.ReceiptsDetailListView
import kotlinx.coroutines.launch
import moxy.MvpAppCompatFragment

/**
 * The receipts tab: the user's receipts by store and date; a tap shows the receipt's detail list.
 */
class ReceiptsFragment : MvpAppCompatFragment() {

    private var receipts: List<CPReceiptDetailHeader> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_receipts, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<ListView>(R.id.receiptsList)
        val details = view.findViewById<ReceiptsDetailListView>(R.id.receiptDetails)
        // Rows are built from receipts in the same order, so the clicked position indexes the
        // receipt that row shows.
        list.setOnItemClickListener { _, _, position, _ ->
            details.setData(receipts[position])
            list.setVisible(false)
            details.setVisible(true)
        }
        viewLifecycleOwner.lifecycleScope.launch {
            receipts = try {
                awaitWithParsedError(CPApi.service().receipts())
            } catch (e: Exception) {
                // Any failure leaves the list with no rows, and no error is shown.
                emptyList()
            }
            list.adapter = ArrayAdapter(view.context, android.R.layout.simple_list_item_1,
                receipts.map { "${it.address?.brand ?: ""} ${it.header ?: ""}\n${it.salesTotalTxt ?: ""}" })
        }
    }
}
