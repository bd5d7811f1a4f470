// Stand-in for com.daasuu:BubbleLayout (not served): a plain FrameLayout without the speech-bubble outline.
package com.daasuu.bl

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

open class BubbleLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)
