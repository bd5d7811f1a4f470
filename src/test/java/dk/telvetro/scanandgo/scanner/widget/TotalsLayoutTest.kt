/*
 * Builds a TotalsLayout over the real application and checks the text and visibility of its total,
 * item-count and payment-button views after updateTotals. The currency symbol stored in
 * ScannerPreferences is reset before each test, and one test sets its own.
 */
package dk.telvetro.scanandgo.scanner.widget

import android.view.View
import android.widget.TextView
import dk.telvetro.scanandgo.scanner.R
import dk.telvetro.scanandgo.scanner.ScannerLibrary
import dk.telvetro.scanandgo.scanner.ScannerPreferences
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TotalsLayoutTest {

    private lateinit var totals: TotalsLayout

    @Before
    fun start() {
        ScannerLibrary.init(RuntimeEnvironment.getApplication())
        // With an empty stored symbol, the expected text below shows "kr.", so the layout is
        // expected to fall back to that symbol.
        ScannerPreferences.currencySymbol = ""
        totals = TotalsLayout(RuntimeEnvironment.getApplication())
    }

    private fun text(id: Int) = totals.findViewById<TextView>(id).text.toString()
    private fun visibility(id: Int) = totals.findViewById<View>(id).visibility

    @Test
    fun showsTheTotalAsMoneyAndTheItemCount() {
        // The total is given in minor units. 123456 is expected as "1.234,56", with a dot grouping
        // thousands and a comma before the two decimals.
        totals.updateTotals(3, 123456)
        assertEquals("Total kr. 1.234,56", text(R.id.ScanPaymentTotal))
        assertEquals("3 items in the basket", text(R.id.ScanPaymentTotalItems1))
        assertEquals(View.VISIBLE, visibility(R.id.ScanPaymentButton))
    }

    @Test
    fun unsyncedItemsHideTheAmountAndAnEmptyBasketHidesTheBar() {
        ScannerPreferences.currencySymbol = "DKK"
        totals.updateTotals(1, 995, hasNotSyncedItems = true)
        // When items are not synced, "..." stands in for the amount, and the stored symbol "DKK"
        // is shown instead of the fallback.
        assertEquals("Total DKK ...", text(R.id.ScanPaymentTotal))
        // A count of 1 takes the singular "item"; the count of 3 above took "items".
        assertEquals("1 item in the basket", text(R.id.ScanPaymentTotalItems1))

        // A count of zero hides both the total and the payment button, whatever they showed
        // before.
        totals.updateTotals(0, 0)
        assertEquals(View.GONE, visibility(R.id.ScanPaymentTotal))
        assertEquals(View.GONE, visibility(R.id.ScanPaymentButton))
    }
}
