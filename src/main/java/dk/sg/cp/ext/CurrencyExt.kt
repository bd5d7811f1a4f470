package dk.sg.cp.ext

import android.text.Spannable
import android.text.SpannableString
import dk.sg.cp.components.UpperTextSpan
import dk.sg.cp.helpers.Formats
import java.text.DecimalFormat

private val separator get() = Formats.CURRENCY.decimalFormatSymbols.decimalSeparator

/** "12,50"; whole amounts keep their zeros, "12,00". */
fun Double.asCurrency(): CharSequence = Formats.CURRENCY.format(this)
fun Float.asCurrency(): CharSequence = toDouble().asCurrency()

/** Whole amounts end in a dash, "12,-"; others keep their cents, "12,50". */
fun Double.asCurrencyDashed(): CharSequence = dashed(Formats.CURRENCY, ",-")
fun Float.asCurrencyDashed(): CharSequence = toDouble().asCurrencyDashed()

/** As asCurrencyDashed, with the dash after a point, "12.-". */
fun Double.asCurrencyDashedBilka(): CharSequence = dashed(Formats.CURRENCY, ".-")

fun Float.asCurrencyWithSeparatorDashed(): CharSequence = toDouble().dashed(Formats.CURRENCY_THOUSANDS_SEPARATOR, ",-")

@JvmName("asCurrencyWithSeparatorDashedOf")
fun asCurrencyWithSeparatorDashed(value: Float): CharSequence = value.asCurrencyWithSeparatorDashed()

private fun Double.dashed(format: DecimalFormat, dash: String): String =
    format.format(this).let { if (it.endsWith("${separator}00")) it.dropLast(3) + dash else it }

/** The separator is dropped and the cents raised, "12⁵⁰"; whole amounts are "12,-". */
fun Double.asCurrencyUpperCents(): Spannable = upperCents(Formats.CURRENCY, false)
fun Float.asCurrencyUpperCents(): Spannable = toDouble().asCurrencyUpperCents()

fun Double.asCurrencyUpperCentsWithSeparators(): Spannable = upperCents(Formats.CURRENCY_THOUSANDS_SEPARATOR, false)
fun Float.asCurrencyUpperCentsWithSeparators(): Spannable = toDouble().asCurrencyUpperCentsWithSeparators()

/** As asCurrencyUpperCents, with raised zeros for whole amounts, "12⁰⁰". */
fun Double.asCurrencyUpperCentsWithZero(): Spannable = upperCents(Formats.CURRENCY, true)

private fun Double.upperCents(format: DecimalFormat, keepZero: Boolean): Spannable {
    val text = format.format(this)
    if (!keepZero && text.endsWith("${separator}00")) return SpannableString(text.dropLast(3) + ",-")
    val value = text.replace(separator.toString(), "")
    return SpannableString(value).apply {
        setSpan(UpperTextSpan(value), value.length - 2, value.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
