package dk.telvetro.scanandgo.kt.screen.enroll

import android.content.Intent

import dk.telvetro.scanandgo.kt.BaseActivity
import dk.telvetro.scanandgo.kt.DialogUtils
import dk.telvetro.scanandgo.kt.NotificationType

/** Named like BaseActivity.enrollIntent(), so that a host may register its own subclass under the name. */
internal fun BaseActivity<*>.idpLoginIntent(): Intent =
    Intent().setClassName(this, "dk.telvetro.scanandgo.kt.screen.enroll.IdpLoginActivity")

internal fun BaseActivity<*>.showMessage(message: String, onClose: () -> Unit = {}) =
    DialogUtils.showAlert(this, message, null, NotificationType.MESSAGE, onClose)?.show()
