package dk.telvetro.scanandgo.kt.screen.card

import android.net.Uri
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import dk.telvetro.scanandgo.api.ServiceApi
import dk.telvetro.scanandgo.app.Preferences
import dk.telvetro.scanandgo.kt.AccountHolder
import dk.telvetro.scanandgo.lib.R
import dk.telvetro.scanandgo.sdk.CardsProvider
import dk.telvetro.scanandgo.sdk.ParametersProvider
import org.jetbrains.anko.doAsync
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Adds a payment card on the payment provider's page: the page of a card session is shown, and
 * when it sends the browser back to the app's scheme, the card it hands back is created and the
 * screen finishes with RESULT_OK. Cancel, or a session that can't be had, finishes without a card.
 */
open class AddCardActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_card_add)
        findViewById<TextView>(R.id.btnCancel).setOnClickListener { finish() }
        val web = findViewById<WebView>(R.id.viewWeb)
        web.settings.javaScriptEnabled = true
        web.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest) = onNavigate(request.url)
        }
        doAsync({ runOnUiThread { finish() } }) {
            val session = ServiceApi.getSGPayment().requestAddCardSession(Preferences.paymentProviderType,
                ParametersProvider.instance.parentAppLocaleName, AccountHolder.profile.tokenForHeimdal, CardsProvider.deviceToken()).execute().body()
            runOnUiThread { if (session != null) web.loadUrl(session.url) else finish() }
        }
    }

    private fun onNavigate(uri: Uri): Boolean {
        if (uri.scheme == "http" || uri.scheme == "https") return false
        if (uri.scheme != Uri.parse(ParametersProvider.instance.mobilePayRedirectUrl).scheme) {
            finish()
            return true
        }
        CardsProvider.addCardSdk(uri.getQueryParameter("last4") ?: "", uri.getQueryParameter("token") ?: "",
            Preferences.paymentProviderType.toString(), uri.getQueryParameter("type") ?: "", uri.getQueryParameter("bin") ?: "", true,
            uri.getQueryParameter("expiry")?.let { SimpleDateFormat("MM/yy", Locale.ROOT).parse(it) },
            onSuccess = { runOnUiThread { setResult(RESULT_OK); finish() } },
            onFailure = { runOnUiThread { finish() } })
        return true
    }
}
