/*
 * Builds the identity-provider URLs for login, MitID verification and profile editing, and opens
 * AuthenticationActivity with the chosen URL as an intent extra. Each launch method first stores
 * the caller's success and failure lambdas in one shared pair of fields, so a later launch
 * replaces callbacks that an earlier one is still waiting on. When the flow returns,
 * handleAuthCompleted or handleAuthError reads the redirect and calls one of the stored lambdas.
 * Login creates a fresh PKCE verifier and saves it in Preferences, and buildMitidVerificationUrl
 * later reuses that saved verifier.
 */
package dk.telvetro.idp

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import dk.telvetro.idp.oauth.AuthenticationActivity
import dk.telvetro.scanandgo.api.ServiceApi
import dk.telvetro.scanandgo.app.Preferences
import dk.telvetro.scanandgo.kt.AccountHolder
import dk.telvetro.scanandgo.lib.R
import dk.telvetro.scanandgo.scanner.log.AppLog
import dk.telvetro.scanandgo.scanner.log.LogCategory
import dk.telvetro.scanandgo.scanner.util.StringUtils
import dk.telvetro.scanandgo.sdk.ParametersProvider
import dk.telvetro.scanandgo.sdk.ResourceProvider
import java.net.URLEncoder
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Suppress("deprecation")
object IDPHelper {
    private const val CHANNEL_PARAM = "&channel=ScanAndGo"
    private const val CLIENT_FLOW = "&clientFlow="
    private const val CLIENT_ID_PARAM = "?clientId=scan-and-go-native"
    private const val ID_AUTH_CODE = "code"
    private const val ID_TOKEN = "id_token"
    private const val MITID_NATIVE_FLOW_PARAM = "&useAppSwitch=true"
    private const val NONCE = "&nonce="
    private const val PARAM_REDIRECT_URI = "&redirect_uri="
    const val clientID = "scan-and-go-native"
    /**
     * These three values are computed once, when the object is first used, so later changes to the
     * profile token, tenant or install id do not show up in them.
     */
    private val LOGIN_HINT = "&login_hint=" + AccountHolder.profile.safeIdToken
    private val TENANT_ID_PARAM = "&tenantId=" + ResourceProvider.getConfigValueInt(R.integer.TENANT_ID)
    private val CLIENT_TRACE_ID_PARAM = "&clientTraceId=" + Preferences.installId

    /**
     * Called with the id token and the auth code. When a token manager is present, the manager's
     * id token is passed as both arguments. Until a launch method sets it, it does nothing.
     */
    internal var successCallback: (String?, String?) -> Unit = { _,_ -> }
    private var failureCallback: (Throwable) -> Unit = { _ -> }

    fun performIdpLogin(
        context: AppCompatActivity,
        userEmail: String,
        onLoginFailed: (Throwable) -> Unit,
        onLoginCompleted: (String?, String?) -> Unit
    ) {
        // The callbacks are stored before the activity starts, so the redirect result reaches this
        // caller.
        successCallback = onLoginCompleted
        failureCallback = onLoginFailed

        val intent = Intent(context, AuthenticationActivity::class.java)
            .putExtra("com.auth0.android.EXTRA_AUTHORIZE_URI", Uri.parse(buildLoginUrl(context, userEmail)))
        context.startActivity(intent)
    }

    fun verifyMitId(
        context: AppCompatActivity,
        onMitIdFailed: (Throwable) -> Unit,
        onMitIdCompleted: (String?, String?) -> Unit
    ) {
        successCallback = onMitIdCompleted
        failureCallback = onMitIdFailed

        val intent = Intent(context, AuthenticationActivity::class.java)
            .putExtra("com.auth0.android.EXTRA_AUTHORIZE_URI", Uri.parse(buildMitidVerificationUrl(context)))
        context.startActivity(intent)
    }

    fun editUserProfile(
        context: AppCompatActivity,
        onProfileFailed: (Throwable) -> Unit,
        onProfileCompleted: (String?, String?) -> Unit
    ) {
        successCallback = onProfileCompleted
        failureCallback = onProfileFailed

        val intent = Intent(context, AuthenticationActivity::class.java)
            .putExtra("com.auth0.android.EXTRA_AUTHORIZE_URI", Uri.parse(buildProfileEditUrl(context)))
        context.startActivity(intent)
    }

    internal fun handleAuthCompleted(data: Intent?): Boolean {
        val idTokenManager = ParametersProvider.instance.idpTokensManager

        val uri = data?.data
        return if (uri == null) {
            // A missing redirect URI counts as a cancellation.
            failureCallback(PendingIntent.CanceledException())
            true
        } else if (uri.path?.contains("mitid", true) == true) {
            false
        } else {
            val fragment = uri.encodedFragment ?: ""
            val query = uri.encodedQuery ?: ""
            // Each value is looked up in the fragment first and then in the query.
            val idToken = extractParam(fragment) ?: extractParam(query)
            val error = extractParam(fragment, "error") ?: extractParam(query, "error")
            val errorDesc = extractParam(fragment, "error_description") ?: extractParam(query, "error_description")
            val authCode = extractParam(fragment, ID_AUTH_CODE) ?: extractParam(query, ID_AUTH_CODE)

            // An error parameter takes precedence even when a token or code is also present.
            if (!error.isNullOrBlank()) {
                failureCallback(RuntimeException(errorDesc ?: "IDP Session failed without error info"))
                true
            } else if (idTokenManager != null) {
                if (idToken != null) {
                    // The refresh runs on the IO dispatcher. If it fails, the error is only logged
                    // and the success callback still runs on Main with whatever token the manager
                    // holds.
                    GlobalScope.launch(Dispatchers.IO) {
                        try {
                            idTokenManager.refreshTokens()
                        } catch (t: Throwable) {
                            AppLog.ex(LogCategory.Enroll, t)
                        }
                        withContext(Dispatchers.Main) {
                            successCallback(idTokenManager.idToken, idTokenManager.idToken)
                        }
                    }
                } else {
                    successCallback(idTokenManager.idToken, idTokenManager.idToken)
                }
                true
            } else if (idToken != null || authCode != null) {
                successCallback(idToken, authCode)
                true
            } else {
                failureCallback(RuntimeException("Auth failed"))
                true
            }
        }
    }

    /**
     * For "id_token=abc&state=x" this returns "abc". Keys are trimmed and lowercased before
     * comparison, so the key argument must be lowercase. A pair whose value itself contains "="
     * splits into more than two pieces and is skipped. The value is returned still URL-encoded,
     * and the first match wins.
     */
    private fun extractParam(payload: String?, key: String = ID_TOKEN): String? {
        fun searchInPieces(part: String, key: String) =
            part.split("=").let { pieces ->
                if (pieces.size == 2 && pieces[0].trim().lowercase(Locale.US) == key) {
                    pieces[1]
                } else {
                    null
                }
            }

        // A null payload gives null. An empty payload gives null too, because its single piece has
        // no "=" and so splits into one part.
        return payload?.split("&")?.mapNotNull { searchInPieces(it, key) }?.firstOrNull()
    }

    internal fun handleAuthError(err: Throwable) {
        failureCallback(err)
    }

    @Suppress("SpellCheckingInspection")
    private fun buildLoginUrl(context: Context, userEmail: String): String {
        // A new verifier is made for every login and saved so later steps can use the same
        // challenge.
        val verifier = PKCSGenerator.createVerifier()
        Preferences.pkcsVerifier = verifier
        val codeChallengePart = "&code_challenge_method=S256&code_challenge=${verifier.challenge()}"

        // A non-blank email selects the client flow value ending in "New" and adds the URL-encoded
        // email. A blank email leaves both out.
        return if(!userEmail.isBlank())
                baseUrl + CLIENT_ID_PARAM + TENANT_ID_PARAM + CHANNEL_PARAM + MITID_NATIVE_FLOW_PARAM + codeChallengePart +
                        CLIENT_FLOW + "gigyaWithNemIdNew" + NONCE + StringUtils.random(6) + CLIENT_TRACE_ID_PARAM +
                        "&email=" + URLEncoder.encode(userEmail, "UTF-8") + PARAM_REDIRECT_URI + URLEncoder.encode(getRedirectUri(context), "UTF-8") +
                        buildIdpAdditionalParamsSubqueryString()
            else
                baseUrl + CLIENT_ID_PARAM + TENANT_ID_PARAM + CHANNEL_PARAM + MITID_NATIVE_FLOW_PARAM + codeChallengePart +
                        CLIENT_FLOW + "gigyaWithNemId" + NONCE + StringUtils.random(6) + CLIENT_TRACE_ID_PARAM +
                        PARAM_REDIRECT_URI + URLEncoder.encode(getRedirectUri(context), "UTF-8") + buildIdpAdditionalParamsSubqueryString()
    }

    @Suppress("SpellCheckingInspection")
    private fun buildMitidVerificationUrl(context: Context): String {
        // This uses the challenge of the verifier already saved in Preferences instead of creating
        // one, so it relies on an earlier login having stored it. The additional params come
        // before redirect_uri here, while the login URL puts them last.
        val url = baseUrl + CLIENT_ID_PARAM + TENANT_ID_PARAM + CHANNEL_PARAM + MITID_NATIVE_FLOW_PARAM + CLIENT_FLOW + "nemId" +
                "&login_hint=" + AccountHolder.profile.safeIdToken + NONCE + StringUtils.random(6) + CLIENT_TRACE_ID_PARAM +  buildIdpAdditionalParamsSubqueryString() +
                PARAM_REDIRECT_URI + URLEncoder.encode(getRedirectUri(context), "UTF-8") + "&code_challenge_method=S256&code_challenge=${Preferences.pkcsVerifier.challenge()}"
        // The current profile token is marked after the URL is built, whether or not the flow
        // completes.
        Preferences.markNemOrMirIdAlreadyAskedWhenUnderExternalTokenManagement(AccountHolder.profile.safeIdToken)
        return url
    }

    private fun buildProfileEditUrl(context: Context): String {
        // Unlike the other URLs, this one carries no channel, PKCE challenge, nonce or trace id.
        return ResourceProvider.getConfigValueString(R.string.IDP_PROFILE_URL) +
                CLIENT_ID_PARAM +
                TENANT_ID_PARAM +
                MITID_NATIVE_FLOW_PARAM +
                "&redirect_uri=" +
                URLEncoder.encode(getRedirectUri(context), "UTF-8")
    }

    /**
     * The value is read from configuration on every access rather than cached.
     */
    private val baseUrl: String
        get() = ResourceProvider.getConfigValueString(R.string.IDP_LOGIN_URL)

    fun getRedirectUri(context: Context): String {
        val redirectUri = context.getString(R.string.IDP_REDIRECT_SCHEME) + "://" + context.getString(R.string.IDP_REDIRECT_HOST)
        System.err.println(">>> REDIRECT >> $redirectUri")
        return redirectUri
    }

    /**
     * Copies each shared web-view header into a Bundle as a string entry.
     */
    private fun buildCustomHttpHeaders() = Bundle().also { bundle ->
        ServiceApi.provideWebViewSharedHeaders().forEach {
            bundle.putString(it.key, it.value)
        }
    }

    private fun buildIdpAdditionalParamsSubqueryString(): String {
        // Keys are appended as they are, and only values are URL-encoded. For example, {"a" to "b
        // c"} becomes "&a=b+c". An empty map adds nothing.
        return if (ParametersProvider.instance.getIdpAdditionalParams().isNotEmpty()) {
            // Each entry is prefixed with its own "&" separator
            StringBuilder().also { builder ->
                ParametersProvider.instance.getIdpAdditionalParams().forEach { builder.append("&").append(it.key).append("=").append(URLEncoder.encode(it.value, "UTF-8")) }
            }.toString()
        } else {
            ""
        }
    }
}
