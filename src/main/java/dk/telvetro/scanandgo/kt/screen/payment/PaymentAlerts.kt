package dk.telvetro.scanandgo.kt.screen.payment

import android.app.Dialog
import android.view.ViewGroup

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

import dk.telvetro.scanandgo.kt.BaseActivity
import dk.telvetro.scanandgo.kt.DialogUtils
import dk.telvetro.scanandgo.kt.NotificationType
import dk.telvetro.scanandgo.lib.R

// The payment screen's forms of the common alerts and of setFragment, beside BaseActivity's own.

/** The payment screen's content is its binding's root, so fragments go into the window's content. */
internal fun BaseActivity<*>.setFragment(fragment: Fragment, addToBackStack: Boolean) =
    setFragment(android.R.id.content, fragment, addToBackStack)

internal fun BaseActivity<*>.showError(@StringRes message: Int) = showError(getString(message))

internal fun BaseActivity<*>.showError(message: String, onClose: () -> Unit = {}) =
    DialogUtils.showAlert(this, message, null, NotificationType.ERROR, onClose)?.show()

/** A spinner over the whole screen, shown at once; the caller dismisses it. */
internal fun BaseActivity<*>.showProgress(): Dialog = Dialog(this, R.style.sagFullScreenPaymentWaitTransparentDialogStyle).apply {
    setCancelable(false)
    setContentView(R.layout.view_progress)
    window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    show()
}
