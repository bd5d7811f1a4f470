package dk.telvetro.scanandgo.kt.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView

// Layouts whose touch listener also sees the touches that go to their children, so a swipe is
// caught over the whole area.

class InterceptFrameLayout(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var touchListener: OnTouchListener? = null

    override fun setOnTouchListener(l: OnTouchListener?) = super.setOnTouchListener(l.also { touchListener = it })

    override fun onInterceptTouchEvent(ev: MotionEvent) = touchListener?.onTouch(this, ev).let { super.onInterceptTouchEvent(ev) }
}

class InterceptLinearLayout(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private var touchListener: OnTouchListener? = null

    override fun setOnTouchListener(l: OnTouchListener?) = super.setOnTouchListener(l.also { touchListener = it })

    override fun onInterceptTouchEvent(ev: MotionEvent) = touchListener?.onTouch(this, ev).let { super.onInterceptTouchEvent(ev) }
}

class InterceptScrollView(context: Context, attrs: AttributeSet? = null) : ScrollView(context, attrs) {
    private var touchListener: OnTouchListener? = null

    override fun setOnTouchListener(l: OnTouchListener?) = super.setOnTouchListener(l.also { touchListener = it })

    override fun onInterceptTouchEvent(ev: MotionEvent) = touchListener?.onTouch(this, ev).let { super.onInterceptTouchEvent(ev) }
}
