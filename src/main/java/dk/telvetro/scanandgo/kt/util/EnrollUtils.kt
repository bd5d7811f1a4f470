package dk.telvetro.scanandgo.kt.util

import android.util.Patterns

import androidx.annotation.StringRes

import dk.telvetro.scanandgo.lib.R
import dk.telvetro.scanandgo.scanner.widget.Validator

import java.io.IOException

/** Refuses an empty e-mail. */
class EmailFieldEmptyValidator : Validator() {
    override fun validate() {
        isValid = text.isNotBlank()
    }
}

/** Refuses a text that is not an e-mail address. */
class EmailFieldValidator : Validator() {
    override fun validate() {
        isValid = Patterns.EMAIL_ADDRESS.matcher(text.trim()).matches()
    }
}

object StringUtils {
    @StringRes
    fun getErrorMessageResource(t: Throwable): Int =
        if (t is IOException) R.string.Common_NetworkError else R.string.Common_GeneralError
}
