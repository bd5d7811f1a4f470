package dk.telvetro.scanandgo.kt

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import dk.telvetro.scanandgo.lib.R

/** The kind of an alert, told apart by the colour of its mark. */
enum class NotificationType(val color: Int) {
    ERROR(R.color.feedback_red),
    WARNING(R.color.sag_yellow),
    SUCCESS(R.color.feedback_green),
    NEUTRAL(R.color.sag_gray),
    MESSAGE(R.color.sag_gray)
}

object DialogUtils {

    /**
     * A small alert with an optional icon and OK/Cancel buttons, shown at once. [hideCallback] runs
     * whenever it closes.
     */
    fun showSmallAlert(
        activity: Activity,
        title: String?,
        message: String?,
        @DrawableRes icon: Int? = null,
        okText: String? = null,
        cancelText: String? = null,
        cancelCallback: (() -> Unit)? = null,
        okCallback: (() -> Unit)? = null,
        hideCallback: (() -> Unit)? = null
    ): Dialog = AlertDialog.Builder(activity)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(okText ?: activity.getString(R.string.Common_OkButton)) { _, _ -> okCallback?.invoke() }
        .apply {
            icon?.let { setIcon(it) }
            cancelText?.let { setNegativeButton(it) { _, _ -> cancelCallback?.invoke() } }
            setOnDismissListener { hideCallback?.invoke() }
        }
        .show()

    /**
     * A full alert, not yet shown, with [view] as its content. The positive button runs [okCallback]
     * and closes it.
     */
    fun createAlertDialog(
        activity: Activity,
        title: String?,
        message: String?,
        view: View?,
        @DrawableRes icon: Int?,
        okText: String?,
        cancelText: String?,
        cancelCallback: (() -> Unit)?,
        okCallback: (() -> Unit)? = null
    ): AlertDialog = AlertDialog.Builder(activity)
        .setTitle(title)
        .setMessage(message)
        .setView(view)
        .setPositiveButton(okText ?: activity.getString(R.string.Common_OkButton)) { _, _ -> okCallback?.invoke() }
        .apply {
            icon?.let { setIcon(it) }
            cancelText?.let { setNegativeButton(it) { _, _ -> cancelCallback?.invoke() } }
        }
        .create()

    /**
     * An alert whose title is marked in the colour of [type], with a close button; [onClose] runs
     * when it closes. The caller shows it.
     */
    fun showAlert(
        activity: FragmentActivity,
        title: String,
        message: String?,
        type: NotificationType,
        onClose: () -> Unit
    ): Dialog? {
        if (activity.isFinishing) return null
        return Dialog(activity).apply {
            setContentView(R.layout.dialog_alert)
            findViewById<ImageView>(R.id.icon).setBackgroundColor(ContextCompat.getColor(activity, type.color))
            findViewById<TextView>(R.id.title).text = title
            findViewById<TextView>(R.id.message).apply {
                text = message
                visibility = if (message.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
            findViewById<View>(R.id.btnClose).setOnClickListener { dismiss() }
            setOnDismissListener { onClose() }
        }
    }
}
