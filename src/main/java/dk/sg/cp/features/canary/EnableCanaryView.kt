package dk.sg.cp.features.canary

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** The login screen's switch into the canary (early release) group. */
class EnableCanaryView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs)
