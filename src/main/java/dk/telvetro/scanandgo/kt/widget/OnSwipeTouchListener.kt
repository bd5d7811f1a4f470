package dk.telvetro.scanandgo.kt.widget

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

interface OnSwipeListener {
    fun swipeLeft()
}

/** An [OnSwipeListener] that does nothing; override the swipes of interest. */
open class OnSwipeAdapter : OnSwipeListener {
    override fun swipeLeft() {}
}

/**
 * Tells a horizontal fling to the left to [listener]. Set on an intercepting layout, which still
 * hands the touches on to its children.
 */
class OnSwipeTouchListener(context: Context, private val listener: OnSwipeListener) : View.OnTouchListener {

    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent) = true

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            val dx = e2.x - (e1 ?: return false).x
            if (abs(dx) > abs(e2.y - e1.y) && dx < -SWIPE_DISTANCE && abs(velocityX) > SWIPE_VELOCITY) {
                listener.swipeLeft()
                return true
            }
            return false
        }
    })

    override fun onTouch(v: View, event: MotionEvent) = detector.onTouchEvent(event)

    private companion object {
        const val SWIPE_DISTANCE = 100
        const val SWIPE_VELOCITY = 100
    }
}
