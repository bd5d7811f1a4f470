package dk.telvetro.scanandgo.kt.screen.payment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import dk.telvetro.scanandgo.kt.AccountHolder
import dk.telvetro.scanandgo.lib.R
import dk.telvetro.scanandgo.sdk.ParametersProvider

/**
 * The step the payment server asks for: the card's 3-D Secure page, or the MobilePay app. A web
 * page is done when it leaves for the app's own scheme; the app is done when the user comes back.
 */
class Secure3DFragment : FullScreenDialogFragment() {

    private var acceptListener: () -> Unit = {}
    private var cancelListener: (fastHide: Boolean) -> Unit = {}
    private var leftForApp = false
    private var away = false

    fun setAcceptListener(listener: () -> Unit) {
        acceptListener = listener
    }

    fun setCancelListener(listener: (fastHide: Boolean) -> Unit) {
        cancelListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_3d_secure, container, false)
        view.findViewById<View>(R.id.btnCancel).setOnClickListener { cancelListener(true) }
        val url = AccountHolder.shoppingCart.url3D
        val web = view.findViewById<WebView>(R.id.viewWeb)
        if (url.startsWith("http")) {
            web.settings.javaScriptEnabled = true
            web.webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest) = onNavigate(request.url)
            }
            web.loadUrl(url)
        } else {
            leftForApp = true
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
        return view
    }

    override fun onPause() {
        super.onPause()
        away = leftForApp
    }

    override fun onResume() {
        super.onResume()
        if (away) {
            leftForApp = false
            away = false
            acceptListener()
        }
    }

    private fun onNavigate(uri: Uri): Boolean {
        val appScheme = Uri.parse(ParametersProvider.instance.mobilePayRedirectUrl).scheme
        if (uri.scheme == "http" || uri.scheme == "https") return false
        if (uri.scheme == appScheme) acceptListener() else cancelListener(false)
        return true
    }
}
