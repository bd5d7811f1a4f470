/*
 * Makes a PKCE verifier from 32 SecureRandom bytes, which encode to 43 URL-safe Base64 characters
 * without padding. Its challenge is the same encoding of the SHA-256 digest of the verifier's
 * ASCII bytes.
 */
package dk.telvetro.idp

import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom

/** A PKCE code verifier; [challenge] is its S256 code challenge. */
class PKCSVerifier(val data: String) {
    fun challenge(): String = encode(MessageDigest.getInstance("SHA-256").digest(data.toByteArray(Charsets.US_ASCII)))
}

object PKCSGenerator {
    private val random = SecureRandom()

    fun createVerifier(): PKCSVerifier = PKCSVerifier(encode(ByteArray(32).also { random.nextBytes(it) }))
}

private fun encode(bytes: ByteArray) = Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
