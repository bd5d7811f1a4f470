package dk.telvetro.scanandgo.kt.util

import android.util.Patterns

import dk.telvetro.scanandgo.scanner.widget.Validator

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
