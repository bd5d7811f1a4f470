/*
 * A GestureDetector watches the touches. A fling counts when it moves at least 150 px sideways in
 * either direction, or 150 px downward. Intercepting lets the layout take such a fling away from a
 * child that received the touch first.
 */
package dk.sg.cp.components

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.RelativeLayout
import kotlin.math.abs

/**
 * A RelativeLayout that calls the swipe callback when the user flings across it, sideways or
 * down, over its children.
 */
class FlingRelativeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {

    private var onSwipe: () -> Unit = {}

    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Returning true on down is required; otherwise the detector ignores the rest of the
        // gesture and never reports a fling.
        override fun onDown(e: MotionEvent) = true

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            // A missing start event makes the distance zero on that axis.
            val dx = e2.x - (e1?.x ?: e2.x)
            val dy = e2.y - (e1?.y ?: e2.y)
            // E.g. dx -200 passes; dx 40 with dy 180 passes; dx 40 with dy -300 (upward) fails.
            if (abs(dx) < SWIPE_DISTANCE && dy < SWIPE_DISTANCE) return false
            onSwipe()
            return true
        }
    })

    fun setOnSwipe(onSwipe: () -> Unit) {
        this.onSwipe = onSwipe
    }

    /**
     * The down event is never intercepted, so children still get touches; the layout takes over
     * the gesture only once the detector reports a fling.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = detector.onTouchEvent(ev) && ev.action != MotionEvent.ACTION_DOWN

    /**
     * Falls back to RelativeLayout's own handling when the detector does not consume the event.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean = detector.onTouchEvent(event) || super.onTouchEvent(event)

    private companion object {
        const val SWIPE_DISTANCE = 150
    }
}
