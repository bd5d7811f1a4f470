/*
 * A host hands its id and access tokens through this; refreshTokens asks for renewal.
 */
package dk.telvetro.scanandgo.sdk

interface IdpTokensManager {
    val idToken: String?
    val accessToken: String?
    fun refreshTokens()
}
