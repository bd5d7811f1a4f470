/*
 * The linear and scroll layouts here call their touch listener for each event before the usual
 * dispatch to children. They report the event as handled if either the listener or a child claims
 * it.
 */
package dk.telvetro.scanandgo.kt.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout
import android.widget.ScrollView

// Layouts whose touch listener sees every touch, also those their children handle, so a swipe is
// caught over the whole area; as the scanner's InterceptFrameLayout.

class InterceptFrameLayout(context: Context, attrs: AttributeSet? = null) :
    dk.telvetro.scanandgo.scanner.widget.InterceptFrameLayout(context, attrs)

class InterceptLinearLayout(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private var touchListener: OnTouchListener? = null

    /**
     * The listener is kept here and not passed to the base View, so it runs only from
     * dispatchTouchEvent, once per event.
     */
    override fun setOnTouchListener(listener: OnTouchListener?) {
        touchListener = listener
    }

    /**
     * A listener that returns true on a down claims the gesture even where no child takes it, so
     * the following moves still arrive.
     */
    override fun dispatchTouchEvent(ev: MotionEvent) =
        (touchListener?.onTouch(this, ev) == true).let { consumed -> super.dispatchTouchEvent(ev) || consumed }
}

class InterceptScrollView(context: Context, attrs: AttributeSet? = null) : ScrollView(context, attrs) {
    private var touchListener: OnTouchListener? = null

    override fun setOnTouchListener(listener: OnTouchListener?) {
        touchListener = listener
    }

    override fun dispatchTouchEvent(ev: MotionEvent) =
        (touchListener?.onTouch(this, ev) == true).let { consumed -> super.dispatchTouchEvent(ev) || consumed }
}
