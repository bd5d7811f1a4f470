// Stand-in for com.daasuu:BubbleLayout, not served: a FrameLayout drawn as a rounded bubble.
package com.daasuu.bl

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.FrameLayout

class BubbleLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * Unlike the library, no arrow is drawn, XML attributes are ignored and the fill is always
     * white.
     */
    private val bubble = GradientDrawable().apply { setColor(Color.WHITE) }

    init {
        background = bubble
    }

    fun setCornersRadius(cornersRadius: Float): BubbleLayout {
        bubble.cornerRadius = cornersRadius
        invalidate()
        return this
    }
}
