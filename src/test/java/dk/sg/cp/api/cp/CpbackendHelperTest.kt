/*
 * Checks convert, which turns a CPSallingInfo article into a product, once with a single-price
 * campaign and once with a multi-buy campaign. Before converting, each test sets the AppSettings
 * value it depends on: the prepicked store or the app language.
 */
package dk.sg.cp.api.cp

import dk.sg.cp.AppSettings
import dk.sg.cp.DiscountPriceType
import dk.sg.cp.Lang
import dk.sg.cp.api.CPSallingInfo
import dk.sg.cp.api.CPStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CpbackendHelperTest {

    /**
     * Builds the same milk article each time, with a regular price of 12.5 and a unit price of
     * 12.0 per l; only the campaign differs.
     */
    private fun article(campaign: CPSallingInfo.Campaign?) = CPSallingInfo(CPSallingInfo.Instore(
        name = "Milk", description = "Arla", ean = "5701234", price = 12.5f, unitPrice = 12.0, unit = "l",
        deposit = CPSallingInfo.Deposit("Pant", 1.0), campaign = campaign))

    @Test
    fun singlePriceCampaignBecomesThePriceAndKeepsTheRegularOne() {
        AppSettings.defaultPrepickedStore = CPStore("Store", "s42")
        // With quantity 1, the campaign's 10 becomes price and the regular 12.5 moves to
        // campaignPrice, shown as 12,50, while the whole 10 is shown as 10,-.
        val product = convert(article(CPSallingInfo.Campaign(price = 10f, quantity = 1f, fromDate = "2024-01-01")))
        assertEquals("s42", product.storeId)
        assertEquals("Arla Milk", product.productName)
        assertEquals(DiscountPriceType.PRICE, product.discountPriceType)
        assertEquals(10f, product.price)
        assertEquals(12.5f, product.campaignPrice)
        assertEquals("12,50", product.discountPriceValueTxt)
        assertEquals("10,-", product.discountCampaignPriceValueTxt)
        assertEquals("Pris pr. l 12,-", product.pricePerUnitTxt)
        assertNull(product.pant)
    }

    @Test
    fun multiBuyCampaignGivesPriceForAmountInTheLanguage() {
        AppSettings.nettoAppLang = Lang.PL.code
        // Quantity 3 gives PRICE_FOR_AMOUNT: price keeps the regular 12.5, kr is appended to the
        // display text, and the unit line uses the Polish wording.
        val product = convert(article(CPSallingInfo.Campaign(price = 20f, quantity = 3f, displayText = "3 for 20", unitPrice = 6.5, unit = "l")))
        assertEquals(DiscountPriceType.PRICE_FOR_AMOUNT, product.discountPriceType)
        assertEquals("3 for 20 kr", product.discountPriceTxt)
        assertEquals("20,00", product.discountPriceValueTxt)
        assertEquals("3.0", product.discountPriceAmountTxt)
        assertEquals("Cena za l 6,50", product.discountPricePerUnitTxt)
        assertEquals(12.5f, product.price)
    }
}
