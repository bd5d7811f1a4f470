/*
 * Turns prices and discounts from membership offers, coupons, receipts, products, gift cards and
 * search results into styled Spannable text, and often writes that text straight into a TextView
 * as well as returning it. Membership discounts pass through the private formatPrice, which picks
 * a translation template by discountType and hands off to formatIndividualPrice or
 * formatGroupPrice. Both of those call formatNumericPrice, which returns either a plain string or
 * an UpperTextSpan whose last two digits are styled as raised cents. Span sizes are computed from
 * the TextView's current textSize, so any size the caller wants as the base must be set before
 * these calls. The class keeps no fields, so calls share no state.
 */
package dk.sg.cp.helpers

import android.graphics.Rect
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.RelativeSizeSpan
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import dk.sg.cp.R
import dk.sg.cp.api.CPOffer
import dk.sg.cp.api.CPProductInfo
import dk.sg.cp.api.algolia.ProductInfo
import dk.sg.cp.components.UpperTextSpan
import dk.sg.cp.data.CPMembershipOffer
import dk.sg.cp.ext.asCurrency
import dk.sg.cp.ext.asCurrencyUpperCents
import dk.sg.cp.ext.asCurrencyUpperCentsWithSeparators
import dk.sg.cp.ext.asCurrencyUpperCentsWithZero
import dk.sg.cp.ext.asCurrencyWithSeparatorDashed
import dk.sg.cp.ext.setVisible
import dk.sg.cp.extensions.CustomTypefaceSpan
import dk.sg.cp.extensions.getTranslationValue
import dk.sg.cp.extensions.setFormattedTranslation
import dk.sg.cp.features.coupons.model.CPCoupon
import dk.sg.cp.features.gifts.model.Giftcard
import dk.sg.cp.features.receipts.model.CPReceiptDetailItem

import java.util.Locale

import kotlin.math.roundToInt
import kotlin.math.sqrt

class PriceFormatter {
    /**
     * Any non-blank discountType counts as a discount, including "reward" and "gratis".
     */
    fun hasDiscount(item: CPMembershipOffer): Boolean = item.discountType.isNotBlank()

    /**
     * A price shows only when it is above zero and hidePrice is exactly false, so a null hidePrice
     * hides the price just as true does.
     */
    fun hasPrice(item: CPMembershipOffer): Boolean =
        item.price != null && item.price!! > 0 && item.hidePrice == false

    fun hasDiscount(item: CPCoupon): Boolean = !item.discountType.isNullOrBlank()

    fun isShowPriceLabel(item: CPCoupon) =
        hasDiscount(item)

    /**
     * Reward and gratis offers are excluded here, unlike the coupon overload, which shows the
     * label for any discount type.
     */
    fun isShowPriceLabel(item: CPMembershipOffer) =
        hasDiscount(item) && item.discountType != "reward"  && item.discountType != "gratis"

    fun formatCouponDiscountTxt(textView: TextView, item: CPCoupon) {
        // Removes any compound drawables already on the view, so icons left over from an earlier
        // call on the same view are not shown.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

        when (item.discountType) {
            "percent" -> {
                val heightInDp = 40
                val scale = textView.context.resources.displayMetrics.density
                // The row height is 40 dp converted to pixels; at a density of 2.5 that is 100 px.
                val heightInPixels = (heightInDp * scale).toInt()

                // The percent is rounded, not truncated, so a discount of 12.6 is shown as 13%,
                // followed by a space and discountTxt.
                val discountCount = item.discount?.roundToInt()
                val discountTxt = "${discountCount}%" + " ${item.discountTxt}"
                textView.text = SpannableString(discountTxt)
                textView.textSize = 20f
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    heightInPixels
                )
                textView.layoutParams = params
            }
            "reward", "gratis" -> {
                val heightInDp = 40
                val scale = textView.context.resources.displayMetrics.density
                val heightInPixels = (heightInDp * scale).toInt()
                // Use discountTxt from the API if present, otherwise fall back to the translation
                val discountText = if (item.discountTxt.isNullOrBlank())
                    getTranslationValue("S81_Gift")
                else item.discountTxt ?: ""

                // Tracks whether the gift icon was added to the text
                var imageSet = false

                // The gift icon is added only when neither the coupon nor any of its variants has
                // the specialOffer "Spend and save"; a null variants list counts as having no such
                // variant.
                if (item.specialOffer != "Spend and save" && item.variants?.any { it.specialOffer == "Spend and save" } != true) {
                    // The trailing space is a placeholder character that the ImageSpan below draws
                    // over.
                    val discountTxt = SpannableString("$discountText ")
                    val drawable = ContextCompat.getDrawable(textView.context, R.drawable.ic_punch_card_gift)
                    // Set size for drawable
                    val drawableSize = (18 * textView.context.resources.displayMetrics.density).toInt()
                    drawable?.setBounds(0, 0, drawableSize, drawableSize)

                    drawable?.let {
                        // The span covers just the trailing space, from discountText.length to one
                        // past it, so the icon sits after the text on the baseline.
                        discountTxt.setSpan(
                            ImageSpan(it,ImageSpan.ALIGN_BASELINE),
                            discountText.length,
                            discountText.length + 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                    textView.text = discountTxt
                    imageSet = true
                }

                // Plain text without the icon
                if (!imageSet) {
                    textView.text = SpannableString(discountText)
                }
                textView.textSize = 20f
                textView.gravity = Gravity.CENTER  // Centers the text
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, heightInPixels
                )
                textView.layoutParams = params
            }
            else -> {
                // Text is trimmed first, so a discountTxt made only of whitespace hides the view
                // rather than showing an empty 24 dp row.
                val rawText = item.discountTxt?.trim()
                if (!rawText.isNullOrBlank()) {
                    textView.text = SpannableString(rawText)
                    textView.textSize = 12f

                    val heightInDp = 24
                    val scale = textView.context.resources.displayMetrics.density
                    val heightInPixels = (heightInDp * scale).toInt()

                    val params = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        heightInPixels
                    )
                    textView.layoutParams = params
                } else {
                    textView.visibility = View.GONE
                }
            }
        }

    }

    fun formatDiscount(textView: TextView, item: CPCoupon) {

        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

        // Only "amount" and "rewardMonetaryCoupon" coupons show a value here; every other type
        // clears and hides the view.
        if (item.discountType != "amount" && item.discountType != "rewardMonetaryCoupon") {
            textView.text = ""
            textView.visibility = View.GONE
            return
        }
        // A numeric discount is formatted as currency with raised cents; without one, discountTxt
        // is shown as given, or an empty string if that is null too.
        val discount = item.discount?.asCurrencyUpperCents()
            ?: SpannableString(item.discountTxt ?: "")
        textView.text = discount
    }

    fun formatDiscount(item: CPReceiptDetailItem): Spannable {
        return SpannableString(item.memberDiscountTxt)
    }

    fun formatPrice(
        textView: TextView,
        item: CPMembershipOffer,
        decreaseFont: Boolean = false
    ): Spannable {

        // A minimum quantity above 1 switches to the multi-item template, filled with the quantity
        // and the price, with thousands separators; a quantity of 1, 0 or null shows the single
        // price.
        val priceValue = if (item.minimumQuantity != null && (item.minimumQuantity ?: 0) > 1) {
            (formatGroupPrice(
                textView,
                listOf<Number>(item.minimumQuantity ?: 0L, item.price ?: 0.0),
                true
            )).also {
                if (decreaseFont) {
                    // When decreaseFont is set, the whole group text is scaled to 60% on top of
                    // any sizes formatGroupPrice already applied.
                    it.setSpan(
                        RelativeSizeSpan(0.6f),
                        0,
                        it.length, // Cover entire text
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
            }
        } else {
            // With no numeric price, priceTxt is shown as given.
            item.price?.asCurrencyUpperCentsWithSeparators() ?: SpannableString(item.priceTxt)
        }
        textView.text = priceValue
        return priceValue
    }

    fun formatPrice(
        textView: TextView,
        item: Double?
    ): Spannable {
        // The caller must pass a non-null price: the view is updated first, and a null value then
        // throws when it is returned.
        val priceValue = item?.asCurrencyUpperCentsWithSeparators()
        textView.text = priceValue
        return priceValue!!
    }

    fun formatPrice(
        item: CPProductInfo
    ): Spannable {
        return item.price.asCurrencyUpperCents()
    }

    fun formatPrice(
        productInfo: ProductInfo
    ): Spannable {
        // The product price is stored as hundredths, so 1995 is formatted as 19.95.
        return productInfo.price.toDouble().div(100f).asCurrencyUpperCents()
    }

    fun formatSpecial(textView: TextView, price: Float): Spannable {
        // Passes an empty discountType and turns off large price fonts. The Float is not an
        // integer type, so formatNumericPrice returns a currency string, and only the custom font
        // and colour spans are applied.
        return formatIndividualPrice(
            textView,
            "",
            listOf(price),
            getTranslationValue("PriceBadge_Discount_Price"), false, hidePrice = false
        )
    }

    fun formatPrice(
        item: CPOffer
    ): Spannable {
        return item.price?.asCurrencyUpperCentsWithZero() ?: SpannableString(item.priceTxt)
    }

    fun formatPrice(
        item: Giftcard
    ): Spannable {
        return item.totalBalance?.asCurrencyUpperCents() ?: SpannableString(item.totalBalanceTxt)
    }

    fun formatPrice(
        textView: TextView,
        productInfo: ProductInfo
    ) {
        formatAlgoliaPrice(textView, productInfo.price)
    }

    fun formatAlgoliaPrice(
        textView: TextView,
        price: Long
    ) {
        // Zero or negative hundredths clear the view; 1250 is shown as the dashed currency form of
        // 12.5.
        if (price <= 0) textView.text = "" else {
            textView.text = (price.toFloat() / 100f).asCurrencyWithSeparatorDashed()
        }
    }

    fun formatTotalPrice(textView: TextView, price: Long) {
        if (price <= 0) textView.text = "" else
            textView.text = (price.toFloat() / 100f).asCurrencyWithSeparatorDashed()
    }

    fun formatDiscount(textView: TextView, price: Long) {
        if (price <= 0) textView.text = "" else {
            // When isShowLangPicker is set, the label comes from the runtime translation lookup;
            // otherwise the bundled string resource is used. Both get the same formatted amount as
            // their argument.
            if (BrandingUtil.isShowLangPicker) {
                textView.setFormattedTranslation(
                    "S50f_Discount", (price.toFloat() / 100f).asCurrencyWithSeparatorDashed()
                )
            } else {
                textView.text = textView.resources.getString(
                    R.string.S50f_Discount,
                    (price.toFloat() / 100f).asCurrencyWithSeparatorDashed()
                )
            }
        }
    }

    fun formatAccountSavings(textView: TextView?, price: Float) {
        textView?.text = price.asCurrencyUpperCentsWithSeparators()
    }

    fun formatMembershipDiscount(
        textView: TextView,
        item: CPMembershipOffer,
        supportsChangeStyle: Boolean = false
    ): Spannable {
        // Text discounts skip number formatting entirely and show discountValueTxt in upper case.
        if (item.discountType == "text") {
            return formatTextPrice(textView, item.discountValueTxt ?: "")
        }
        val priceValue =
            formatPrice(
                textView,
                item.discountType,
                listOfNotNull<Number>((item.minimumQuantity ?: 1L).takeIf { item.discountType.startsWith("price") }, item.discount ?: 0.0),
                (!hasPrice(item) && item.priceLabelTxt?.isBlank() == true && supportsChangeStyle),
                hidePrice = item.hidePrice ?: false
            )
        // The same condition as the style flag above: that layout and hidden-price offers both
        // allow two lines with separate horizontal and vertical padding, while all others stay on
        // one line with even padding.
        if (!hasPrice(item) && item.priceLabelTxt?.isBlank() == true && supportsChangeStyle) {
            textView.maxLines = 2
            val horizontalPadding = textView.resources.getDimensionPixelSize(R.dimen.discount_padding_left)
            val verticalPadding = textView.resources.getDimensionPixelSize(R.dimen.discount_padding_top)
            textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        } else
            if (item.hidePrice == true) {
                textView.maxLines = 2
                val horizontalPadding = textView.resources.getDimensionPixelSize(R.dimen.discount_padding_left)
                val verticalPadding = textView.resources.getDimensionPixelSize(R.dimen.discount_padding_top)
                textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
            }
            else {
                val padding = textView.resources.getDimensionPixelSize(R.dimen.discount_padding_top)
                textView.maxLines = 1
                textView.setPadding(padding, padding, padding, padding)
            }
        return priceValue
    }

    fun formatMembershipDiscountPrice(item: CPMembershipOffer): Spannable {
        // Amounts become currency with raised cents. Percent values are truncated, so 15.7 gives
        // "15%". Any other type prints the raw double, so 15.7 gives "15.7%" and a null discount
        // gives "null%".
        val priceValue =
            if (item.discountType == "amount")
                item.discount?.asCurrencyUpperCents()
                    ?: SpannableString(item.discountTxt ?: "")
            else if (item.discountType == "percent")
                SpannableString("${item.discount?.toInt()}%")
            else SpannableString("${item.discount}%")
        return priceValue
    }

    fun setPriceVisibility(textView: TextView, item: CPMembershipOffer) {
        textView.setVisible(hasPrice(item))
    }

    fun formatProductDiscount(
        textView: TextView,
        item: CPProductInfo
    ): Spannable {
        textView.text = item.discountPriceValueTxt ?: ""
        return SpannableString(item.discountPriceValueTxt ?: "")
    }

    fun formatProductDiscount(
        textView: TextView,
        item: Float
    ): Spannable {
        textView.text = item.toString()
        return SpannableString(item.toString())
    }

    fun formatProductDiscount(
        textView: TextView,
        item: String
    ): Spannable {
        textView.text = item
        return SpannableString(item)
    }

    /**
     * Chooses a translation template by discountType and formats the list from
     * formatMembershipDiscount. Percent types convert values to Int, so formatNumericPrice yields
     * plain strings and the currency code is turned off.
     */
    private fun formatPrice(
        textView: TextView,
        discountType: String? = "amount",
        values: List<Number>,
        supportsChangeStyle: Boolean = false,
        hasCurrencyCode: Boolean = true,
        hidePrice: Boolean = false
    ): Spannable =
        when (discountType) {
            "amount" -> formatIndividualPrice(
                textView,
                discountType,
                values,
                getTranslationValue("PriceBadge_Discount_Price"),
                supportsChangeStyle,
                hasCurrencyCode,
                hidePrice
            )
            "percent" -> formatIndividualPrice(
                textView,
                discountType,
                values.map { it.toInt() },
                getTranslationValue(
                    "PriceBadge_Discount_Percent"
                ),
                supportsChangeStyle,
                hasCurrencyCode = false, hidePrice
            )

            "max_percent" -> formatIndividualPrice(
                textView,
                discountType,
                values.map { it.toInt() },
                getTranslationValue("PriceBadge_Discount_MaxPercent"),
                supportsChangeStyle,
                hasCurrencyCode = false, hidePrice
            )
            "price" -> formatIndividualPrice(
                textView,
                discountType,
                listOf(values[1]),
                getTranslationValue("PriceBadge_Discount_MaxPercent"),
                supportsChangeStyle,
                hasCurrencyCode, hidePrice
            )
            "price_for_amount" -> formatGroupPrice(textView, values, false)
            "max_amount" -> formatIndividualPrice(
                textView,
                discountType,
                values,
                getTranslationValue("PriceBadge_Discount_MaxPrice"),
                supportsChangeStyle,
                hasCurrencyCode, hidePrice
            )
            else -> formatIndividualPrice(
                textView,
                discountType,
                values,
                getTranslationValue("PriceBadge_Discount_MaxPercent"),
                supportsChangeStyle,
                hasCurrencyCode, hidePrice
            )
        }
    /**
     * Fills the many-items template with the quantity from values[0] and the price from values[1].
     * Doubles go through the currency extensions, and other number types go through
     * formatNumericPrice.
     */
    private fun formatGroupPrice(
        textView: TextView,
        values: List<Number>,
        formatWithSeparator: Boolean = false
    ): Spannable {
        val firstItem = values[0].toString()
        val secondItem = values[1]
        val price = if (secondItem is Double) {
            if (formatWithSeparator) {
                secondItem.asCurrencyUpperCentsWithSeparators()
            } else {
                secondItem.asCurrencyUpperCents()
            }
        } else {
            secondItem.formatNumericPrice(false, formatWithSeparator)
        }
        // When the price is an UpperTextSpan, the template gets its digit string without a decimal
        // separator; otherwise it gets the formatted price object itself.
        val rawPrice = String.format(getTranslationValue("PriceBadge_Discount_Many_Items"),firstItem,(if (price is UpperTextSpan) price.value else price))
        val spannablePrice = SpannableString(rawPrice)
        if (price is Spannable) {
            // The cents span is rebuilt only if the formatted price carried UpperTextSpan spans.
            // It starts at the first occurrence of the decimal digits of secondItem, so for 20.5
            // it starts at the first "5" in the text and runs to the end.
            price.getSpans(0, price.length, UpperTextSpan::class.java).takeIf { it.isNotEmpty() }
                ?.let {
                    // Style the decimal part of the price with the upper-cents span
                    val priceText = secondItem.toString()
                    if (priceText.contains(".")) {
                        val valueList = priceText.split(".")
                        if (valueList.size == 2) {
                            val startIndex = spannablePrice.indexOf(valueList[1])
                            if (startIndex > 0) {
                                spannablePrice.setSpan(
                                    UpperTextSpan(
                                        spannablePrice.toString(),
                                        4f,
                                        1.5f
                                    ), startIndex, spannablePrice.length,
                                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                                )
                            }
                        }
                    }
                }
        }
        // Views tagged with the small_for string have the words between the first and last space
        // shrunk to 45% of the text size; in "A B C" the span covers " B ".
        if (textView.tag == textView.context.getString(R.string.small_for)) {
            val firstIndex = spannablePrice.indexOf(" ")
            val lastIndex =
                spannablePrice.lastIndexOf(" ")
            if (firstIndex > 0 && lastIndex > 0 && lastIndex > firstIndex) {
                val textSize = (textView.textSize * 0.45).toInt()
                spannablePrice.setSpan(
                    AbsoluteSizeSpan(textSize),
                    firstIndex,
                    lastIndex + 1,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        }
        textView.text = spannablePrice
        return spannablePrice
    }

    private fun formatTextPrice(
        textView: TextView,
        value: String,
    ): Spannable {
        // Literal backslash-n sequences from the data become real line breaks before the text is
        // upper-cased in the default locale.
        val rawPrice = value.replace("\\n", "\n")
        val spannablePrice = SpannableString(rawPrice.uppercase(Locale.getDefault()))
        textView.text = spannablePrice

        return spannablePrice
    }

    private fun formatIndividualPrice(
        textView: TextView,
        discountType: String?,
        values: List<Number>,
        template: String,
        largePriceFontSize: Boolean = true,
        hasCurrencyCode: Boolean = true,
        hidePrice: Boolean = false
    ): Spannable {
        // The formatted price is either an UpperTextSpan or a plain string
        val price = values.first().formatNumericPrice(hasCurrencyCode)
        // The template is filled with the digit string of an UpperTextSpan, or with the string
        // returned by formatNumericPrice.
        val formattedValue = if (price is UpperTextSpan) price.value else price
        val rawPrice = java.lang.String.format(
            template, formattedValue
        )

        val value = if (price is UpperTextSpan) price.value else price.toString()
        // index is where the price starts inside the filled template; all spans below are placed
        // from this position.
        val index = rawPrice.indexOf(value)

        // For hidden prices, the character just before the price is replaced with a line break,
        // which moves the price onto a second line.
        val txt = if (hidePrice) rawPrice.replaceRange(index - 1, index, "\n").toString() else rawPrice
        val spannablePrice = SpannableString(txt)

        //Note: Percent values extend the price spans by one character
        val extraPriceChars = if (discountType == "percent") 1 else 0

        if (price is UpperTextSpan) {
            if (largePriceFontSize) {
                // Template text before the price
                val templateTextSize = (textView.textSize * 1.3).toInt()
                spannablePrice.setSpan(AbsoluteSizeSpan(templateTextSize), 0, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                // The numeric price
                val priceTextSize = (textView.textSize * 1.8).toInt()
                // The template text before the price gets 1.3 times the view's text size and the
                // price 1.8 times; for a 20 px view that is 26 px and 36 px.
                spannablePrice.setSpan(AbsoluteSizeSpan(priceTextSize), index, index + price.value.length + extraPriceChars, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            // Style the last two digits with the upper-cents span
            spannablePrice.setSpan(price, index + (price.value.length - 2), index + price.value.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        } else if (price is String) {
            // String prices get the same 1.3 and 1.8 size split, extended by one character for
            // percent so the character right after the number is enlarged too.
            if (largePriceFontSize) {
                // txt size for template
                val templateTextSize = (textView.textSize * 1.3).toInt()
                spannablePrice.setSpan(AbsoluteSizeSpan(templateTextSize), 0, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                // txt size for format price
                val priceTextSize = (textView.textSize * 1.8).toInt()
                spannablePrice.setSpan(
                    AbsoluteSizeSpan(priceTextSize),
                    index,
                    index+ price.length + extraPriceChars,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }

            // Custom price font
            val customFont = ResourcesCompat.getFont(textView.context, R.font.gentonanetto_extrabold)!!
            spannablePrice.setSpan(
                CustomTypefaceSpan("", customFont),index,index+ price.length + extraPriceChars, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Custom price and txt color
            spannablePrice.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(textView.context, R.color.color_primary_dark)
                ), index,index+ price.length + extraPriceChars, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )

            // Custom txt size for price
            if(hidePrice){
                // Hidden prices get a 1.5 times size span over the price range, which overlaps the
                // 1.8 times span when large fonts are on.
                val priceTextSize = (textView.textSize * 1.5).toInt()
                spannablePrice. setSpan(AbsoluteSizeSpan(priceTextSize), index, index + price.length + extraPriceChars, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            }
        }
        textView.text = spannablePrice
        return spannablePrice
    }

    /**
     * Int, Long and Byte values are printed as plain digits. Other numbers become either a
     * currency string or an UpperTextSpan, depending on hasCurrencyCode.
     */
    private fun Number.formatNumericPrice(
        hasCurrencyCode: Boolean = false,
        formatWithSeparator: Boolean = false
    ): Any {
        // The decimal separator of the currency format, falling back to '.'.
        val decimalSeparator = Formats.CURRENCY.decimalFormatSymbols?.decimalSeparator ?: '.'
        // With a currency code, a result ending in the separator and 00, such as 25,00 with a
        // comma separator, becomes 25.-. Without one, the separator is removed, so 12,50 becomes
        // the span value 1250.
        return when (this) {
            is Int, is Long, is Byte -> toString()
            else -> if (hasCurrencyCode) {
                // Format the price to end with .- instead of the decimal 00
                this.toDouble().asCurrency().toString().replace("${decimalSeparator}00", ".-")
            } else {
                // Remove the decimal separator and style the cents with the UpperTextSpan.
                val rawPrice = if (formatWithSeparator) Formats.CURRENCY_THOUSANDS_SEPARATOR.format(this) else Formats.CURRENCY.format(this)
                UpperTextSpan(rawPrice.replace("$decimalSeparator", ""))
            }
        }
    }

    /**
     * Returns a rectangle as wide as the widest line and as tall as the view's line height times
     * the number of lines, so "ab\ncd" gives two line heights.
     */
    private fun measureText(textView: TextView, value: String): Rect {
        val lines = value.split("\n")

        val lineHeightAndCount = textView.lineHeight * lines.size
        val maxWidth = lines.map {
            textView.paint.measureText(it)
        }.maxOrNull() ?: 0f

        return Rect(0, 0, maxWidth.toInt(), lineHeightAndCount)
    }

    /**
     * Takes the larger side of the measured text as the side of a square and checks whether that
     * square's diagonal, side times the square root of two, fits the view's smaller side. A 100 px
     * side gives about 141.4 px, which fits a 150 by 200 view.
     */
    private fun wrappedSuccess(textView: TextView, value: String): Boolean {
        val smallerSide = minOf(textView.width.toFloat(), textView.height.toFloat())

        val textRect = measureText(textView, value)
        val textWidth = maxOf(textRect.width(), textRect.height())
        val textWidthFloat = textWidth.toFloat()

        val hypotenuse = sqrt(textWidthFloat * textWidthFloat + textWidth * textWidth)

        return hypotenuse <= smallerSide
    }

}
