package dk.telvetro.scanandgo.scanner.widget.basket

import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Formats an amount in øre as kroner with two decimals, Danish style: 123456 gives "1.234,56".
 */
fun formatMoneyAmount(amount: Long): String =
    DecimalFormat("#,##0.00", DecimalFormatSymbols(Locale("da", "DK"))).format(BigDecimal.valueOf(amount, 2))
