package sdk

import dk.sg.cp.AppSettings
import dk.telvetro.scanandgo.sdk.IdpTokensManager

/** Hands the member's sign-in tokens to the scan-and-pay library. */
object IDPSAGTokensManager : IdpTokensManager {

    override val idToken: String?
        get() = AppSettings.userToken.ifEmpty { null }

    override val accessToken: String?
        get() = AppSettings.accessToken.ifEmpty { null }

    /** The host refreshes its tokens on its own calls; the library reads them again afterwards. */
    override fun refreshTokens() {}
}
