/*
 * Checks that BrandingUtil's currency, store id, event format and main-activity choice follow
 * AppSettings.nettoAppLang. It also checks that the German login flow picks its tenant header and
 * Firestore root document from allowCPflowInGermany and the access token. Headers are read by
 * building an OkHttp request through HttpHeaders.appendCommonHeaders.
 */
package dk.sg.cp.helpers

import dk.sg.cp.AppSettings
import dk.sg.cp.Lang
import dk.sg.cp.api.HttpHeaders
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BrandingUtilTest {

    @Test
    fun languageChoosesCurrencyStoreIdAndEventFormat() {
        // These are the values before any language is set.
        assertEquals("DKK", BrandingUtil.getCurrency())
        assertEquals("9ba51", BrandingUtil.getShopgunStoreId())
        assertEquals("netto_plus", BrandingUtil.getEventAppFormat())
        assertFalse(BrandingUtil.requiresSpecialMainActivity())

        AppSettings.nettoAppLang = Lang.DE.code
        assertTrue(BrandingUtil.isGermanTenant)
        assertEquals("EUR", BrandingUtil.getCurrency())
        assertEquals("90f2VL", BrandingUtil.getShopgunStoreId())
        assertEquals("netto_de_plus", BrandingUtil.getEventAppFormat())
        assertTrue(BrandingUtil.requiresSpecialMainActivity())
    }

    @Test
    fun germanLoginFlowPicksTheTenantHeaderAndRootDocument() {
        AppSettings.nettoAppLang = Lang.DE.code
        assertEquals("TID-2Y7JRG", headers().header("X-tenantAlias"))
        assertEquals("tid4", BrandingUtil.getFirestoreTenatRootDocument())

        // With the flow allowed and a token set, the tenant alias and root document switch, and
        // the special main activity is no longer required.
        AppSettings.allowCPflowInGermany = true
        AppSettings.accessToken = "abc"
        val request = headers()
        assertEquals("TID-KR2RT5", request.header("X-tenantAlias"))
        // The trace header carries the install id, and HttpHeaders.token prefixes the access token
        // with "Bearer ".
        assertEquals(AppSettings.installId, request.header(HttpHeaders.TraceID))
        assertEquals("Bearer abc", HttpHeaders.token)
        assertEquals("tid9", BrandingUtil.getFirestoreTenatRootDocument())
        assertFalse(BrandingUtil.requiresSpecialMainActivity())
    }

    /**
     * Builds a request to localhost only to read the headers that appendCommonHeaders adds;
     * nothing is sent.
     */
    private fun headers() = Request.Builder().url("http://localhost/").also { HttpHeaders.appendCommonHeaders(it) }.build()
}
