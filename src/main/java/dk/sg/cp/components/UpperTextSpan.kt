package dk.sg.cp.components

import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/**
 * Raises and shrinks the text it covers, as price cents: the size is divided by sizeDivider and
 * the baseline lifted by the original size divided by shiftDivider. value is the whole price text.
 */
class UpperTextSpan(val value: String, private val shiftDivider: Float, private val sizeDivider: Float) : MetricAffectingSpan() {

    constructor(value: String) : this(value, 3f, 1.8f)

    override fun updateMeasureState(textPaint: TextPaint) = raise(textPaint)

    override fun updateDrawState(textPaint: TextPaint) = raise(textPaint)

    private fun raise(textPaint: TextPaint) {
        val size = textPaint.textSize
        textPaint.baselineShift -= (size / shiftDivider).toInt()
        textPaint.textSize = size / sizeDivider
    }
}
