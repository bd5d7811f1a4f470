package dk.telvetro.scanandgo.kt.screen.enroll

import android.app.Activity
import android.view.View
import dk.telvetro.idp.oauth.AuthenticationActivity
import dk.telvetro.scanandgo.app.Preferences
import dk.telvetro.scanandgo.kt.AccountHolder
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
        libraryOnBackend()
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
        shadowOf(app).clearNextStartedActivities()
        for (bad in listOf("", "someone@", "no address")) {
            assertTrue(submit(login, bad).isErrorEnabled)
            assertNull(shadowOf(app).peekNextStartedActivity())
        }
        submit(login, "shopper@example.com")
        assertEquals(AuthenticationActivity::class.java.name, shadowOf(app).peekNextStartedActivity().component!!.className)

        completeSignIn()
        waitFor { login.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertEquals("shopper@example.com", CryptoUtil.jwtClaims(AccountHolder.profile.safeIdToken)!!["email"])
        assertTrue(Preferences.pkcsAccessToken!!.isNotEmpty())
    }
}
