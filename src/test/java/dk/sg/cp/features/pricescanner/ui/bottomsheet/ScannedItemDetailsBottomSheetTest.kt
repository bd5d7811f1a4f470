/*
 * Builds a product with convert from a CPSallingInfo that has an in-store price and a campaign,
 * and passes it to ScannedItemDetailsBottomSheet under PRODUCT_KEY. It checks the name, barcode,
 * store and price shown. It also checks that the add button hands the product to
 * onAddToShoppingList.
 */
package dk.sg.cp.features.pricescanner.ui.bottomsheet

import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import dk.sg.cp.AppSettings
import dk.sg.cp.api.CPSallingInfo
import dk.sg.cp.api.CPStore
import dk.sg.cp.api.cp.convert
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ScannedItemDetailsBottomSheetTest {

    @Test
    fun showsTheScannedProductAndItsPrice() {
        AppSettings.defaultPrepickedStore = CPStore("Netto Vesterbro", "s1")
        AppSettings.translations = mapOf("S61_BarcodeTextPrefix" to "EAN")
        // Normal price 12.5 with a campaign price of 10 for a quantity of 1; the top price text is
        // expected to contain the campaign's 10.
        val product = convert(CPSallingInfo(CPSallingInfo.Instore(name = "Milk", description = "Arla", ean = "5701234567890", price = 12.5f, campaign = CPSallingInfo.Campaign(price = 10f, quantity = 1f))))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val sheet = ScannedItemDetailsBottomSheet()
        sheet.arguments = bundleOf(ScannedItemDetailsBottomSheet.PRODUCT_KEY to product)
        var added: Any? = null
        sheet.onAddToShoppingList = { added = it }
        sheet.show(activity.supportFragmentManager, "sheet")
        ShadowLooper.idleMainLooper()

        // The name is expected as the description followed by the name, joined by a space.
        assertEquals("Arla Milk", sheet.binding.viewTextProductName.text.toString())
        // The translated prefix and the EAN are joined by a space.
        assertEquals("EAN 5701234567890", sheet.binding.viewTextBarcode.text.toString())
        assertEquals("Netto Vesterbro", sheet.binding.viewBtnCurrentStore.text.toString())
        assertEquals(true, sheet.binding.viewTextNormalPriceTop.text.contains("10"))
        sheet.binding.btnAddToShoppingList.performClick()
        // The callback receives a product equal to the one put in the arguments.
        assertEquals(product, added)
    }
}
