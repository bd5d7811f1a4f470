// Stand-in for Anko commons (org.jetbrains.anko:anko-commons), which no registry serves: view properties, toast, intents, doAsync.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import java.io.Serializable
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

private fun noGetter(): Nothing = throw UnsupportedOperationException("Property does not have a getter")

var View.backgroundColorResource: Int
    get() = noGetter()
    set(colorId) = setBackgroundColor(context.getColor(colorId))

var View.backgroundResource: Int
    get() = noGetter()
    set(resId) = setBackgroundResource(resId)

var ImageView.imageResource: Int
    get() = noGetter()
    set(resId) = setImageResource(resId)

var ImageView.imageBitmap: Bitmap?
    get() = noGetter()
    set(bitmap) = setImageBitmap(bitmap)

var TextView.textResource: Int
    get() = noGetter()
    set(resId) = setText(resId)

fun TextView.setTextColor(color: Int) = setTextColor(android.content.res.ColorStateList.valueOf(color))

fun View.setBackgroundColor(color: Int) = setBackgroundColor(color)

fun Context.toast(message: Int): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

fun <T> createIntent(ctx: Context, clazz: Class<out T>, params: Array<out Pair<String, Any?>>): Intent {
    val intent = Intent(ctx, clazz)
    if (params.isNotEmpty()) intent.putExtras(bundleOf(params))
    return intent
}

/**
 * Arrays fall through to putSerializable here, whereas Anko stores CharSequence, String and
 * Parcelable arrays and primitive arrays as typed extras.
 */
private fun bundleOf(params: Array<out Pair<String, Any?>>): Bundle = Bundle().apply {
    for ((key, value) in params) when (value) {
        null -> putSerializable(key, null)
        is Int -> putInt(key, value)
        is Long -> putLong(key, value)
        is CharSequence -> putCharSequence(key, value)
        is Float -> putFloat(key, value)
        is Double -> putDouble(key, value)
        is Boolean -> putBoolean(key, value)
        is Bundle -> putBundle(key, value)
        is android.os.Parcelable -> putParcelable(key, value)
        is Serializable -> putSerializable(key, value)
        else -> throw IllegalArgumentException("Intent extra $key has wrong type ${value.javaClass.name}")
    }
}

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    startActivity(createIntent(this, T::class.java, params))

inline fun <reified T : Activity> Activity.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) =
    startActivityForResult(createIntent(this, T::class.java, params), requestCode)

class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

private val defaultExecutor: ExecutorService = Executors.newScheduledThreadPool(2 * Runtime.getRuntime().availableProcessors())

/**
 * The default handler here is null, so an uncaught throwable only reaches the returned Future;
 * Anko's default crashLogger rethrows it on the main thread.
 */
fun <T> T.doAsync(exceptionHandler: ((Throwable) -> Unit)? = null, task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> =
    doAsync(exceptionHandler, defaultExecutor, task)

fun <T> T.doAsync(
    exceptionHandler: ((Throwable) -> Unit)?,
    executorService: ExecutorService,
    task: AnkoAsyncContext<T>.() -> Unit
): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return executorService.submit<Unit> {
        try {
            context.task()
        } catch (thr: Throwable) {
            exceptionHandler?.invoke(thr) ?: throw thr
        }
    }
}
