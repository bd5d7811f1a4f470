/*
 * Shows a blocking screen whose content depends on the app config: a dead-switch notice, a forced
 * logout or a forced update, checked in that order. The chosen fragment goes into
 * R.id.viewContent, and the logout and update fragments get their actions wired here. When member
 * settings arrive and the config no longer requires the screen, MainActivity starts in a fresh
 * task. Back presses are ignored, so the user leaves only through those actions.
 */
package dk.sg.cp.features.deadswitch.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import dk.sg.cp.AppSettings
import dk.sg.cp.BaseActivity
import dk.sg.cp.R
import dk.sg.cp.databinding.ActivitySimpleFragmentBinding
import dk.sg.cp.features.common.MainActivity
import dk.sg.cp.features.featuretoogle.model.CPMemberSettings

class DeadSwitchActivity : BaseActivity<ActivitySimpleFragmentBinding>(  ActivitySimpleFragmentBinding::inflate) {

    override var shouldCheckForToggle = true

    override fun onCreate(savedInstanceState: Bundle?) {
        // Android requires setTheme before any views are created, so the theme and window flags
        // come before super.onCreate.
        setTheme(R.style.AppTheme)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        useLightStatusBarText()
        super.onCreate(savedInstanceState)

        val cpSettings = AppSettings.cpSettings
        // Only the first true check wins: if the dead switch and appOutdated are both true, only
        // the dead-switch fragment is shown; if none is true, no fragment is set.
        if (cpSettings.config.isCPDeadSwitchEnabledAndroid) {
            setFragment(savedInstanceState, R.id.viewContent, getDeadSwitchFragment(), false)
        } else if (cpSettings.config.forceLogoutRequired()) {
            setFragment(savedInstanceState, R.id.viewContent, getDeadSwitchForceLogoutFragment(), false)
        } else if (cpSettings.config.appOutdated()) {
            setFragment(savedInstanceState, R.id.viewContent, getDeadSwitchForceUpdateFragment(), false)
        }
    }

    override fun getLightStatusBarTextColor(): Int {
        // Reads the current system UI flags, using 0 if there is no window or decor view, and
        // clears only the light-status-bar bit, keeping all other bits.
        var flags = window?.decorView?.systemUiVisibility ?: 0
        flags = flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        return flags
    }

    override fun getDarkStatusBarBgColor(): Int {
        val typedValue = TypedValue()
        // Resolves the theme attribute to a resource id, following references, and then loads the
        // colour from that id.
        theme?.resolveAttribute(R.attr.statusBarDarkColor, typedValue, true)
        return ContextCompat.getColor(this, typedValue.resourceId)
    }

    //region Fragments

    private fun getDeadSwitchFragment(): DeadSwitchFragment {
        return DeadSwitchFragment()
    }

    private fun getDeadSwitchForceLogoutFragment(): DeadSwitchForceLogoutFragment {
        val fragment = DeadSwitchForceLogoutFragment()
        fragment.setOnLogout {
            logout()
        }
        return fragment
    }

    private fun getDeadSwitchForceUpdateFragment(): DeadSwitchForceUpdateFragment {
        val fragment = DeadSwitchForceUpdateFragment()
        fragment.setOnUpdate {
            // The market: scheme opens an installed store app; if nothing can handle it, the https
            // store page is tried, and if that also fails a toast is shown.
            var appLinkIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("market://details?id=dk.telvetro.netto")
            )

            if (appLinkIntent.resolveActivity(packageManager) != null) {
                startActivity(appLinkIntent)
            } else {
                appLinkIntent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=dk.telvetro.netto")
                )
                if (appLinkIntent.resolveActivity(packageManager) != null) {
                    startActivity(appLinkIntent)
                } else {
                    showToast("Cannot open Play Store or web browser", true)
                }
            }
            // Runs in all three cases, so the activity closes even when no store could be opened.
            finish()
        }
        return fragment
    }

    //endregion

    override fun memberSettingsUpdated(settings: CPMemberSettings) {
        // NEW_TASK together with CLEAR_TASK drops this activity and everything else in the task,
        // so back cannot return to the blocking screen.
        if (!settings.config.deadSwitchShowRequired()) {
            val intent = Intent(this, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            finish()
        }
    }

    override fun onBackPressed() {
        //Disable back option
    }
}
