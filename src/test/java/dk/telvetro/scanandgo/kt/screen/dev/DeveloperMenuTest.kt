/*
 * Drives DeveloperActivity under Robolectric, with developer mode on and a profile and store put
 * into AccountHolder before each test. The helpers read the list's row texts, taking an action
 * row's name or else a section header's, and tap the first action row whose name starts with a
 * given title, then idle the main looper so the row's effects land before asserting. The tests
 * check section order, that a fake scan reaches the shopping cart and closes the menu, that
 * toggles are stored in Preferences and relabel their rows, and that the fake location dialog
 * saves its value.
 */
package dk.telvetro.scanandgo.kt.screen.dev

import android.Manifest
import android.content.DialogInterface
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import dk.telvetro.scanandgo.app.Preferences
import dk.telvetro.scanandgo.kt.AccountHolder
import dk.telvetro.scanandgo.kt.ClientProfile
import dk.telvetro.scanandgo.kt.checkin.FallbackMode
import dk.telvetro.scanandgo.kt.screen.main.ScannerActivity
import dk.telvetro.scanandgo.kt.screen.main.emptyLibrary
import dk.telvetro.scanandgo.kt.screen.main.idle
import dk.telvetro.scanandgo.lib.R
import dk.telvetro.scanandgo.scanner.api.dto.ShopInfoDto
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The developer menu as the scanner opens it in developer mode: its rows and what a tap on each does. */
@RunWith(RobolectricTestRunner::class)
class DeveloperMenuTest {

    private lateinit var menu: DeveloperActivity

    @Before
    fun setUp() {
        emptyLibrary()
        // Developer mode is a global preference, so tearDown switches it off again and later tests
        // don't inherit it.
        Preferences.changeDevMode(true)
        // The profile's ID token and custom device id give the UserInfo section its content;
        // rowsAreListedBySection expects the row "UserID: user-1" with empty NemID and MitID.
        AccountHolder.profile = ClientProfile().apply { idToken = "e30.eyJzdWIiOiJ1c2VyLTEifQ.c2ln"; setCustomDeviceId("phone-1", "key-1") }
        AccountHolder.updateShopInfo(ShopInfoDto(heimdalId = "store-1", vikingId = 101, name = "Store One"), FallbackMode.MANUAL)
    }

    @After
    fun tearDown() = Preferences.changeDevMode(false)

    private fun open() {
        menu = Robolectric.buildActivity(DeveloperActivity::class.java).setup().get()
    }

    private fun texts(): List<String> = menu.findViewById<ViewGroup>(R.id.list).let { list ->
        (0 until list.childCount).map { (list.getChildAt(it).findViewById<TextView>(R.id.textActionName)
            ?: list.getChildAt(it).findViewById(R.id.textSectionName)).text.toString() }
    }

    /**
     * Matching by prefix finds toggle rows whose labels gain a state suffix such as " - ON"; with
     * no match, first throws NoSuchElementException.
     */
    private fun tap(title: String) {
        val list = menu.findViewById<ViewGroup>(R.id.list)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.textActionName)?.text?.startsWith(title) == true }.performClick()
        idle()
    }

    @Test
    fun rowsAreListedBySection() {
        open()
        val texts = texts()
        assertEquals("Scanning", texts[0])
        assertTrue(texts.containsAll(listOf("Scan Plastic Bag", "Tools", "Checkin Inspector", "UserInfo", "UserID: user-1\nUser NemID: \nUser MitID: ")))
        assertTrue(texts.indexOf("Tools") < texts.indexOf("UserInfo"))
    }

    @Test
    fun fakeScansGoIntoTheScannersBasket() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        // The scanner is started first, with its permissions granted, so the fake scan has a
        // scanner basket to land in; the menu then finishes itself.
        Robolectric.buildActivity(ScannerActivity::class.java).setup()
        idle()
        open()
        tap("Scan Plastic Bag")
        assertEquals(listOf("5701012770008"), AccountHolder.shoppingCart.getItems().map { it.barcode })
        assertTrue(menu.isFinishing)
    }

    @Test
    fun togglesAreKeptInPreferencesAndShownInTheirRow() {
        open()
        tap("Simulate Hard Tag")
        assertTrue(Preferences.isHardTagSimulationEnabled)
        tap("Secure Gateway QR")
        // One tap stores 100 in additionalBasketAmount, and the row then reads "Add 1DKK to
        // basket: true".
        tap("Add 1DKK to basket")
        assertFalse(Preferences.isGatewayQrSecure)
        assertEquals(100L, Preferences.additionalBasketAmount)
        assertEquals(listOf("Simulate Hard Tag - ON", "Secure Gateway QR: OFF", "Add 1DKK to basket: true"),
            texts().filter { it.startsWith("Simulate Hard") || it.startsWith("Secure Gateway") || it.startsWith("Add 1DKK") })
        // Toggle rows leave the menu open, unlike the fake scan row.
        assertFalse(menu.isFinishing)
        // A second tap flips the hard-tag simulation back off.
        tap("Simulate Hard Tag")
        assertFalse(Preferences.isHardTagSimulationEnabled)
    }

    @Test
    fun fakeLocationIsSavedFromItsDialog() {
        open()
        tap("Fake Location")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        idle()
        assertEquals(56.18241, Preferences.fakeLocation!!.latitude, 1e-5)
        assertTrue(texts().any { it.startsWith("Fake Location lat = 56.18241") })
    }
}
