/*
 * Wraps an HTML fragment in a full page with inline text and background colors and a link to a
 * brand-specific stylesheet from the app assets.
 */
package dk.sg.cp.helpers

import android.content.res.Resources

object HTMLText {

    /**
     * The path is chosen once, when the object is first used, so a later language or brand change
     * does not alter it; the language picker wins over clubs.
     */
    private val ARTICLE_PATH = if (BrandingUtil.isShowLangPicker()) {
        "file:///android_asset/css/news_article_netto.css"
    } else if (BrandingUtil.isShowClubs()) {
        "file:///android_asset/css/news_article_bilka.css"
    } else {
        "file:///android_asset/css/news_article_fotex.css"
    }

    private val HTML_LOAD_ARTICLE = "<head><link rel='stylesheet' type='text/css' href='${ARTICLE_PATH}' rel='stylesheet'/></head>"

    /**
     * Colors are hex without '#', and empty values default to 242424 and fff. Only the
     * two-character sequence backslash-n becomes <br/>; real newline characters are left as they
     * are.
     */
    fun getHtmlString(html: String, tColor: String, bColor: String) =  "<html><body><style type=\"text/css\"> body{color: #${tColor.ifEmpty {
        "242424"
    }}; background-color: #${bColor.ifEmpty {
        "fff"
    }};}</style>${HTML_LOAD_ARTICLE}${html.replace("\\n", "<br/>")}</body></html>"

    /**
     * Width in pixels, read from the system resources on each access.
     */
    val screenWidth: Int
        get() = Resources.getSystem().displayMetrics.widthPixels
}
