package dk.sg.cp

/**
 * The app languages, each with the code that AppSettings.nettoAppLang holds.
 */
enum class Lang(val code: String) {
    DA("da"), DE("de"), PL("pl"), ZU("zu");

    companion object {
        fun fromStringValue(value: String?): Lang? = values().firstOrNull { it.code == value }
    }
}
