package dk.telvetro.scanandgo.sdk

import dk.telvetro.scanandgo.app.Preferences
import dk.telvetro.scanandgo.kt.AccountHolder
import dk.telvetro.scanandgo.kt.util.CryptoUtil

object IdpProvider {
    /** Keeps the id token, and the IdP user id it names, for the requests to the backends. */
    fun updateToken(idToken: String) {
        val profile = AccountHolder.profile
        profile.idToken = idToken
        profile.idpID = CryptoUtil.jwtClaims(idToken)?.get("sub") as? String ?: profile.idpID
        AccountHolder.profile = profile
        Preferences.updatePkcsIdToken(idToken)
    }
}
