/*
 * Shows the details of one scanned product in a bottom sheet dialog, with the product passed in
 * through the fragment arguments. When the view is created, fillProductDetails fills the name,
 * unit price, volume and barcode, then lays out prices in one of two ways: fillTopPriceGroup or
 * fillLeftPriceGroup, chosen by a branding check. The buttons do no work of their own and only
 * call the lambda properties that the host assigns. The current store label is set again on every
 * resume. Campaign and date rows are shown only when the new price scanner is enabled.
 */
package dk.sg.cp.features.pricescanner.ui.bottomsheet

import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import dk.sg.cp.AppSettings
import dk.sg.cp.BaseBottomSheetDialogFragment
import dk.sg.cp.DiscountPriceType
import dk.sg.cp.R
import dk.sg.cp.api.CPProductInfo
import dk.sg.cp.databinding.FragmentScannedItemDetailsBottomSheetBinding
import dk.sg.cp.ext.underline
import dk.sg.cp.extensions.getTranslationValue
import dk.sg.cp.extensions.setFormattedTranslation
import dk.sg.cp.extensions.setSimpleTranslation
import dk.sg.cp.helpers.BrandingUtil
import dk.sg.cp.helpers.PriceFormatter
import java.text.SimpleDateFormat

class ScannedItemDetailsBottomSheet : BaseBottomSheetDialogFragment<FragmentScannedItemDetailsBottomSheetBinding>(
    FragmentScannedItemDetailsBottomSheetBinding::inflate
) {

    companion object {
        /**
         * Key under which the host must store a Serializable CPProductInfo; without it, no details
         * are filled, the buttons are still wired, and tapping add-to-list does nothing.
         */
        const val PRODUCT_KEY = "PRODUCT_KEY"
    }

    private val priceFormatter: PriceFormatter by lazy { PriceFormatter() }

    /**
     * Read from the arguments on every access; null when the key is missing or holds another type.
     */
    private val product: CPProductInfo?
        get() {
            return arguments?.getSerializable(PRODUCT_KEY) as? CPProductInfo
        }

    /**
     * Plain properties that start as no-ops, so a fragment the system recreates does nothing on
     * click until the host assigns them again.
     */
    var onAddToShoppingList: ((CPProductInfo) -> Unit) = {}

    var onChangeStore: (() -> Unit) = {}

    var onCancel: (() -> Unit) = {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate so it applies before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.CPBottomSheetsDialogTheme)
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so a store changed while the sheet was paused is shown when it
        // comes back.
        binding.viewBtnCurrentStore.text = AppSettings.defaultPrepickedStore.name
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        product?.let { product ->
            fillProductDetails(product)
        }

        configureButtons()
    }

    private fun fillProductDetails(product: CPProductInfo) {
        binding.viewTextProductName.text = product.productName

        // There are three cases. When there is pant text and the unit text has no "null" (in any
        // case), the unit text is put into the pant format and visibility is left as it is. When
        // only the unit text is usable, it is shown as is. Otherwise the row is hidden.
        if (product.pant?.text.isNullOrEmpty().not() && product.pricePerUnitTxt.contains("null", true).not()) {
            val pantFormat: String = if (BrandingUtil.isWeblateScreen) {
                // Weblate strings hold a literal backslash-n, which is turned into a real line
                // break here.
                getTranslationValue("S61b_ScannedProduct_Pan").replace("\\n", "\n")
            } else {
                getString(R.string.S61b_ScannedProduct_Pan)
            }
            binding.viewTextNormalPriceUnit.text = String.format(pantFormat, product.pricePerUnitTxt)
        } else if (product.pricePerUnitTxt.contains("null", true).not()) {
            binding.viewTextNormalPriceUnit.visibility = View.VISIBLE
            binding.viewTextNormalPriceUnit.text = product.pricePerUnitTxt
        } else {
            binding.viewTextNormalPriceUnit.visibility = View.GONE
        }

        // A volume of zero or less hides the volume row.
        if (product.volume > 0.0) {
            binding.viewTextVolumeInfo.text = product.volumeTxt
        } else {
            binding.viewTextVolumeInfo.visibility = View.GONE
        }

        val barcodePrefix = if (BrandingUtil.isWeblateScreen) {
            getTranslationValue("S61_BarcodeTextPrefix")
        } else {
            getString(R.string.S61_BarcodeTextPrefix)
        }
        // For example, prefix "EAN" and ean 5701234 give "EAN 5701234".
        binding.viewTextBarcode.text =
            String.format("%s %s", barcodePrefix, product.ean)

        if (BrandingUtil.isPriceForAmountSupported()) {
            fillTopPriceGroup(product)
        } else {
            fillLeftPriceGroup(product)
        }
    }

    /**
     * Hides the left layout and shows the normal price at the top. The discount type then fills
     * the offer row, and on the new scanner the campaign and discount checks below can overwrite
     * that row.
     */
    private fun fillTopPriceGroup(product: CPProductInfo) {
        binding.viewPriceLeftGroup.visibility = View.GONE
        binding.viewOfferPriceGroup.visibility = View.GONE
        binding.offerPriceLabel.visibility = View.GONE

        binding.viewTextNormalPriceTop.visibility = View.VISIBLE
        binding.viewTextNormalPriceTop.text = priceFormatter.formatPrice(product)

        // Any other discount type leaves the offer row's visibility as the layout sets it.
        when (product.discountPriceType) {
            DiscountPriceType.PRICE_FOR_AMOUNT -> {
                binding.viewTextOfferPriceTopContainer.visibility = View.VISIBLE
                if (BrandingUtil.isWeblateScreen) {
                    binding.viewTextOfferPriceTopText.setFormattedTranslation(
                        "S61b_ScannedProduc_For",
                        product.discountPriceAmountTxt
                    )
                } else {
                    binding.viewTextOfferPriceTopText.text =
                        String.format(
                            getString(R.string.S61b_ScannedProduc_For),
                            product.discountPriceAmountTxt
                        )
                }
                priceFormatter.formatProductDiscount(binding.viewTextOfferTopPrice, product)
            }
            DiscountPriceType.PRICE -> {
                binding.viewTextOfferPriceTopContainer.visibility = View.VISIBLE
                // For PRICE, the label is the normal-price string, uppercased when the language
                // picker is shown, and the amount comes from the discount text rather than from
                // the product.
                binding.viewTextOfferPriceTopText.text = String.format(
                    "%s",
                    if (BrandingUtil.isShowLangPicker) getString(R.string.S61_NormalPriceLabel).uppercase() else getString(R.string.S61_NormalPriceLabel)
                )
                binding.viewTextOfferTopPrice.visibility = View.VISIBLE
                priceFormatter.formatProductDiscount(
                    binding.viewTextOfferTopPrice,
                    product.discountPriceAmountTxt
                )
            }
            else -> {

            }
        }

        if (BrandingUtil.isNewPriceScanner()) {
            // The date range needs both dates, needs them to differ, and needs showSavedMessage to
            // be true. INVISIBLE keeps the row's space, while GONE removes it.
            if (!product.toDate.isNullOrBlank()) {
                if (!product.fromDate.isNullOrBlank() && product.fromDate != product.toDate) {
                    if (product.showSavedMessage == true) {
                        val fromDate = convertDate(product.fromDate!!)
                        val endDate = convertDate(product.toDate!!)
                        binding.viewTextnettoDate.visibility = View.VISIBLE
                        binding.viewTextnettoDate.text =
                            String.format(getString(R.string.S61cTimeRange), fromDate + " - " + endDate)
                    } else {
                        binding.viewTextnettoDate.text = ""

                        binding.viewTextnettoDate.visibility = View.INVISIBLE
                    }
                } else {
                    binding.viewTextnettoDate.visibility = View.GONE
                }
            } else {
                binding.viewTextnettoDate.visibility = View.GONE
            }

            // -1f marks "no campaign price". The struck text uses the Float's toString, so 25f
            // shows as "25.0".
            if (product.campaignPrice != -1f) {
                binding.viewTextNettoDiscount.visibility = View.VISIBLE

                binding.viewTextNettoDiscount.text =
                    String.format(getString(R.string.S61cStrikeText), product.campaignPrice.toString())
            } else {
                binding.viewTextNettoDiscount.visibility = View.GONE
            }

            // A campaign price replaces whatever the discount-type switch put in the offer row.
            // The saving shown is campaignPrice minus price, for example 25 - 20 = 5. The
            // discountAmount branch runs only without a campaign; if discountAmount is 0, the
            // earlier row stays.
            if (product.campaignPrice != -1f) {
                if (product.showSavedMessage == true) {
                    binding.viewTextOfferPriceTopText.text =
                        String.format(getString(R.string.PriceBadge_Discount_Price), "")
                    binding.viewTextOfferTopPrice.visibility = View.VISIBLE
                    priceFormatter.formatProductDiscount(
                        binding.viewTextOfferTopPrice,
                        product.campaignPrice - product.price
                    )
                } else {
                    binding.viewTextOfferPriceTopContainer.visibility = View.GONE
                }
            } else if (product.discountAmount != 0f) {
                if (product.showSavedMessage == true) {
                    binding.viewTextOfferPriceTopContainer.visibility = View.VISIBLE
                    if (BrandingUtil.isWeblateScreen) {
                        binding.viewTextOfferPriceTopText.setFormattedTranslation(
                            "S61b_ScannedProduc_For",
                            product.discountPriceAmountTxt
                        )
                    } else {
                        binding.viewTextOfferPriceTopText.text =
                            String.format(
                                getString(R.string.S61b_ScannedProduc_For),
                                product.discountPriceAmountTxt
                            )
                    }
                    priceFormatter.formatProductDiscount(binding.viewTextOfferTopPrice, product)
                } else {
                    binding.viewTextOfferPriceTopContainer.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Shows the left layout and hides the top one. The offer group appears only when there is
     * discount text.
     */
    private fun fillLeftPriceGroup(product: CPProductInfo) {
        binding.viewTextNormalPriceTop.visibility = View.GONE
        binding.viewTextOfferPriceTopContainer.visibility = View.GONE
        binding.viewPriceLeftGroup.visibility = View.VISIBLE
        binding.viewTextNormalPrice.text = priceFormatter.formatPrice(product)

        if (product.discountPriceTxt.isNullOrBlank()) {
            binding.viewOfferPriceGroup.visibility = View.GONE
            binding.offerPriceLabel.visibility = View.GONE
        } else {
            // The work is posted to the barcode view's queue, so it runs after the rest of this
            // method. The offer view is looked up through the dialog, and nothing happens if
            // either the dialog or the view is gone by then.
            binding.viewTextBarcode.post {
                val viewOfferPrice = dialog?.findViewById<TextView>(R.id.viewTextOfferPrice)

                viewOfferPrice?.let { offerPrice ->
                    if (product.campaignPrice != -1f) {
                        if (product.showSavedMessage == true) {
                            priceFormatter.formatSpecial(
                                offerPrice,
                                product.campaignPrice - product.price
                            )
                        } else {
                            offerPrice.visibility = View.INVISIBLE
                        }
                    } else {
                        // The shared product object is changed in place. The restore after
                        // formatting must always follow, and if formatProductDiscount throws, the
                        // changed type stays on the product.
                        val origValue = product.discountPriceType

                        // Format a plain price without its label, then restore the original type
                        if (product.discountPriceType == DiscountPriceType.PRICE) {
                            product.discountPriceType = DiscountPriceType.PRICE_WITHOUT_LABEL
                        }

                        priceFormatter.formatProductDiscount(offerPrice, product)

                        product.discountPriceType = origValue
                    }
                }
            }
            // The offer unit is shown unless it is null or contains "null" in any case.
            if (product.discountPricePerUnitTxt != null && product.discountPricePerUnitTxt
                !!.contains("null", true).not()
            ) {
                binding.viewTextOfferPriceUnit.text = product.discountPricePerUnitTxt
            } else {
                binding.viewTextOfferPriceUnit.visibility = View.GONE
            }
            // This depends on fillProductDetails having already set the normal unit text. With a
            // campaign and an activated button icon, the unit stays visible. Otherwise it is
            // hidden unless its text contains "pant", ignoring case.
            if (product.campaignPrice != -1f && BrandingUtil.hasActivatedButtonIcon()) {
                binding.viewTextNormalPriceUnit.visibility = View.VISIBLE
            } else if (binding.viewTextNormalPriceUnit.text.contains("pant", true).not()) {
                binding.viewTextNormalPriceUnit.visibility = View.GONE
            }
            binding.viewOfferPriceGroup.visibility = View.VISIBLE

            // Unlike the top layout, this does not check whether the two dates differ. The date
            // text is set only when showSavedMessage is true.
            if (BrandingUtil.isNewPriceScanner()) {
                if (!product.toDate.isNullOrBlank()) {
                    if (!product.fromDate.isNullOrBlank()) {
                        if (product.showSavedMessage == true) {
                            val fromDate = convertDate(product.fromDate!!)
                            val endDate = convertDate(product.toDate!!)
                            binding.viewTextOfferPriceDate.text =
                                String.format(getString(R.string.S61cTimeRange), fromDate + " - " + endDate)

                            if (binding.viewTextOfferPriceUnit.text.isNullOrBlank()) {
                                binding.viewTextOfferPriceUnit.visibility = View.GONE
                            }
                        }

                        // In the clubs branding, the offer unit row is always hidden, and the date
                        // is shown or blanked according to showSavedMessage.
                        if (BrandingUtil.isShowClubs) {
                            binding.viewTextOfferPriceUnit.visibility = View.GONE
                            if (product.showSavedMessage == true) {
                                binding.viewTextOfferPriceDate.visibility = View.VISIBLE
                            } else {
                                binding.viewTextOfferPriceDate.text = ""

                                binding.viewTextOfferPriceDate.visibility = View.INVISIBLE
                            }
                        }
                    }
                }

                // The old price row is made visible only when showSavedMessage is true; otherwise
                // it keeps the visibility from the layout.
                if (product.campaignPrice != -1f) {
                    if (product.showSavedMessage == true) {
                        binding.viewTextExistPRice.visibility = View.VISIBLE
                    }

                    if (BrandingUtil.isAnimationSupported()) {
                        // OR adds strike-through and keeps the paint flags already set.
                        binding.viewTextExistPRice.paintFlags = binding.viewTextExistPRice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    }

                    binding.viewTextExistPRice.text =
                        String.format(getString(R.string.S61cStrikeText), product.campaignPrice.toString())
                } else {
                    binding.viewTextExistPRice.visibility = View.GONE
                }
            }
        }
    }

    private fun configureButtons() {
        binding.btnAddToShoppingList.setOnClickListener {
            // With no product, the tap does not call the callback.
            product?.let(onAddToShoppingList)
        }

        binding.btnCancel.underline()
        binding.btnCancel.setOnClickListener {
            onCancel()
        }

        // On Weblate screens, the button labels come from the translation keys instead of the
        // layout text.
        if (BrandingUtil.isWeblateScreen) {
            binding.btnAddToShoppingList.setSimpleTranslation("S61_AddToShoppingListButtonText")
            binding.btnCancel.setSimpleTranslation("S61_Product_Offers_Dialog_Cancel")
        }

        binding.topStoreDivider.visibility =
            if (BrandingUtil.isScannedItemTopStoreDividerVisible()) View.VISIBLE else View.GONE
        binding.viewBtnCurrentStore.setOnClickListener {
            onChangeStore()
        }
    }

    /**
     * Turns a "year-month-day" string into "day/month", so "2024-03-05" becomes "05/03". Parsing
     * uses the default locale, and text it cannot parse makes parse throw, which ends the fill.
     */
    private fun convertDate(date: String): String {
        val parsedDate = SimpleDateFormat("yyy-MM-dd").parse(date)
        val newFormat = SimpleDateFormat("dd/MM")
        return newFormat.format(parsedDate!!)
    }
}
