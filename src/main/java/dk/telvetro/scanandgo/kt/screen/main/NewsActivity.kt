/*
 * Shows a single news item from AccountHolder, picked by the "id" extra, in the layout chosen by
 * "fullscreen", and marks it read.
 */
package dk.telvetro.scanandgo.kt.screen.main

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import dk.telvetro.scanandgo.kt.AccountHolder
import dk.telvetro.scanandgo.kt.util.IntentUtils
import dk.telvetro.scanandgo.lib.R

/**
 * Shows one news item, extra "id", in full screen when "fullscreen" is set, and marks it read.
 */
class NewsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val fullscreen = intent.getBooleanExtra("fullscreen", false)
        setContentView(if (fullscreen) R.layout.fragment_main_fullscreen_news else R.layout.fragment_main_news)
        // A missing id reads as 0. A lookup that throws or finds nothing finishes the screen and
        // returns before any text is set or the item is marked read.
        val news = runCatching { AccountHolder.findNews(intent.getLongExtra("id", 0)) }.getOrNull() ?: return finish()
        findViewById<TextView>(R.id.ScanNews_Header).text = news.header
        findViewById<TextView>(R.id.ScanNews_Title).text = news.title
        findViewById<TextView>(R.id.ScanNews_Message).text = news.message
        findViewById<TextView>(R.id.ctaButton).apply {
            text = news.ctaButtonTitle
            // Hidden for a null or empty link, so the click handler's non-null assertion only runs
            // when a link exists.
            visibility = if (news.ctaLink.isNullOrEmpty()) View.GONE else View.VISIBLE
            setOnClickListener { startActivity(IntentUtils.buildBrowseUrlIntent(news.ctaLink!!)) }
        }
        findViewById<View>(R.id.btnClose).setOnClickListener { finish() }
        AccountHolder.markNewsItemRead(news)
    }
}
