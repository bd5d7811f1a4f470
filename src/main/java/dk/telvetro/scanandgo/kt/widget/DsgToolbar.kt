package dk.telvetro.scanandgo.kt.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/** The library's screen toolbar: the bar over a screen that holds its title (dsgToolbarTextTitle). */
class DsgToolbar(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs)
