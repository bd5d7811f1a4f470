package dk.sg.cp.components

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * The row of club marks on an offer's or coupon's details.
 */
class OfferDetailsClubIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs)
