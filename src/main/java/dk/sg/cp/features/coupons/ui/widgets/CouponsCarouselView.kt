/*
 * A RecyclerView fixed to horizontal scrolling; it sets no adapter itself.
 */
package dk.sg.cp.features.coupons.ui.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A horizontal list of coupons.
 */
class CouponsCarouselView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {
    init {
        // The false argument keeps the normal start-to-end order instead of reversing it.
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }
}
