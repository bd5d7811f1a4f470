package dk.sg.cp.helpers

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

object Formats {
    private val SYMBOLS = DecimalFormatSymbols(Locale("da", "DK"))

    /** Two decimals after a comma: 1234,50. */
    val CURRENCY = DecimalFormat("0.00", SYMBOLS)

    /** With thousands points: 1.234,50. */
    val CURRENCY_THOUSANDS_SEPARATOR = DecimalFormat("#,##0.00", SYMBOLS)
}
