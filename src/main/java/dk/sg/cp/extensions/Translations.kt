/*
 * Reads server translations from AppSettings.translations by key and puts them into TextViews; the
 * JvmName variants let Java call them as plain static methods.
 */
package dk.sg.cp.extensions

import android.widget.TextView
import dk.sg.cp.AppSettings

/**
 * The server translation for key, or an empty string when there is none.
 */
fun getTranslationValue(key: String): String = AppSettings.translations[key] ?: ""

fun String.getServerTranslationValue(): String = getTranslationValue(this)

fun TextView.setSimpleTranslation(key: String) {
    text = getTranslationValue(key)
}

fun TextView.setFormattedTranslation(key: String, vararg args: Any?) {
    // A missing key gives an empty template, so the text is empty and args are ignored.
    text = String.format(getTranslationValue(key), *args)
}

@JvmName("setSimpleTranslationOf")
fun setSimpleTranslation(view: TextView, key: String) = view.setSimpleTranslation(key)

@JvmName("setFormattedTranslationOf")
fun setFormattedTranslation(view: TextView, key: String, vararg args: Any?) = view.setFormattedTranslation(key, *args)
