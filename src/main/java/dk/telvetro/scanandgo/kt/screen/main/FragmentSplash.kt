package dk.telvetro.scanandgo.kt.screen.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import dk.telvetro.scanandgo.app.Preferences
import dk.telvetro.scanandgo.kt.AccountHolder
import dk.telvetro.scanandgo.kt.util.CryptoUtil
import dk.telvetro.scanandgo.lib.R

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import java.util.Date

/** Why the splash asks for a logout. */
enum class LogoutReason {
    /** The account was signed in before [Preferences.RELEASE_DATE]. */
    RELEASE_DATE
}

/**
 * The first cold start's splash. After a moment it hands over to [onDone], with
 * [LogoutReason.RELEASE_DATE] when the signed-in account predates this release.
 */
class FragmentSplash : Fragment() {

    var onDone: (LogoutReason?) -> Unit = {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_main_splash, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewLifecycleOwner.lifecycleScope.launch {
            delay(1000)
            val profile = AccountHolder.profile
            val releaseDate = Preferences.RELEASE_DATE
            // The sign-in time is the issue time of the id token, in seconds.
            val signedIn = (CryptoUtil.jwtClaims(profile.getSafeIdToken())?.get("iat") as? Number)?.let { Date(it.toLong() * 1000) }
            val outdated = profile.isLoggedIn && releaseDate != null && (signedIn ?: Date(0)).before(releaseDate)
            onDone(if (outdated) LogoutReason.RELEASE_DATE else null)
        }
    }
}
