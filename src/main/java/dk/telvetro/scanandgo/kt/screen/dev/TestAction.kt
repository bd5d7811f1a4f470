/*
 * Defines the developer menu's actions as an enum in which every constant carries the section it
 * is listed under, a fixed title and an autoclose flag, and overrides execute, dynamicTitle or
 * both. The host activity passes itself to execute, so a constant can open dialogs, start
 * activities or show toasts. dynamicTitle labels the entry, and toggle entries flip a value in
 * Preferences or AccountHolder and then report it back through their title. Scan entries inject
 * barcodes by posting a ManualScanEvent through EventProvider instead of using the camera. Dialog
 * entries write their new value first and only then post DeveloperItemsDataChangedEvent.
 */
package dk.telvetro.scanandgo.kt.screen.dev

import android.content.Intent
import android.text.InputType
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import dk.telvetro.scanandgo.app.Preferences
import dk.telvetro.scanandgo.kt.AccountHolder
import dk.telvetro.scanandgo.kt.BaseActivity
import dk.telvetro.scanandgo.kt.DeveloperItemsDataChangedEvent
import dk.telvetro.scanandgo.kt.ManualScanEvent
import dk.telvetro.scanandgo.kt.checkin.CheckinService
import dk.telvetro.scanandgo.kt.screen.card.CardsActivity
import dk.telvetro.scanandgo.kt.util.JwtUtil
import dk.telvetro.scanandgo.lib.R
import dk.telvetro.scanandgo.scanner.widget.ValidateEditText
import dk.telvetro.scanandgo.sdk.EventProvider
import dk.telvetro.scanandgo.sdk.ParametersProvider
import dk.telvetro.scanandgo.sdk.ResourceProvider
import org.jetbrains.anko.startActivity

/**
 * Only the four scan entries, the two inspectors, SimulateCheckin, ResetNews and CardsManagement
 * keep autoclose at its default of true; every other constant passes false.
 */
enum class TestAction(val section: TestSection, val title: String, val autoclose: Boolean = true) {
    ScanBag(TestSection.Scanning, "Scan Plastic Bag") {
        override fun execute(host: BaseActivity<*>) {
            // The barcode goes in a one-element list, so exactly one item is reported as scanned.
            EventProvider.postEvent(ManualScanEvent(listOf("5701012770008")))
        }
    },
    ScanFax(TestSection.Scanning, "Scan Faxe Kondi") {
        override fun execute(host: BaseActivity<*>) {
            EventProvider.postEvent(ManualScanEvent(listOf("5741000109151")))
        }
    },
    ScanManyGoods(TestSection.Scanning, "Scan Many Goods") {
        override fun execute(host: BaseActivity<*>) {
            // A non-empty mockMultipleProductsScan from ParametersProvider takes priority. An
            // empty one falls back to the built-in list of 22 codes, which repeats one code seven
            // times, so that item arrives seven times within a single event.
            EventProvider.postEvent(
                ManualScanEvent(ParametersProvider.getInstance().mockMultipleProductsScan.takeIf { it.isNotEmpty() }
                    ?: listOf(
                        "1102", "001105", "6922", "5712870653167", "5730800723247",
                        "7322541027685", "4000980423307", "5712871282212", "8410762872081", "7622210768926",
                        "5711044697655", "5741000109151", "5741000109151", "5741000109151", "5741000109151",
                        "5741000109151", "5741000109151", "5741000109151", "5740700988998", "5701598028791",
                        "0085000016688", "5740700996825"
                    ))
            )
        }
    },
    ScanHardTagItem(TestSection.Scanning, "Scan Hard Tagged Item") {
        override fun execute(host: BaseActivity<*>) {
            EventProvider.postEvent(ManualScanEvent(listOf("4210201031697")))
            // A bare Unit payload is posted right after the scan event, as a separate event of its
            // own.
            EventProvider.postEvent(Unit)
        }
    },
    HardSecurityTagSimulation(TestSection.Scanning, "Simulate Hard Tag", autoclose = false) {
        override fun execute(host: BaseActivity<*>) {
            // Each tap inverts the stored flag, and the entry stays open so dynamicTitle can show
            // ON or OFF from the same preference.
            Preferences.isHardTagSimulationEnabled = !Preferences.isHardTagSimulationEnabled
        }

        override fun dynamicTitle() = "Simulate Hard Tag - ${if (Preferences.isHardTagSimulationEnabled) "ON" else "OFF"}"
    },
    // Checkin inspector
    CheckinInspector(TestSection.Tools, "Checkin Inspector") {
        override fun execute(host: BaseActivity<*>) {
            // Anko's reified startActivity builds the Intent for CheckinActivity from the host
            // context.
            host.startActivity<CheckinActivity>()
        }
    },
    // Events inspector
    EventInspector(TestSection.Tools, "Events Inspector") {
        override fun execute(host: BaseActivity<*>) {
            host.startActivity<EventsActivity>()
        }
    },
    // Fake GPS
    // Set fake GPS position
    FakeLocation(TestSection.Tools, "Fake Location", autoclose = false) {
        override fun execute(host: BaseActivity<*>) {
            // mockGpsDataset may be null, and its presence decides below which extra buttons the
            // dialog gets.
            val dataset = ParametersProvider.getInstance().mockGpsDataset
            val view = host.layoutInflater.inflate(R.layout.fake_location_dialog, null)

            // A stored fake location prefills both fields, each cut to its first 10 characters;
            // for example 10.10484912 is shown as 10.1048491.
            val currentFakeLocation = Preferences.fakeLocation
            if (currentFakeLocation != null) {
                view.findViewById<ValidateEditText>(R.id.latitude).setText("${currentFakeLocation.latitude}".take(10))
                view.findViewById<ValidateEditText>(R.id.longitude).setText("${currentFakeLocation.longitude}".take(10))
            }

            // The OK handler reads the fields only when pressed, so whatever is in the dialog at
            // that moment is what gets parsed.
            val builder = AlertDialog.Builder(host)
                .setTitle("Enter Location (test values are lat - 56.1548003 lng - 10.1801715)")
                .setView(view)
                .setCancelable(true)
                .setPositiveButton(host.getString(R.string.Common_OkButton)) { it, _ ->
                    // A comma decimal is read as a dot; text that is still no number saves nothing.
                    val newLat = view.findViewById<ValidateEditText>(R.id.latitude).text
                        .ifEmpty { "0.0" }
                        .toString().replace(',', '.')
                        .toFloatOrNull() ?: return@setPositiveButton

                    // Trace: latitude "56,18" becomes "56.18" and parses to 56.18f, while a blank
                    // longitude becomes "0.0" and parses to 0.0f, so the call below saves (56.18f,
                    // 0.0f).
                    val newLng = view.findViewById<ValidateEditText>(R.id.longitude).text
                        .ifEmpty { "0.0" }
                        .toString().replace(',', '.')
                        .toFloatOrNull() ?: return@setPositiveButton
                    // The location is saved before the event is posted, so a reader reacting to
                    // the event sees the new values.
                    Preferences.saveFakeLocation(newLat, newLng)
                    EventProvider.postEvent(DeveloperItemsDataChangedEvent())
                    it.dismiss()
                }
            // There are three button layouts. With a dataset, a neutral button applies its
            // coordinates and Reset writes zeros. Without a dataset but with a stored location,
            // only Reset is added. With neither, three preset locations are offered.
            if (dataset != null) {
                builder
                    .setNeutralButton(dataset.title) { it, _ ->
                        Preferences.saveFakeLocation(dataset.lat, dataset.lon)
                        EventProvider.postEvent(DeveloperItemsDataChangedEvent())
                        it.dismiss()
                    }
                    .setNegativeButton("Reset") { it, _ ->
                        Preferences.saveFakeLocation(0.0f, 0.0f)
                        EventProvider.postEvent(DeveloperItemsDataChangedEvent())
                        it.dismiss()
                    }
            } else if (Preferences.fakeLocation != null) {
                builder.setNegativeButton("Reset") { it, _ ->
                    Preferences.saveFakeLocation(0.0f, 0.0f)
                    EventProvider.postEvent(DeveloperItemsDataChangedEvent())
                    it.dismiss()
                }
            } else {
                builder.setNeutralButton("Use Bilka") { it, _ ->
                    Preferences.saveFakeLocation(56.18241f, 10.104849f)
                    EventProvider.postEvent(DeveloperItemsDataChangedEvent())
                    it.dismiss()
                }
                builder.setNegativeButton("Use Netto") { it, _ ->
                    Preferences.saveFakeLocation(56.15029f, 10.170171f)
                    EventProvider.postEvent(DeveloperItemsDataChangedEvent())
                    it.dismiss()
                }
                // AlertDialog.Builder keeps one positive button, so in this branch this preset
                // takes the place of the OK handler set above and typed coordinates are not read.
                builder.setPositiveButton("Use Fotex") { it, _ ->
                    Preferences.saveFakeLocation(55.68813f, 12.583804f)
                    EventProvider.postEvent(DeveloperItemsDataChangedEvent())
                    it.dismiss()
                }
            }
            // show() returns at once, and all saving happens later in the button callbacks.
            builder.show()
        }

        // The title has three forms: the plain title when no fake location is stored, the dataset
        // title when a mockGpsDataset exists, and otherwise both coordinates cut to 10 characters.
        override fun dynamicTitle(): String {
            val currentFakeLocation = Preferences.fakeLocation
            return if (currentFakeLocation == null) {
                title
            } else {
                val dataset = ParametersProvider.getInstance().mockGpsDataset
                // The dataset title is shown whenever a dataset exists, even if the stored
                // coordinates came from the OK or Reset buttons.
                if (dataset != null)
                    title + ": ${dataset.title}"
                else
                    title + " lat = ${"${currentFakeLocation.latitude}".take(10)}, lon = ${"${currentFakeLocation.longitude}".take(10)}"
            }
        }
    },
    GpsStoreSearchRadius(TestSection.Tools, "GPS Store Search Radius", autoclose = false) {
        override fun execute(host: BaseActivity<*>) {
            val view = host.layoutInflater.inflate(R.layout.fake_gps_radius_dialog, null)

            // The current radius prefills the field as its Double text, such as "0.5".
            view.findViewById<ValidateEditText>(R.id.radius).setText(Preferences.gpsRadius.toString())

            AlertDialog.Builder(host)
                .setTitle("Enter GPS search radius in km, from 0.1 to 100")
                .setView(view)
                .setCancelable(true)
                .setPositiveButton(host.getString(R.string.Common_OkButton)) { it, _ ->
                    // A comma decimal is read as a dot; text that is still no number saves nothing,
                    // and a number is kept within the stated range.
                    val new = view.findViewById<ValidateEditText>(R.id.radius).text
                        .ifEmpty { "0.5" }
                        .toString().replace(',', '.')
                        .toDoubleOrNull()?.coerceIn(0.1, 100.0) ?: return@setPositiveButton

                    Preferences.gpsRadius = new
                    EventProvider.postEvent(DeveloperItemsDataChangedEvent())
                    it.dismiss()
                }
                .setNegativeButton("Reset") { it, _ ->
                    Preferences.gpsRadius = 0.5
                    EventProvider.postEvent(DeveloperItemsDataChangedEvent())
                    it.dismiss()
                }
                .show()
        }

        override fun dynamicTitle(): String {
            // Prints the raw Double, for example "GPS Radius: 0.5 km".
            return "GPS Radius: ${Preferences.gpsRadius} km"
        }
    },
    SetShowWifi(TestSection.Tools, "Always show wifi popup", autoclose = false) {
        override fun execute(host: BaseActivity<*>) {
            // Flips the flag, and the title prints it as true or false.
            Preferences.devAlwaysShowWifi = !Preferences.devAlwaysShowWifi
        }
        override fun dynamicTitle(): String {
            return "$title: ${Preferences.devAlwaysShowWifi}"
        }
    },
    SetWifi(TestSection.Tools, "Enter WiFi Details", autoclose = false) {
        override fun execute(host: BaseActivity<*>) {
            showWifiDialog(host)
        }

        override fun dynamicTitle(): String {
            // Only the SSID, the first element of the stored pair, appears in the title; "Not set"
            // is shown when the pair is null.
            return "$title: ${Preferences.devPreferredWifi?.first ?: "Not set"}"
        }


        private fun showWifiDialog(host: BaseActivity<*>) {
            // Inflate the custom layout
            val view = LayoutInflater.from(host).inflate(R.layout.set_wifi_dialog, null)

            // Get references to the EditText fields
            val ssidField = view.findViewById<EditText>(R.id.ssidField)
            val passwordField = view.findViewById<EditText>(R.id.passwordField).apply {
                // The password variation masks the typed characters in this field.
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            }

            // Create the dialog
            AlertDialog.Builder(host)
                .setTitle("Enter WiFi Details")
                .setView(view)
                .setPositiveButton("Save") { _, _ ->
                    val ssid = ssidField.text.toString()
                    // Blank fields are stored as empty strings, since nothing here rejects an
                    // empty SSID or password.
                    val password = passwordField.text.toString()

                    // The password is kept out of the log
                    println("SSID: $ssid")

                    // Information storage
                    Preferences.devPreferredWifi = ssid to password

                    // The event is posted after the pair is written, so a refresh reads the new
                    // SSID.
                    EventProvider.postEvent(DeveloperItemsDataChangedEvent())

                }
                .setNegativeButton("Cancel", null)
                .show()
        }
    },
    // Simulate Checkin
    SimulateCheckin(TestSection.Tools, "Simulate check-in store") {
        override fun execute(host: BaseActivity<*>) {
            // The flag is toggled first and then read back, so the branch follows the new state.
            // Turning it on stops CheckinService and then checks in with true; turning it off
            // resets the check-in info.
            Preferences.toggleFakeCheckin()

            if (Preferences.devIsFakeCheckin()) {
                CheckinService.stop()
                CheckinService.checkin(true)
            } else {
                CheckinService.resetCheckinInfo()
            }
        }

        override fun dynamicTitle(): String {
            val fakeDataset = ParametersProvider.getInstance().mockBleDataset
            // With a mockBleDataset, the title shows that dataset's title and the fake check-in
            // flag. Otherwise a fixed label chosen by the TENANT_ID config value precedes the
            // flag, and that label is empty for ids other than 2 and 4.
            return if (fakeDataset != null) "$title: ${fakeDataset.title} :: ${Preferences.devIsFakeCheckin()}"
            else "$title: ${
                when (ResourceProvider.getConfigValueInt(R.integer.TENANT_ID)) {
                    2 -> "5251"
                    4 -> "7585"
                    else -> ""
                }
            } ${Preferences.devIsFakeCheckin()} "
        }
    },
    // Reset News
    ResetNews(TestSection.Tools, "Reset News") {
        override fun execute(host: BaseActivity<*>) {
            // Delegates entirely to AccountHolder.
            AccountHolder.resetNews()
        }
    },
    // Cards management
    CardsManagement(TestSection.Tools, "Cards Management") {
        override fun execute(host: BaseActivity<*>) {
            // Builds an explicit Intent for CardsActivity rather than using Anko's helper as the
            // inspectors do.
            host.startActivity(Intent(host, CardsActivity::class.java))
        }
    },
    NewPaymentFlow(TestSection.Tools, "New Payment Flow", autoclose = false) {
        // clickCount lives on the enum constant, a single instance per process. It therefore
        // survives closing the menu, is never written to Preferences, and starts again at 0 after
        // the process restarts.
        var clickCount = 0
        // The tap cycle depends on clickCount. Starting from off with clickCount at 0: the first tap
        // turns the flow on (clickCount 1), and the second tap clears it to null (clickCount back
        // to 0). If the flow is on at any other count, the tap turns it off.
        override fun execute(host: BaseActivity<*>) {
            val mode = Preferences.isNewPaymentFlowEnabled
            val backendSet = Preferences.isNewPaymentFlowSettingControlledByTheServer
            // The counter advances only while the server does not control the setting.
            if (!backendSet) {
                clickCount++
            }
            when {
                // When the server controls the setting, every tap writes false and clickCount stays
                // the same.
                backendSet -> {
                    Preferences.setNewPaymentFlowEnabled(false)
                }

                !mode -> {
                    Preferences.setNewPaymentFlowEnabled(true)
                }

                // Trace: starting with the flow already on at clickCount 0, taps give off (1), on
                // (2), off (3), on (4) and so on, so the null branch below is never reached on
                // that path.
                mode && clickCount != 2 -> {
                    Preferences.setNewPaymentFlowEnabled(false)
                }

                mode -> {
                    clickCount = 0
                    // Null is written only when the flow is on and clickCount is exactly 2.
                    Preferences.setNewPaymentFlowEnabled(null)
                }
            }
        }

        override fun dynamicTitle(): String {
            val mode = Preferences.isNewPaymentFlowEnabled
            val backendSet = Preferences.isNewPaymentFlowSettingControlledByTheServer
            // When the server controls the setting, "Backend controlled, " is added. Enabled or
            // Disabled is read from the same preference that execute writes.
            return "New Payment Flow: ${if (backendSet) "Backend controlled, " else ""} ${if (mode) "Enabled" else "Disabled"}"
        }
    },
    SecureGatewayQR(TestSection.Tools, "Secure Gateway QR", autoclose = false) {
        override fun execute(host: BaseActivity<*>) {
            // Flips the flag, and the title reports ON or OFF from it.
            Preferences.isGatewayQrSecure = !Preferences.isGatewayQrSecure
        }

        override fun dynamicTitle(): String {
            return "Secure Gateway QR: ${if (Preferences.isGatewayQrSecure) "ON" else "OFF"}"
        }
    },
    // User info
    UserInfo(TestSection.UserInfo, "User Info", autoclose = false) {
        // This constant has no execute of its own, so tapping it does nothing. The title reads the
        // sub, nemid_pid and mitId claims from the parsed ID token, prints an absent claim as
        // empty, and joins the three lines with newlines.
        override fun dynamicTitle(): String {
            return if (AccountHolder.profile.isLoggedIn) {
                val idToken = JwtUtil.parseIdpToken(AccountHolder.profile.safeIdToken)
                "UserID: ${idToken["sub"] ?: ""}\n" +
                        "User NemID: ${idToken["nemid_pid"] ?: ""}\n" +
                        "User MitID: ${idToken["mitId"] ?: ""}"
            } else {
                "UserID: No Id_token stored"
            }
        }
    },
    IdpRevertToBeforeATRTmode(TestSection.UserInfo, "Remote AT/RT and revert app state to \"before new IDP\" mode", autoclose = false) {
        override fun execute(host: BaseActivity<*>) {
            // Clears the stored PKCS tokens and then confirms with a short toast.
            Preferences.clearPkcsTokens()
            Toast.makeText(host, "AT/RT/PKCS data removed", Toast.LENGTH_SHORT).show()
        }
    },
    IdpSpoofAccessToken(TestSection.UserInfo, "Set invalid id_token - tester@mail.example", autoclose = false) {
        override fun execute(host: BaseActivity<*>) {
            // The token is replaced only when no idpTokensManager is configured; otherwise only a
            // toast is shown.
            if (ParametersProvider.getInstance().idpTokensManager == null) {
                // The same fixed token is written to PKCS storage here and to the profile below,
                // so both places end up holding one value.
                Preferences.updatePkcsIdToken("eyJhbGciOiJSUzI1NiIsInR5cCI6IkpXVCIsImtpZCI6ImxpTUZRV1Fqc1dTdGl5RkFKV1VZR1c2YkNkZVdkM1hWUFVOcXI3V1BOZGMifQ.eyJzdWIiOiI1ZmNiMTE2Ny03NGQ2LTQyMGItOWY3ZS01MDllNzgzZjk3ZTIiLCJlbWFpbCI6InVuazIzM0BzcHJpbnRpbmcuaW8iLCJlbWFpbF92ZXJpZmllZCI6dHJ1ZSwiZ2lneWFfdWlkIjoiYTAzZDMyZWFmYzYwNDEyNGIwMTc2MWViZjE4Zjk3Y2YiLCJ0ZW5hbnRJZCI6NCwiZmFtaWx5X25hbWUiOiJLb3ZpIiwiZ2l2ZW5fbmFtZSI6Ik5pa3NhIiwibmlja25hbWUiOiJOaWtzYSBLb3ZpIiwibWl0SWQiOiJkMGRlNGVlMC0wZmMwLTRhOTMtYjk2ZS1lN2JmOGE5Zjc2OGYiLCJtaXRJZF9vdmVyMTgiOnRydWUsIm5lbWlkX3BpZCI6bnVsbCwibmVtaWRfb3ZlcjE4IjpudWxsLCJuZW1pZF92ZXJpZmllZCI6bnVsbCwiYXV0aF90aW1lIjoxNjgzNzk4NTUyLCJub25jZSI6IkVFTENTSyIsImF1ZCI6InNjYW4tYW5kLWdvIiwiZXhwIjo0ODM3Mzk4NTUyLCJpYXQiOjE2ODM3OTg1NTIsImlzcyI6Imh0dHBzOi8vdC1pZHAuZHNnYXBwcy5kayJ9.bWt9OgyrWKIiNqFOa2Ur7ETUI8z_1tTKfsWTDF0f0v9IFg9RGc_fCnEaaVFWfmbD7V4RHMI2S6wyWjCw_P-__FjdSPeMtMMtcYLe-NiVKKPWZd0ZKfjyuAdw8Igvrtefzpa_-x_NKYSAsz205G8adZ3kA7KSBbA7WbM2dndkDQ-JH49ZLopyS5LeJWnZury2g4ClUHmyXsLNtXb-WSP06DeDPJJQdxwaLTBSvIHBCWZNbIQcD87kFv2OOlrvMZrHDoPLfJhN88tMOPs-YrHLrYej15GS1Dyn9dKFA5IZTNf-tWwNqYpNY6SV_qT-ZOIDp1HvoxtUdSi2DUQNL8m7Rg")
                // apply mutates the profile, and the result is then assigned back through the
                // AccountHolder.profile property.
                AccountHolder.profile = AccountHolder.profile.apply {
                    idToken = "eyJhbGciOiJSUzI1NiIsInR5cCI6IkpXVCIsImtpZCI6ImxpTUZRV1Fqc1dTdGl5RkFKV1VZR1c2YkNkZVdkM1hWUFVOcXI3V1BOZGMifQ.eyJzdWIiOiI1ZmNiMTE2Ny03NGQ2LTQyMGItOWY3ZS01MDllNzgzZjk3ZTIiLCJlbWFpbCI6InVuazIzM0BzcHJpbnRpbmcuaW8iLCJlbWFpbF92ZXJpZmllZCI6dHJ1ZSwiZ2lneWFfdWlkIjoiYTAzZDMyZWFmYzYwNDEyNGIwMTc2MWViZjE4Zjk3Y2YiLCJ0ZW5hbnRJZCI6NCwiZmFtaWx5X25hbWUiOiJLb3ZpIiwiZ2l2ZW5fbmFtZSI6Ik5pa3NhIiwibmlja25hbWUiOiJOaWtzYSBLb3ZpIiwibWl0SWQiOiJkMGRlNGVlMC0wZmMwLTRhOTMtYjk2ZS1lN2JmOGE5Zjc2OGYiLCJtaXRJZF9vdmVyMTgiOnRydWUsIm5lbWlkX3BpZCI6bnVsbCwibmVtaWRfb3ZlcjE4IjpudWxsLCJuZW1pZF92ZXJpZmllZCI6bnVsbCwiYXV0aF90aW1lIjoxNjgzNzk4NTUyLCJub25jZSI6IkVFTENTSyIsImF1ZCI6InNjYW4tYW5kLWdvIiwiZXhwIjo0ODM3Mzk4NTUyLCJpYXQiOjE2ODM3OTg1NTIsImlzcyI6Imh0dHBzOi8vdC1pZHAuZHNnYXBwcy5kayJ9.bWt9OgyrWKIiNqFOa2Ur7ETUI8z_1tTKfsWTDF0f0v9IFg9RGc_fCnEaaVFWfmbD7V4RHMI2S6wyWjCw_P-__FjdSPeMtMMtcYLe-NiVKKPWZd0ZKfjyuAdw8Igvrtefzpa_-x_NKYSAsz205G8adZ3kA7KSBbA7WbM2dndkDQ-JH49ZLopyS5LeJWnZury2g4ClUHmyXsLNtXb-WSP06DeDPJJQdxwaLTBSvIHBCWZNbIQcD87kFv2OOlrvMZrHDoPLfJhN88tMOPs-YrHLrYej15GS1Dyn9dKFA5IZTNf-tWwNqYpNY6SV_qT-ZOIDp1HvoxtUdSi2DUQNL8m7Rg"
                }
                Toast.makeText(host, "ID Token Spoofed", Toast.LENGTH_SHORT).show()
            } else
                Toast.makeText(host, "Cannot replace ID token - it is managed by external provider", Toast.LENGTH_SHORT).show()
        }
    },
    IdpSpoofDeviceId(TestSection.UserInfo, "Set invalid deviceId: { \"id\":\"887FC4C4-BA00-4905-BF64-0DD0ADFABB8D\", \"key\":\"\" }", autoclose = false) {
        override fun execute(host: BaseActivity<*>) {
            // Uses the same mutate-then-assign pattern, passing two fixed identifiers to
            // setCustomDeviceId.
            AccountHolder.profile = AccountHolder.profile.apply { setCustomDeviceId("887FC4C4-BA00-4905-BF64-0DD0ADFABB8D", "323EACD1-BC35-4789-9FEF-E5708A4992CC") }
            Toast.makeText(host, "Device ID Spoofed", Toast.LENGTH_SHORT).show()
        }
    },
    BasketInfo(TestSection.BasketInfo, "", autoclose = false) {
        // The text is built from the shopping cart on every read, and it is the only label this
        // row has because its title is empty.
        override fun dynamicTitle() = "Basket ID: ${AccountHolder.shoppingCart.basketId}\nPaymentRefId: ${AccountHolder.shoppingCart.paymentRef}"
    },
    KeepBasketAfterPayment(TestSection.BasketInfo, "Basket stickiness", autoclose = false) {
        override fun execute(host: BaseActivity<*>) {
            Preferences.toggleRemoveBasketAfterPayment()
        }

        override fun dynamicTitle(): String {
            // Shows the inverse of isRemoveBasketAfterPayment, so true means the basket is kept
            // after payment.
            return "$title: ${!Preferences.isRemoveBasketAfterPayment}"
        }
    },
    AddAmountToBasket(TestSection.BasketInfo, "Add 1DKK to basket", autoclose = false) {
        override fun execute(host: BaseActivity<*>) {
            // Toggles between 0 and 100; any nonzero value, not only 100, goes back to 0.
            if (Preferences.additionalBasketAmount == 0L)
                Preferences.additionalBasketAmount = 100L
            else
                Preferences.additionalBasketAmount = 0L
        }

        override fun dynamicTitle(): String {
            // Shows true whenever any extra amount is set.
            return "$title: ${Preferences.additionalBasketAmount != 0L}"
        }
    },
    ForceShowAlarmDeactivationHints(TestSection.BasketInfo, "Force Show Alarm Deactivation Hints", autoclose = false) {
        override fun execute(host: BaseActivity<*>) {
            // Flips a flag held on AccountHolder rather than in Preferences, and the title prints
            // it.
            AccountHolder.forceShowAlarmDeactivationHints = !AccountHolder.forceShowAlarmDeactivationHints
        }

        override fun dynamicTitle(): String {
            return "$title: ${AccountHolder.forceShowAlarmDeactivationHints}"
        }
    },
    ForceImagR(TestSection.BasketInfo, "Force ImagR Enabled", autoclose = false) {
        override fun execute(host: BaseActivity<*>) {
            // Flips a flag held on AccountHolder, and the title prints its current value.
            AccountHolder.forceImagR = !AccountHolder.forceImagR
        }

        override fun dynamicTitle(): String {
            return "$title: ${AccountHolder.forceImagR}"
        }
    },
    // Application Data
    ApplicationInfo(TestSection.ApplicationInfo, "Application Info", autoclose = false) {
        override fun dynamicTitle(): String {
            // Builds a multi-line block from Preferences, the profile, config resources and
            // ParametersProvider. The version line joins a fixed number to BUILD_REVISION.
            return "ClientTraceId ${Preferences.installId}\n" +
                    "DeviceID: ${AccountHolder.profile.sgpPhoneId}\n" +
                    "Version Info: 3.9.1027 ${ResourceProvider.getConfigValueString(R.string.BUILD_REVISION)}\n" +
                    "Terminal Mode: SG1\n" +
                    "Tenant Alias: ${ResourceProvider.getConfigValueString(R.string.TENANT_ALIAS)}\n" +
                    "Payment Server: ${ResourceProvider.getConfigValueString(R.string.SGP_API_URL)}\n" +
                    "MP scheme: ${ParametersProvider.getInstance().mobilePayRedirectUrl}\n" +
                    "built ${ResourceProvider.getConfigValueString(R.string.BUILD_DATE)}"
        }
    },
    IdpIdToken(TestSection.ApplicationInfo, "IDP details", autoclose = false) {
        override fun dynamicTitle(): String {
            // The full ID token is shown, and a null token prints as "null" through the string
            // template.
            return "ID Token: ${AccountHolder.profile.safeIdToken}"
        }

        override fun execute(host: BaseActivity<*>) {
            with(AccountHolder.profile.safeIdToken) {
                // `this ?: return` leaves execute when there is no token, so nothing is copied;
                // otherwise the token and the host go to copyToClipboard.
                copyToClipboard(this ?: return, host)
            }
        }
    },
    IdpAccessToken(TestSection.ApplicationInfo, "IDP details", autoclose = false) {
        override fun dynamicTitle(): String {
            // Shows "n/a" when no access token is stored, and execute copies nothing in that case.
            return "Access Token: ${Preferences.pkcsAccessToken ?: "n/a"}"
        }

        override fun execute(host: BaseActivity<*>) {
            with(Preferences.pkcsAccessToken) {
                copyToClipboard(this ?: return, host)
            }
        }
    },
    IdpRefreshToken(TestSection.ApplicationInfo, "IDP details", autoclose = false) {
        override fun dynamicTitle(): String {
            // Shows "n/a" when no refresh token is stored, and execute copies nothing in that
            // case.
            return "Refresh Token: ${Preferences.pkcsRefreshToken ?: "n/a"}"
        }

        override fun execute(host: BaseActivity<*>) {
            with(Preferences.pkcsRefreshToken) {
                copyToClipboard(this ?: return, host)
            }
        }
    },
    IdpPkcsVerifier(TestSection.ApplicationInfo, "IDP details", autoclose = false) {
        override fun dynamicTitle(): String {
            // The verifier's data is shown and copied with no null fallback, unlike the three
            // token entries above.
            return "IDP PKCE Verifier: ${Preferences.pkcsVerifier.data}"
        }

        override fun execute(host: BaseActivity<*>) {
            copyToClipboard(Preferences.pkcsVerifier.data, host)
        }
    };

    /**
     * The default does nothing, so UserInfo, BasketInfo and ApplicationInfo do nothing when
     * tapped.
     */
    open fun execute(host: BaseActivity<*>) {}
    /**
     * Falls back to the constructor title; entries that report changing state override this.
     */
    open fun dynamicTitle(): String = title
    /**
     * No constant here overrides this, so every entry is visible.
     */
    open fun shouldHide() = false
}
