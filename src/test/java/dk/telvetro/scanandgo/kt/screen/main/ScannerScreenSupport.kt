package dk.telvetro.scanandgo.kt.screen.main

import android.Manifest
import android.os.Looper
import android.view.View
import dk.telvetro.scanandgo.kt.AccountHolder
import dk.telvetro.scanandgo.kt.ClientProfile
import dk.telvetro.scanandgo.kt.checkin.FallbackMode
import dk.telvetro.scanandgo.scanner.api.dto.ShopInfoDto
import dk.telvetro.scanandgo.sdk.ParametersProvider
import org.junit.Assert.assertTrue
import org.junit.Assume
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The library set up as a host does, with an empty store: no account, no basket. ObjectBox's JVM
 * library is served for x86_64 only, so elsewhere the test is skipped.
 */
fun emptyLibrary() {
    Assume.assumeTrue(System.getProperty("os.arch") in listOf("x86_64", "amd64"))
    ParametersProvider.instance.setup(RuntimeEnvironment.getApplication())
    AccountHolder.reset()
    idle()
}

/** Runs what the main thread has due now. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** A signed-in user with a registered phone, at a store picked by hand. */
fun signedInAtStore() {
    AccountHolder.profile = ClientProfile().apply {
        idToken = "e30.eyJzdWIiOiJ1c2VyLTEifQ.c2ln"
        email = "test@example.com"
        setCustomDeviceId("phone-1", "key-1")
    }
    AccountHolder.updateShopInfo(ShopInfoDto(heimdalId = "st-1001", vikingId = 1001, name = "Store Aarhus C"), FallbackMode.MANUAL)
}

/** ScannerActivity as the app starts it, with the scanner's permissions granted or not. */
fun openScanner(permitted: Boolean = true): ScannerActivity {
    if (permitted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.CAMERA, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
    return Robolectric.buildActivity(ScannerActivity::class.java).setup().get().also { pass(400) }
}

/** Lets [ms] of main-thread time pass. */
fun pass(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** Lets time pass until [done] holds, while background calls to the server run; fails after thirty seconds. */
fun awaitThat(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 30_000
    while (!done() && System.currentTimeMillis() < end) {
        Thread.sleep(20)
        pass(100)
    }
    assertTrue(done())
}

/** The basket list's row at [position], laid out on a phone-sized screen. */
fun FragmentScan.row(position: Int): View {
    val list = binding.ScanProductList
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 1600)
    return list.findViewHolderForAdapterPosition(position)!!.itemView
}
