/*
 * Builds an article page with HTMLText.getHtmlString and checks the inline body colours and the
 * line breaks. It also checks that the linked stylesheet exists in the app's assets.
 */
package dk.sg.cp.helpers

import dk.sg.cp.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HTMLTextTest {

    @Test
    fun articlePageLinksTheBrandStylesheetShippedInAssets() {
        // The text holds a literal backslash followed by n, which the page turns into <br/>, and
        // the third argument becomes the background colour.
        val page = HTMLText.getHtmlString("Line one\\nLine two", "", "00ff00")
        assertTrue(page.contains("body{color: #242424; background-color: #00ff00;}"))
        assertTrue(page.contains("Line one<br/>Line two"))
        val href = Regex("href='file:///android_asset/([^']+)'").find(page)!!.groupValues[1]
        assertEquals("css/news_article_netto.css", href)
        assertTrue(App.self.assets.open(href).bufferedReader().readText().contains("body"))
    }
}
