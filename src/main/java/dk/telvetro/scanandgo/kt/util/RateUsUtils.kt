package dk.telvetro.scanandgo.kt.util

import android.app.Activity
import android.content.Context
import com.vorlonsoft.android.rate.AppRate

object RateUsUtils {
    /** Forgets the user's answers and the counters, so the prompt starts over. */
    fun reset(context: Context) {
        AppRate.with(context).clearSettingsParam().clearAgreeShowDialog()
    }

    /** Counts this launch; the prompt becomes due after a week and ten launches. */
    fun initRateUsDialog(activity: Activity) {
        AppRate.with(activity).setInstallDays(7).setLaunchTimes(10).setRemindInterval(3).monitor()
    }

    fun showDialogIfNeeded(activity: Activity) {
        AppRate.showRateDialogIfMeetsConditions(activity)
    }
}
