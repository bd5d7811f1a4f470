package dk.sg.cp.helpers

import dk.sg.cp.AppSettings
import dk.telvetro.scanandgo.kt.util.CryptoUtil

object JwtUtil {

    /** The subject of the signed-in user's id token, or null when there is none. */
    fun getSub(): String? = parseIdpToken(AppSettings.userToken)["sub"]?.takeIf { it.isNotEmpty() }

    /** The signed-in user's name from the id token, or null when there is none. */
    fun getUserName(): String? = parseIdpToken(AppSettings.userToken)["name"]

    /** The claims of an id token's payload (the signature is not checked); empty for a token that does not decode. */
    fun parseIdpToken(token: String): Map<String, String?> =
        CryptoUtil.jwtClaims(token)?.mapValues { it.value?.toString() } ?: emptyMap()
}
