package dk.telvetro.scanandgo.api.idp

interface AccessTokenProvider {
    fun currentIdToken(): String?
    fun currentToken(): String?
    /** Refreshes the tokens and returns the new access token, or null when that failed. */
    fun refreshToken(): String?
}
