package dk.telvetro.scanandgo.kt.screen

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceRequest
import backend.BackendServer
import dk.telvetro.idp.oauth.AuthenticationActivity
import dk.telvetro.scanandgo.kt.screen.enroll.IdpLoginActivity
import dk.telvetro.scanandgo.sdk.ParametersProvider
import dk.telvetro.scanandgo.kt.screen.main.emptyLibrary
import org.junit.Assume
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** The library against the backend stand-in. It opens ObjectBox, whose JVM library exists for x86_64 only. */
fun libraryOnBackend() {
    Assume.assumeTrue(System.getProperty("os.arch") in listOf("x86_64", "amd64"))
    BackendServer.start()
    emptyLibrary()
}

/** Runs the main thread until [done], while the background calls to the stand-in answer. */
fun waitFor(done: () -> Boolean) {
    val until = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < until) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
}

/** The AuthenticationActivity just started follows the sign-in stand-in's page as a browser would, back into the app. */
fun completeSignIn() {
    val app = RuntimeEnvironment.getApplication()
    val start = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == AuthenticationActivity::class.java.name }
    val auth = Robolectric.buildActivity(AuthenticationActivity::class.java, start).create()
    val authorize = shadowOf(app).nextStartedActivity.data.toString()
    auth.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(redirectOf(authorize))))
}

/** Where the stand-in's page at [url] sends the browser, without following it. */
fun redirectOf(url: String): String = (URL(url).openConnection() as HttpURLConnection).run { instanceFollowRedirects = false; getHeaderField("Location") }

/** The step of a web view's page to [url], as the view reports it to its client. */
fun redirectRequest(url: String) = object : WebResourceRequest {
    override fun getUrl() = Uri.parse(url)
    override fun isForMainFrame() = true
    override fun isRedirect() = true
    override fun hasGesture() = false
    override fun getMethod() = "GET"
    override fun getRequestHeaders() = emptyMap<String, String>()
}

/** Signs in through the login screen and registers this device with the payment stand-in. */
fun signedInDevice() {
    val login = Robolectric.buildActivity(IdpLoginActivity::class.java).setup().get()
    completeSignIn()
    waitFor { login.isFinishing }
    ParametersProvider.instance.registerDeviceHeadless()
}
