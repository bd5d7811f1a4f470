/*
 * Wraps an optional, mutable Preferences value that defaults to null.
 */
package dk.sg.cp.api.idp

data class UserData(var preferences : Preferences? = null)
