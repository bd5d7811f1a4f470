/*
 * Feeds one receipt header with four line items to ReceiptsDetailListView and its Adapter. The
 * first test checks the flat row list the adapter derives, with typed rows for the header, items,
 * discounts, separator and totals, and the text copied into those rows. The second test lays the
 * view out in a tall window and collects every TextView's text. It then presses the action button
 * and checks the barcode image.
 */
package dk.sg.cp.features.receipts.ui.widgets

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import dk.sg.cp.AppSettings
import dk.sg.cp.R
import dk.sg.cp.api.CPAddress
import dk.sg.cp.features.receipts.model.CPReceiptDetailHeader
import dk.sg.cp.features.receipts.model.CPReceiptDetailItem
import dk.sg.cp.features.receipts.ui.widgets.ReceiptsDetailListView.Companion.ACTION
import dk.sg.cp.features.receipts.ui.widgets.ReceiptsDetailListView.Companion.CATEGORY_DISCTOUNT
import dk.sg.cp.features.receipts.ui.widgets.ReceiptsDetailListView.Companion.CATEGORY_DISCTOUNT_SPECIAL
import dk.sg.cp.features.receipts.ui.widgets.ReceiptsDetailListView.Companion.CATEGORY_OTHER
import dk.sg.cp.features.receipts.ui.widgets.ReceiptsDetailListView.Companion.DASHED_LINE
import dk.sg.cp.features.receipts.ui.widgets.ReceiptsDetailListView.Companion.END
import dk.sg.cp.features.receipts.ui.widgets.ReceiptsDetailListView.Companion.HEADER
import dk.sg.cp.features.receipts.ui.widgets.ReceiptsDetailListView.Companion.ITEM
import dk.sg.cp.features.receipts.ui.widgets.ReceiptsDetailListView.Companion.PRE_END_HEADER
import dk.sg.cp.features.receipts.ui.widgets.ReceiptsDetailListView.Companion.PRE_END_ITEM
import dk.sg.cp.features.receipts.ui.widgets.ReceiptsDetailListView.Companion.WAT
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ReceiptsDetailListViewTest {

    /**
     * The four lines cover a multi-buy discount with a breakdown, an item of type 02, a
     * discountOkoPlus discount and a discountOther discount.
     */
    private val receipt = CPReceiptDetailHeader(
        address = CPAddress("Netto", "Vesterbrogade 1", "København"), header = "01.02.2024",
        lineItems = listOf(
            CPReceiptDetailItem(articleDescription = "Milk", normalPrice = 12.5, qtyInSalesUnit = 2f, discountDescription = "2 for 20", discountPriceTxt = "-5,00", breakdownDescription = "2 x 12,50"),
            CPReceiptDetailItem(articleDescription = "Bottle deposit", itemType = "02", discountPriceTxt = "1,00"),
            CPReceiptDetailItem(articleDescription = "Organic eggs", normalPrice = 30.0, discountOkoPlus = 3.0, discountOkoPlusPriceTxt = "-3,00"),
            CPReceiptDetailItem(articleDescription = "Bread", normalPrice = 20.0, discountOther = 2.0, discountOtherPriceTxt = "-2,00")
        ),
        memberDiscountTxt = "You saved 10,00", salesTotalTxt = "56,50", barcode = "0123456789", barcodeTxt = "0123456789"
    )

    @Test
    fun rowsFollowTheReceiptLinesTheirDiscountsAndTheTotals() {
        val adapter = ReceiptsDetailListView.Adapter()
        adapter.setData(receipt.lineItems!!, receipt)
        val types = adapter.currentItems.map { it.row.type }
        // Traced against receipt, an action row and the address header come first. Milk gives ITEM
        // then CATEGORY_DISCTOUNT, and the type 02 line gives a single CATEGORY_OTHER row. Eggs
        // and bread each give ITEM then CATEGORY_DISCTOUNT_SPECIAL. A dashed line, the pre-end
        // header, two pre-end items, WAT and END close the list.
        assertEquals(listOf(ACTION, HEADER, ITEM, CATEGORY_DISCTOUNT, CATEGORY_OTHER, ITEM, CATEGORY_DISCTOUNT_SPECIAL,
            ITEM, CATEGORY_DISCTOUNT_SPECIAL, DASHED_LINE, PRE_END_HEADER, PRE_END_ITEM, PRE_END_ITEM, WAT, END), types)
        // The header row joins the address's three parts with newlines.
        assertEquals("Netto\nVesterbrogade 1\nKøbenhavn", adapter.currentItems[1].row.header)
        // Milk's discount row carries the breakdown upper-cased, so "2 x 12,50" becomes "2 X
        // 12,50".
        assertEquals("2 X 12,50", adapter.currentItems[3].row.breakdownDescription)
        // Index 8 is bread's special-discount row, which carries its discountOther text.
        assertEquals("-2,00", adapter.currentItems[8].row.discountOtherPriceTxt)
    }

    /**
     * A 4000dp tall window lets all rows fit on screen at once when the view is laid out.
     */
    @Test
    @Config(qualifiers = "w400dp-h4000dp")
    fun showsTheLinesTheRefundButtonAndTheBarcode() {
        AppSettings.hasCards = true
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = ReceiptsDetailListView(activity)
        activity.setContentView(list)
        var refunded: CPReceiptDetailItem? = null
        list.onRefunderClicked = { refunded = it }
        list.setData(receipt)
        ShadowLooper.idleMainLooper()

        val texts = (0 until list.childCount).flatMap { texts(list.getChildAt(it)) }
        // Subtracting the found texts leaves only expected strings that appear nowhere, and extra
        // texts in the view do not fail the test. "12.50" is Milk's normal price formatted with a
        // point, unlike the comma texts copied from the receipt.
        assertEquals(emptyList<String>(), listOf("Milk", "12.50", "2 X 12,50", "-5,00", "Bottle deposit", "-3,00", "-2,00", "56,50", "0123456789", "You saved 10,00") - texts)
        list.findViewById<View>(R.id.actionBtn).performClick()
        ShadowLooper.idleMainLooper()
        // The refund callback receives the item behind the action row, whose type is ACTION.
        assertEquals(ACTION, refunded?.type)
        // A non-null drawable shows that an image was set for the barcode.
        assertNotNull((list.findViewById<ImageView>(R.id.barcode)).drawable)
    }

    /**
     * Collects texts depth-first in child order; views that are neither a TextView nor a ViewGroup
     * add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
