/*
 * Exercises IdpLoginActivity and IdpEnrollActivity against BackendServer, with the welcome screen
 * flag on during each test and off again after it. submit types an address into the e-mail field,
 * clicks Next and idles the main looper, returning the field so its error state can be checked.
 * completeSignIn lets AuthenticationActivity follow the server's authorize redirect back into the
 * app, and waitFor runs the looper until the login screen finishes. The tests cover address
 * validation, a verifier replaced mid-login, enrollment that confirms age and ends with the
 * account linked, and enrollment sending a shopper without a card to AddCardActivity.
 */
package dk.telvetro.scanandgo.kt.screen.enroll

import android.app.Activity
import android.view.View
import dk.telvetro.idp.PKCSGenerator
import dk.telvetro.idp.oauth.AuthenticationActivity
import dk.telvetro.scanandgo.app.Preferences
import dk.telvetro.scanandgo.kt.AccountHolder
import dk.telvetro.scanandgo.kt.screen.card.AddCardActivity
import dk.telvetro.scanandgo.kt.screen.completeSignIn
import dk.telvetro.scanandgo.kt.screen.libraryOnBackend
import dk.telvetro.scanandgo.kt.screen.main.idle
import dk.telvetro.scanandgo.kt.screen.waitFor
import dk.telvetro.scanandgo.kt.util.CryptoUtil
import dk.telvetro.scanandgo.lib.R
import dk.telvetro.scanandgo.scanner.widget.ValidateEditText
import dk.telvetro.scanandgo.sdk.ParametersProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode

/** IdP login through the welcome e-mail form and AuthenticationActivity, and enrollment, against the sign-in stand-in. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class SignInTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // libraryOnBackend skips the test unless the JVM runs on x86_64 or amd64, then starts the
        // server and empties the library.
        libraryOnBackend()
        // ParametersProvider.instance is shared across tests, so tearDown resets the flag.
        ParametersProvider.instance.supportsWelcomeScreen = true
    }

    @After
    fun tearDown() {
        ParametersProvider.instance.supportsWelcomeScreen = false
    }

    private fun submit(login: IdpLoginActivity, email: String): ValidateEditText {
        val field = login.findViewById<ValidateEditText>(R.id.emailField)
        field.text = email
        login.findViewById<View>(R.id.btnNext).performClick()
        idle()
        return field
    }

    @Test
    fun welcomeFormRefusesEmptyOrMalformedAddressesAndSignsInWithAGoodOne() {
        val login = Robolectric.buildActivity(IdpLoginActivity::class.java).setup().get()
        // Clears activities started during setup, so the checks below see only what a submit
        // starts.
        shadowOf(app).clearNextStartedActivities()
        // An empty address, one without a domain and one without "@" must each turn on the field's
        // error and start no activity.
        for (bad in listOf("", "someone@", "no address")) {
            assertTrue(submit(login, bad).isErrorEnabled)
            assertNull(shadowOf(app).peekNextStartedActivity())
        }
        submit(login, "shopper@example.com")
        assertEquals(AuthenticationActivity::class.java.name, shadowOf(app).peekNextStartedActivity().component!!.className)

        // completeSignIn takes the started AuthenticationActivity, reads the authorize URL it
        // opens and delivers the server's redirect as a VIEW intent.
        completeSignIn()
        waitFor { login.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        // The ID token's email claim must equal the typed address, tying the stored token to this
        // sign-in.
        assertEquals("shopper@example.com", CryptoUtil.jwtClaims(AccountHolder.profile.safeIdToken)!!["email"])
        assertTrue(Preferences.pkcsAccessToken!!.isNotEmpty())
    }

    @Test
    fun aCodeExchangedWithAnotherLoginsVerifierIsRefusedAndTheLoginEndsCancelled() {
        val login = Robolectric.buildActivity(IdpLoginActivity::class.java).setup().get()
        submit(login, "shopper@example.com")
        // a later login has stored its own verifier
        Preferences.pkcsVerifier = PKCSGenerator.createVerifier()
        // The stored verifier no longer matches the one this login's request was made with, so the
        // exchange is refused; the login ends cancelled and safeIdToken stays empty.
        completeSignIn()
        waitFor { login.isFinishing }
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).resultCode)
        assertEquals("", AccountHolder.profile.safeIdToken)
    }

    @Test
    fun enrollmentConfirmsTheAgeSignsInAndRegistersTheDevice() {
        val enroll = Robolectric.buildActivity(IdpEnrollActivity::class.java).setup().get()
        // Next confirms the age at once and starts the login for a result; that intent builds the
        // login screen below so it runs as enrollment's child.
        enroll.findViewById<View>(R.id.btnNext).performClick()
        assertTrue(Preferences.isAgeConfirmed)
        val started = shadowOf(enroll).nextStartedActivityForResult
        val login = Robolectric.buildActivity(IdpLoginActivity::class.java, started.intent).setup().get()
        submit(login, "shopper@example.com")
        completeSignIn()
        waitFor { login.isFinishing }

        // Hands the login's result code back to enrollment as the system would; enrollment then
        // carries on in the background, hence waitFor.
        shadowOf(enroll).receiveResult(started.intent, shadowOf(login).resultCode, null)
        waitFor { enroll.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(enroll).resultCode)
        assertTrue(AccountHolder.isAccountLinked())
    }

    @Test
    fun aSignedInShopperWithoutACardIsSentToAddOneAndEnrollmentEndsWhenThatReturns() {
        // With age confirmed and a sign-in done first, opening enrollment goes straight to
        // AddCardActivity.
        Preferences.isAgeConfirmed = true
        val login = Robolectric.buildActivity(IdpLoginActivity::class.java).setup().get()
        submit(login, "shopper@example.com")
        completeSignIn()
        waitFor { login.isFinishing }

        val enroll = Robolectric.buildActivity(IdpEnrollActivity::class.java).setup().get()
        val started = shadowOf(enroll).nextStartedActivityForResult
        assertEquals(AddCardActivity::class.java.name, started.intent.component!!.className)
        assertFalse(enroll.isFinishing)
        // the add-card screen returns, here without a card
        shadowOf(enroll).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        // Enrollment still finishes with RESULT_OK when the card screen returns cancelled.
        assertTrue(enroll.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(enroll).resultCode)
    }
}
