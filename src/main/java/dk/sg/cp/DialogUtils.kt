/*
 * Turns errors into user-facing dialogs or a forced logout, and shows an offline bottom sheet.
 * showError checks an ApiException against auth error names in a fixed order. The first match
 * either clears credentials and redirects, or shows a non-cancellable dialog whose close leads to
 * redirectToLoginScreen. Flags on App stop repeat handling while one is pending. Other errors are
 * logged, gateway errors are hidden, and the rest reach showMessage. showMessage builds a
 * MaterialDialog that runs the callback on OK or cancel.
 */
package dk.sg.cp

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.WindowManager

import androidx.fragment.app.FragmentActivity

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onCancel

import dk.sg.cp.api.ApiException
import dk.sg.cp.api.CPErrorResponseData
import dk.sg.cp.extensions.getTranslationValue
import dk.sg.cp.features.login.ui.CPLoginScreen
import dk.sg.cp.features.pricescanner.ui.NetworkStateFragmentBtm
import dk.sg.cp.helpers.BrandingUtil
import dk.sg.cp.helpers.EventLogger
import dk.sg.cp.helpers.NetworkState
import dk.sg.cp.sdk.SAGSDKWrapper

object DialogUtils {

  /**
   * One sheet instance is shared by every caller, so its isAdded state keeps a second copy from
   * being shown while one is up.
   */
  private val networkStateDialog = NetworkStateFragmentBtm()

  fun showError(activity: FragmentActivity?, err: Throwable?) {
    showError(activity, err, null)
  }

  fun showError(activity: FragmentActivity?,
                err: Throwable?,
                callback: BaseActivity.DialogCloseCallback?) {
    if (activity == null) return
    // When logged out, an AuthNeededError is dropped silently, with no logging and no dialog.
    if (!AppSettings.isLoggedIn() && err is ApiException && err.message.equals("AuthNeededError"))
      return
    if (err is ApiException && (err.errorBody?.contains("AuthTokenExpiredError") == true || err.message.equals("AuthTokenExpiredError"))) {
      // The flag is set before redirecting and is not cleared anywhere in this object. Later
      // expired-token errors therefore return without a second redirect.
      if (!App.isAuthTokenExpiredError) {
        App.isAuthTokenExpiredError = true
        AppSettings.accessToken = ""
        AppSettings.refreshToken = ""
        AppSettings.userCode = ""
        AppSettings.userToken = ""
        redirectToLoginScreen()
      }
      return
    }

    if (err is ApiException && (err.errorBody?.contains("ReLoginRequiredError") == true || err.message.equals("ReLoginRequiredError"))) {
      if (!App.isReLoginRequiredError) {
        App.isReLoginRequiredError = true
        // The error body is parsed as JSON to take a server-supplied reason. If the reason is
        // empty, a localized message containing the trace id is shown instead.
        val errorResp = App.self.gson.fromJson(err.errorBody, CPErrorResponseData::class.java)
        val reason = errorResp?.responsePayload?.data?.reason ?: ""
        showMessage(activity,
                    activity.getString(R.string.S_Re_Login_Required_Error_Title),
                    if (reason.isEmpty())
                      String.format(activity.getString(R.string.S_Re_Login_Required_Error_Message), err.errorTraceId)
                    else
                      reason,
                    false,
                    object : BaseActivity.DialogCloseCallback {
                      override fun onDialogClosed() {
                        // The flag is cleared only when the dialog closes, so errors arriving
                        // meanwhile do not stack extra dialogs.
                        App.isReLoginRequiredError = false
                        redirectToLoginScreen()
                      }
                    })
      }
      return
    }

    if (err is ApiException && (err.errorBody?.contains("AuthAndIdpTokensMismatchError") == true
            || err.message.equals("AuthAndIdpTokensMismatchError"))) {
      if (!App.isAuthAndIdpTokensMismatchError) {
        App.isAuthAndIdpTokensMismatchError = true
        // The dialog body here is just the trace id, which may be empty.
        showMessage(activity,
                    if (BrandingUtil.isWeblateScreen)
                      getTranslationValue("S1_Login_Error")
                    else
                      activity.getString(R.string.generic_error_dialog_title),
                    err.errorTraceId ?: "",
                    false,
                    object : BaseActivity.DialogCloseCallback {
                      override fun onDialogClosed() {
                        App.isAuthAndIdpTokensMismatchError = false
                        redirectToLoginScreen()
                      }
                    })
      }
      return
    }

    // The auth cases above all return first, so they are never passed to the logger.
    if (err != null) EventLogger.logError(err)

    // Gateway errors are logged but not shown to the user
    if (err is ApiException && err.errorBody?.contains("Gateway", true) == true)
      return

    if (err is ApiException && err.message?.contains("Gateway", true) == true)
      return

    // This covers any Throwable, not only ApiException, whose message contains "gateway" in any
    // letter case, such as "Bad Gateway".
    if (err?.message?.contains("Gateway", true) == true)
      return

    val errorTitle = if (BrandingUtil.isWeblateScreen)
      getTranslationValue("S1_Login_Error")
    else
      activity.getString(R.string.generic_error_dialog_title)
    // The trace id becomes the dialog body. It stays empty for non-API errors, and then
    // showMessage skips the message, leaving only the title.
    var traceId = ""

    if (err is ApiException) {
      if (err.errorTraceId?.isNotEmpty() == true)
        traceId = err.errorTraceId ?: ""
      // With this branding, a missing receipt gets a dedicated title instead of the generic one.
      if (BrandingUtil.isShowFFDSClub && (err.message.equals("NotFoundError") || err.message.equals("ReceiptNotFoundError"))) {
        return showMessage(activity, activity.getString(R.string.Last_Receipt_Expired_Message), traceId, true, callback)
      }
    }
    showMessage(activity, errorTitle, traceId, true, callback)
  }

  internal fun redirectToLoginScreen() {
    AppSettings.removeNotificationsCount()
    AppSettings.membershipInfo = null
    SAGSDKWrapper.logout()
    AppSettings.clearUserSettings()
    val intent = Intent(App.self, CPLoginScreen::class.java)
    // NEW_TASK is needed because the start comes from the application context. CLEAR_TASK drops
    // the existing back stack, so Back cannot return to logged-in screens.
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
    App.self.startActivity(intent)
  }

  fun showError(activity: FragmentActivity?,
                errorMessage: String,
                traceId: String) {
    showMessage(activity, errorMessage, traceId, false, null)
  }

  fun showMessage(context: Context?, title: String?, message: String,
                  cancellable: Boolean = true,
                  callback: BaseActivity.DialogCloseCallback?) {
    if (context == null) return
    try {
      MaterialDialog(context).apply {
        cancelable(cancellable)
        if (!TextUtils.isEmpty(title)) title(text = title)
        if (!TextUtils.isEmpty(message)) message(text = message)
        // The callback runs on OK and also on cancel. With cancellable false, only OK can trigger
        // it.
        positiveButton(R.string.generic_dialog_btn_ok) {
          callback?.onDialogClosed()
        }
        onCancel {
          callback?.onDialogClosed()
        }
        show()
      }
    } catch (e: WindowManager.BadTokenException) {
      e.printStackTrace()
    }
  }

  fun showNetDialog(activity: FragmentActivity?, onAction: () -> Unit = {}) {
    if (activity == null) return
    // When the device is connected, or the sheet is already showing, nothing is shown and onAction
    // is never invoked.
    if (!NetworkState.isConnected && !networkStateDialog.isAdded) {
      // The handler is replaced on every show, so it always calls the most recent onAction.
      networkStateDialog.onCancelled = {
        networkStateDialog.dismiss()
        onAction.invoke()
      }
      networkStateDialog.show(activity.supportFragmentManager, "NetworkStateFragmentBtm")
    }
  }
}
