package dk.sg.cp.helpers

import android.graphics.Color

object ColorsUtil {

    /**
     * The colour of a "#rrggbb" or "#aarrggbb" code; white when the code is not a colour.
     */
    fun getBackgroundColorNewsFeed(hex: String): Int =
        try {
            Color.parseColor(hex)
        } catch (e: IllegalArgumentException) {
            Color.WHITE
        }
}
