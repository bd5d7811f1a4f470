/*
 * Host source of translated strings by key; instance stays null until a host sets it.
 */
package dk.telvetro.scanandgo.sdk

interface LocalizedStringsProvider {
    fun hasStrings(): Boolean
    fun getLocalizedString(key: String): String

    companion object {
        @Volatile
        var instance: LocalizedStringsProvider? = null
    }
}
