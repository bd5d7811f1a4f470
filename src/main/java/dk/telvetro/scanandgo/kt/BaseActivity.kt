/*
 * Base for screens whose layout is a view binding. The constructor takes an inflate function, and
 * onCreate runs it and sets the binding's root as the content view. The class also swaps
 * fragments, shows alerts, sets the status bar icon shade and builds the enroll, payment and
 * add-card intents.
 */
package dk.telvetro.scanandgo.kt

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater

import java.io.Serializable

import androidx.annotation.StringRes
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

import dk.telvetro.scanandgo.kt.screen.card.AddCardActivity

import moxy.MvpAppCompatActivity

/**
 * Base of the library's screens: inflates the binding as the content view and shows the common
 * alerts.
 */
abstract class BaseActivity<VB : ViewBinding>(private val inflate: (LayoutInflater) -> VB) : MvpAppCompatActivity() {

    /**
     * Set in onCreate, so reading it before super.onCreate has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: VB
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = inflate(layoutInflater)
        setContentView(binding.root)
    }

    fun setFragment(containerId: Int, fragment: Fragment, addToBackStack: Boolean = false) {
        // commitAllowingStateLoss lets the swap run even after the activity state is saved, but
        // the change can then be lost when the activity is restored.
        supportFragmentManager.beginTransaction().replace(containerId, fragment).apply {
            if (addToBackStack) addToBackStack(null)
        }.commitAllowingStateLoss()
    }

    fun showNeutral(@StringRes message: Int, onClose: () -> Unit = {}) =
        DialogUtils.showAlert(this, getString(message), null, NotificationType.NEUTRAL, onClose)?.show()

    fun showSuccess(@StringRes message: Int, onClose: () -> Unit = {}) =
        DialogUtils.showAlert(this, getString(message), null, NotificationType.SUCCESS, onClose)?.show()

    fun setupLightStatusBarIconsColor() {
        // false asks for light icons, which suit a dark status bar; the dark variant below sets
        // true.
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = false
    }

    fun setupDarkStatusBarIconsColor() {
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
    }

    // The enroll and payment screens are named, so that a host may register its own subclass under
    // the name.
    open fun enrollIntent(): Intent =
        Intent().setClassName(this, "dk.telvetro.scanandgo.kt.screen.enroll.IdpEnrollActivity")

    open fun paymentIntent(): Intent =
        Intent().setClassName(this, "dk.telvetro.scanandgo.kt.screen.payment.PaymentActivity")

    /**
     * Each extra goes to putExtra as a Serializable: a null stays null, and a value that is not
     * Serializable throws ClassCastException.
     */
    open fun addCardIntent(vararg extras: Pair<String, Any?>): Intent =
        Intent(this, AddCardActivity::class.java).apply { extras.forEach { (key, value) -> putExtra(key, value as Serializable?) } }
}
