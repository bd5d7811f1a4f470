package dk.telvetro.scanandgo.scanner.widget

/**
 * A rule for a ValidateEditText: validate sets isValid from text, the field's current text.
 */
abstract class Validator {
    var isValid: Boolean = false
    var text: String = ""

    abstract fun validate()
}
