/*
 * Shows a web page under a title bar, built in code. The url, title and back listener are set
 * first and read in onCreateView, which stacks a BackView above a WebView that loads the url.
 */
package dk.sg.cp.features.web.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import dk.sg.cp.components.BackView

/** A web page under a title bar whose back button calls the back listener. */
class WebFragment : Fragment() {

    var url: String = ""
        private set
    private var title: String = ""
    private var backListener: () -> Unit = {}

    fun setUrl(url: String) {
        this.url = url
    }

    fun setTitle(title: String) {
        this.title = title
    }

    fun setBackListener(listener: () -> Unit) {
        backListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(android.graphics.Color.WHITE)
            addView(BackView(context, null).apply {
                setTitle(title)
                // Calls backListener at tap time, so a listener set after the view was built is
                // still used.
                setBackListener { backListener() }
            })
            addView(WebView(context).apply {
                webViewClient = WebViewClient()
                // A height of 0 with weight 1 gives the WebView all the space left under the title
                // bar.
                loadUrl(url)
            }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        }
}
