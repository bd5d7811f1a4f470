/*
 * A host implements this to be told when the library is left.
 */
package dk.telvetro.scanandgo.sdk

interface OuterNavigationManager {
    fun onQuitSag(loginHintOnly: Boolean)
}
