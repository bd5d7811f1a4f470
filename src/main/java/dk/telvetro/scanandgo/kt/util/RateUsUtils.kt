package dk.telvetro.scanandgo.kt.util

import android.content.Context
import com.vorlonsoft.android.rate.AppRate

object RateUsUtils {
    /** Forgets the user's answers and the counters, so the prompt starts over. */
    fun reset(context: Context) {
        AppRate.with(context).clearSettingsParam().clearAgreeShowDialog()
    }
}
