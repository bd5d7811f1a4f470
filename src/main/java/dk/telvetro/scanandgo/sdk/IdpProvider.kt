package dk.telvetro.scanandgo.sdk

import dk.telvetro.scanandgo.app.Preferences
import dk.telvetro.scanandgo.kt.AccountHolder
import dk.telvetro.scanandgo.kt.util.CryptoUtil

object IdpProvider {
    /** Keeps the id token, and the IdP user id and e-mail it names, for the requests to the backends. */
    fun updateToken(idToken: String) {
        val profile = AccountHolder.profile
        val claims = CryptoUtil.jwtClaims(idToken)
        profile.idToken = idToken
        profile.idpID = claims?.get("sub") as? String ?: profile.idpID
        profile.email = claims?.get("email") as? String ?: profile.email
        AccountHolder.profile = profile
        Preferences.updatePkcsIdToken(idToken)
    }
}
