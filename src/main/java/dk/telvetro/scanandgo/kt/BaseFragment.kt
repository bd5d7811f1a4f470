/*
 * Gives fragments a view built from their ViewBinding, an optional status bar colour and one-call
 * alerts. The inflate function passed to the constructor runs in onCreateView, and its result is
 * kept in binding. Each show overload first turns a string resource into text, then passes it with
 * a NotificationType to show, which builds the alert through DialogUtils.showAlert.
 */
package dk.telvetro.scanandgo.kt

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.AttrRes
import androidx.annotation.StringRes
import androidx.viewbinding.ViewBinding

import moxy.MvpAppCompatFragment

/**
 * Base of the library's fragments: inflates the binding as the view and shows the common alerts.
 */
abstract class BaseFragment<VB : ViewBinding>(
    private val inflate: (LayoutInflater, ViewGroup?, Boolean) -> VB
) : MvpAppCompatFragment() {

    /**
     * Set only in onCreateView, so reading it earlier throws, as any unset lateinit property does.
     */
    lateinit var binding: VB
        private set

    /**
     * attachToRoot is false because the fragment manager adds the returned root to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflate(inflater, container, false).also { binding = it }.root

    /** The theme colour attribute the status bar takes while this fragment shows; 0 leaves it. */
    @AttrRes
    open fun getStatusBarColorAttribute(): Int = 0

    override fun onResume() {
        super.onResume()
        val value = TypedValue()
        // Applied again on every resume. An attribute the theme can't resolve leaves the bar as it
        // is.
        if (getStatusBarColorAttribute() != 0 && requireActivity().theme.resolveAttribute(getStatusBarColorAttribute(), value, true)) {
            requireActivity().window.statusBarColor = value.data
        }
    }

    fun showError(message: String, onClose: () -> Unit = {}) = show(message, NotificationType.ERROR, onClose)

    fun showError(@StringRes message: Int) = showError(getString(message))

    fun showMessage(message: String, onClose: () -> Unit = {}) = show(message, NotificationType.MESSAGE, onClose)

    fun showMessage(@StringRes message: Int, onClose: () -> Unit = {}) = showMessage(getString(message), onClose)

    fun showNeutral(@StringRes message: Int, onClose: () -> Unit = {}) =
        show(getString(message), NotificationType.NEUTRAL, onClose)

    fun showSuccess(message: String, onClose: () -> Unit = {}) = show(message, NotificationType.SUCCESS, onClose)

    fun showSuccess(@StringRes message: Int, onClose: () -> Unit = {}) = showSuccess(getString(message), onClose)

    private fun show(message: String, type: NotificationType, onClose: () -> Unit) {
        // A detached fragment has no activity, so nothing is shown. The text becomes the alert's
        // title and the message line is hidden, so show("Saved") gives a title reading Saved. A
        // finishing activity gets null back, and the safe call then skips show.
        val ac = activity ?: return
        DialogUtils.showAlert(ac, message, null, type, onClose)?.show()
    }
}
