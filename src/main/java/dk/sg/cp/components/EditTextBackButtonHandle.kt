package dk.sg.cp.components

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent

/**
 * EditText that sees the back key before the soft keyboard does.
 */
class EditTextBackButtonHandle @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
)  : androidx.appcompat.widget.AppCompatEditText(context, attrs, defStyleAttr) {

    /**
     * Only back ACTION_DOWN is rerouted. Returning true from here consumes the key before the IME
     * receives it.
     */
    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_DOWN) {
            // Back key pressed: dispatch it to this view before the IME handles it
            return dispatchKeyEvent(event)
        }
        // let the system handle all other key events
        return super.onKeyPreIme(keyCode, event)
    }

}
