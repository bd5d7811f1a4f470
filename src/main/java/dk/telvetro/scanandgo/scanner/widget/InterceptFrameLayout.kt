/*
 * Calls the touch listener from dispatchTouchEvent before the children get the event, and counts
 * the event handled when either the listener or the normal dispatch returns true.
 */
package dk.telvetro.scanandgo.scanner.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * A FrameLayout whose touch listener sees every touch, also those its children handle.
 */
open class InterceptFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private var touchListener: OnTouchListener? = null

    /**
     * Kept here instead of being passed to View, so View's own touch handling never calls it a
     * second time.
     */
    override fun setOnTouchListener(listener: OnTouchListener?) {
        touchListener = listener
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val consumed = touchListener?.onTouch(this, ev) == true
        // The normal dispatch runs even when the listener consumed the event, so children still
        // see every touch.
        return super.dispatchTouchEvent(ev) || consumed
    }
}
