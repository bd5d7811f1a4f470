/*
 * Runs the browser round trip of a sign-in. onCreate opens the authorize URI from the intent
 * extra, and onStop marks that the activity left for the browser. A redirect arriving through
 * onNewIntent clears that mark and is handed to IDPHelper. If the activity resumes with the mark
 * still set, it reports completion with null to IDPHelper and finishes.
 */
package dk.telvetro.idp.oauth

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import dk.telvetro.idp.IDPHelper

/**
 * Opens the IdP's authorize page in the browser and takes the redirect back to the app; coming back
 * without one cancels the sign-in.
 */
class AuthenticationActivity : AppCompatActivity() {
    private var leftForBrowser = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated activity does not open the browser again.
        if (savedInstanceState != null) return
        @Suppress("DEPRECATION")
        val uri = intent.getParcelableExtra<Uri>(EXTRA_AUTHORIZE_URI)
        if (uri == null) {
            IDPHelper.handleAuthError(IllegalArgumentException("no authorize URI"))
            finish()
        } else {
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        leftForBrowser = false
        if (IDPHelper.handleAuthCompleted(intent)) finish()
    }

    override fun onStop() {
        super.onStop()
        leftForBrowser = true
    }

    override fun onResume() {
        super.onResume()
        if (leftForBrowser) {
            IDPHelper.handleAuthCompleted(null)
            finish()
        }
    }

    companion object {
        const val EXTRA_AUTHORIZE_URI = "com.auth0.android.EXTRA_AUTHORIZE_URI"
    }
}
