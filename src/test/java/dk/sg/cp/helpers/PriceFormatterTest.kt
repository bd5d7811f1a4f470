/*
 * Formats membership offer prices, discount badges and search prices with PriceFormatter into a
 * TextView. Each test checks the text, the spans and the templates filled from
 * AppSettings.translations. formatPrice and formatMembershipDiscount return spannables that the
 * test inspects, while the other calls are checked through the view's text.
 */
package dk.sg.cp.helpers

import android.widget.TextView
import dk.sg.cp.App
import dk.sg.cp.AppSettings
import dk.sg.cp.components.UpperTextSpan
import dk.sg.cp.data.CPMembershipOffer
import dk.sg.cp.extensions.CustomTypefaceSpan
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PriceFormatterTest {

    private val formatter = PriceFormatter()
    private val view = TextView(App.self)

    @Test
    fun offerPriceRaisesTheCentsAndGroupsShowTheQuantity() {
        AppSettings.translations = mapOf("PriceBadge_Discount_Many_Items" to "%s for %s")
        val single = formatter.formatPrice(view, CPMembershipOffer(price = 12.5))
        // 12.5 becomes "1250": the separator is dropped and the cents get an UpperTextSpan
        // starting at index 2, after the two whole digits.
        assertEquals("1250", single.toString())
        val cents = single.getSpans(0, single.length, UpperTextSpan::class.java).single()
        assertEquals(2, single.getSpanStart(cents))

        formatter.formatPrice(view, CPMembershipOffer(price = 20.0, minimumQuantity = 3))
        // With minimumQuantity 3 the "%s for %s" template is filled with the quantity and the
        // price, and a whole price shows as "20,-".
        assertEquals("3 for 20,-", view.text.toString())
    }

    @Test
    fun percentDiscountFillsTheTranslatedBadgeInThePriceFont() {
        AppSettings.translations = mapOf("PriceBadge_Discount_Percent" to "Save %s%%")
        val offer = CPMembershipOffer(discountType = "percent", discount = 25.4, price = 10.0, hidePrice = false)
        val badge = formatter.formatMembershipDiscount(view, offer)
        // A discount of 25.4 percent shows as 25, and %% in the template gives a literal percent
        // sign.
        assertEquals("Save 25%", badge.toString())
        val font = badge.getSpans(0, badge.length, CustomTypefaceSpan::class.java).single()
        // Only the number and the percent sign carry the price typeface, not the surrounding
        // template words.
        assertEquals("25%", badge.subSequence(badge.getSpanStart(font), badge.getSpanEnd(font)).toString())
        // Formatting the badge also limits the view to a single line.
        assertEquals(1, view.maxLines)
    }

    @Test
    fun searchPricesInHundredthsAndDiscountText() {
        formatter.formatAlgoliaPrice(view, 199500)
        // 199500 hundredths are 1995 whole, shown with a point for thousands and ",-" for no
        // cents; a price of 0 gives empty text.
        assertEquals("1.995,-", view.text.toString())
        formatter.formatAlgoliaPrice(view, 0)
        assertEquals("", view.text.toString())

        AppSettings.translations = mapOf("S50f_Discount" to "Spar %s")
        formatter.formatDiscount(view, 1250)
        // 1250 hundredths print as 12,50 with a decimal comma.
        assertEquals("Spar 12,50", view.text.toString())
    }

    @Test
    fun priceDiscountsShowTheAmountOffAndMultiBuysTheQuantity() {
        AppSettings.translations = mapOf("PriceBadge_Discount_MaxPercent" to "Save %s", "PriceBadge_Discount_Many_Items" to "%s for %s")
        val off = formatter.formatMembershipDiscount(view, CPMembershipOffer(discountType = "price", discount = 5.0))
        // A price discount of 5.0 fills the max-percent template as "5.-". A price_for_amount
        // discount uses the many-items template with quantity 3 and "30,-".
        assertEquals("Save 5.-", off.toString())
        val group = formatter.formatMembershipDiscount(view, CPMembershipOffer(discountType = "price_for_amount", discount = 30.0, minimumQuantity = 3))
        assertEquals("3 for 30,-", group.toString())
    }
}
