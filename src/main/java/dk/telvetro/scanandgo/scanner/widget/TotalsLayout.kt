/*
 * Shows the basket summary bar: the total line, the item count text, and a checkout button that
 * callers can enable, relabel, recolor and click. updateTotals is the main entry point. It hides
 * everything for an empty basket; otherwise it fills the total using the stored or default
 * currency symbol. It picks one of two item-count layouts, depending on whether the inflated
 * layout shows the second text view.
 */
package dk.telvetro.scanandgo.scanner.widget

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import dk.telvetro.scanandgo.scanner.R
import dk.telvetro.scanandgo.scanner.ScannerPreferences
import dk.telvetro.scanandgo.scanner.databinding.ViewScanTotalsBinding
import dk.telvetro.scanandgo.scanner.widget.basket.formatMoneyAmount

class TotalsLayout @JvmOverloads
constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val binding: ViewScanTotalsBinding

    init {
        orientation = HORIZONTAL
        // This must run before supportsExtraText below, because property initializers and init
        // blocks execute in declaration order.
        binding = ViewScanTotalsBinding.inflate(
                LayoutInflater.from(context),
                this,
                true
        )
    }

    // Decided once from the inflated layout's initial visibility
    val supportsExtraText: Boolean = binding.ScanPaymentTotalItems2.visibility == View.VISIBLE

    // With hasNotSyncedItems, "..." replaces the amount, giving for example "<total label>
    // <symbol> ...".
    fun updateTotals(count: Int, total: Long, hasNotSyncedItems: Boolean = false) {
        // Zero items hides the total, both count texts and the checkout button.
        if (count == 0) {
            binding.ScanPaymentTotal.visibility = View.GONE
            binding.ScanPaymentTotalItems1.visibility = View.GONE
            binding.ScanPaymentTotalItems2.visibility = View.GONE
            binding.ScanPaymentButton.visibility = View.GONE
        } else {
            binding.ScanPaymentTotal.visibility = View.VISIBLE
            binding.ScanPaymentTotalItems1.visibility = View.VISIBLE
            binding.ScanPaymentTotalItems2.visibility = if(supportsExtraText) View.VISIBLE else View.GONE
            binding.ScanPaymentButton.visibility = View.VISIBLE

            binding.ScanPaymentTotal.text = "%s %s %s".format(context.getString(R.string.Scan_PaymentPanelTotal),
                    currencySymbol, if (hasNotSyncedItems) "..." else formatMoneyAmount(total))

            if (supportsExtraText) {
                // Chooses between the two hard-coded wordings by checking whether the singular
                // resource contains "var". For example, count 3 without "var" gives "3 items" and
                // "in the basket".
                val hasVar = context.getString(R.string.Scan_PaymentPanelItem_One).contains("var")
                if (count == 1) {
                    binding.ScanPaymentTotalItems1.text = if (hasVar) "1 vare" else "1 item"
                    binding.ScanPaymentTotalItems2.text = if (hasVar) "i kurven" else "in the basket"
                } else {
                    binding.ScanPaymentTotalItems1.text = if (hasVar) "%d varer".format(count) else "%d items".format(count)
                    binding.ScanPaymentTotalItems2.text = if (hasVar) "i kurven" else "in the basket"
                }
            } else {
                // Without the second text view, the whole count comes from resources as HTML. The
                // plural form has the count substituted, so 4 fills the format's %d with 4.
                binding.ScanPaymentTotalItems1.text = Html.fromHtml(if (count == 1) {
                    context.getString(R.string.Scan_PaymentPanelItem_One)
                } else {
                    String.format(context.getString(R.string.Scan_PaymentPanelItem_Other), count)
                })
            }
        }
    }

    private val currencySymbol: String
        get() {
            // The return inside let exits the getter directly, so an empty stored symbol yields
            // the resource default.
            return ScannerPreferences.currencySymbol.let {
                if (it.isEmpty()) {
                    // Set to the default
                    return context.getString(R.string.Common_dkkWithDot)
                } else {
                    it
                }
            }
        }

    fun grayOutBottomBar(color: Int) {
        binding.ScanPaymentTotal.setTextColor(color)
    }

    // Attaches the callback to the checkout button, not to this layout.
    fun setOnClickListener(onClickListener: () -> Unit = {}) {
        binding.ScanPaymentButton.setOnClickListener {
            onClickListener()
        }
    }

    fun setCheckoutEnabled(enabled: Boolean) {
        binding.ScanPaymentButton.isEnabled = enabled
    }

    @Suppress("UnnecessaryVariable")
    fun setLeftMargin(value: Int) {
        val params = binding.ScanTotalLayout.layoutParams
        // The cast throws if the parent layout does not give ScanTotalLayout margin params. The
        // existing params object is changed in place.
        params as ViewGroup.MarginLayoutParams
        params.leftMargin = value
    }

    fun performCheckoutClick() {
        binding.ScanPaymentButton.performClick()
    }

    fun setCheckoutText(value: String) {
        binding.ScanPaymentButton.text = value
    }
}
