package dk.sg.cp

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import dk.sg.cp.features.featuretoogle.model.CPMemberSettings
import dk.sg.cp.helpers.BrandingUtil
import kotlinx.coroutines.launch
import moxy.MvpAppCompatActivity

/**
 * Base of the host's screens: inflates the binding as the content view. A screen with
 * shouldCheckForToggle fetches the member settings on each resume and gets them in
 * memberSettingsUpdated.
 */
abstract class BaseActivity<VB : ViewBinding>(private val inflate: (LayoutInflater) -> VB) : MvpAppCompatActivity() {

    lateinit var binding: VB
        private set

    open var shouldCheckForToggle = false

    interface DialogCloseCallback {
        fun onDialogClosed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun onResume() {
        super.onResume()
        if (shouldCheckForToggle) lifecycleScope.launch {
            runCatching { App.loadMemberSettings() }.onSuccess { memberSettingsUpdated(it) }
        }
    }

    open fun memberSettingsUpdated(settings: CPMemberSettings) {}

    fun useLightStatusBarText() {
        window.decorView.systemUiVisibility = getLightStatusBarTextColor()
        window.statusBarColor = getDarkStatusBarBgColor()
    }

    open fun getLightStatusBarTextColor(): Int = BrandingUtil.getStatusBarLightTextColor(this)

    open fun getDarkStatusBarBgColor(): Int = BrandingUtil.getDarkStatusBarBgColor(this)

    /** Shows fragment in the container, unless the screen is restored (the fragment manager brings it back). */
    fun setFragment(savedInstanceState: Bundle?, containerId: Int, fragment: Fragment, addToBackStack: Boolean) {
        if (savedInstanceState != null) return
        supportFragmentManager.beginTransaction().replace(containerId, fragment).apply {
            if (addToBackStack) addToBackStack(null)
        }.commit()
    }

    fun addFragment(content: Fragment, id: Int, tag: String, addToBackstack: Boolean,
                    animEnter: Int, animExit: Int, animPopEnter: Int, animPopExit: Int) {
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(animEnter, animExit, animPopEnter, animPopExit)
            .add(id, content, tag).apply {
                if (addToBackstack) addToBackStack(tag)
            }.commit()
    }

    /** Goes back one fragment, or closes the screen when there is none to go back to. */
    fun back() {
        if (supportFragmentManager.backStackEntryCount > 0) supportFragmentManager.popBackStack() else finish()
    }

    fun logout() = DialogUtils.redirectToLoginScreen()

    fun showToast(text: String, long: Boolean) =
        Toast.makeText(this, text, if (long) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
}
