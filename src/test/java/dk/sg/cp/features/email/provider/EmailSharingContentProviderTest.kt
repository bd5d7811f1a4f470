/*
 * Queries EmailSharingContentProvider through the app's ContentResolver, first signed out and then
 * with AppSettings.userEmail set. It decrypts the returned email column with AESUtils and the
 * provider's sharingKey.
 */
package dk.sg.cp.features.email.provider

import android.net.Uri
import dk.sg.cp.App
import dk.sg.cp.AppSettings
import helpers.AESUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EmailSharingContentProviderTest {

    private val uri = Uri.parse("content://${EmailSharingContentProvider.AUTHORITY}/person")

    @Test
    fun sharesTheSignedInEmailEncryptedAndNothingWhenSignedOut() {
        // Registers the provider under its authority so the resolver can route the content URI to
        // it.
        Robolectric.setupContentProvider(EmailSharingContentProvider::class.java, EmailSharingContentProvider.AUTHORITY)
        // Signed out, the cursor is expected to be non-null but to hold no rows.
        App.self.contentResolver.query(uri, null, null, null, null)!!.use { assertEquals(0, it.count) }

        AppSettings.userEmail = "anna@example.com"
        App.self.contentResolver.query(uri, null, null, null, null)!!.use {
            it.moveToFirst()
            // The column holds ciphertext, and decrypt is an AESUtils extension brought into scope
            // by with().
            val email = with(AESUtils) { it.getString(it.getColumnIndexOrThrow("email")).decrypt(EmailSharingContentProvider.sharingKey) }
            assertEquals("anna@example.com", email)
        }
    }
}
