package helpers

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec
import java.security.SecureRandom

object AESUtils {

    /**
     * CBC uses a 16-byte block, so IV_SIZE must stay 16 to match.
     */
    private const val ALGORITHM = "AES/CBC/PKCS5Padding"
    /**
     * This is in bits, so PBKDF2 yields a 32-byte key and the cipher runs as AES-256.
     */
    private const val KEY_SIZE = 256
    /**
     * Every encrypt and decrypt call runs this many PBKDF2 rounds, so each call is deliberately
     * slow.
     */
    private const val ITERATION_COUNT = 65536
    private const val SALT_SIZE = 16
    private const val IV_SIZE = 16

    private val secureRandom = SecureRandom()

    private fun randomBytes(size: Int): ByteArray = ByteArray(size).also { secureRandom.nextBytes(it) }

    private fun generateSalt(): ByteArray = randomBytes(SALT_SIZE)

    // Derive a secret key from the password and salt
    private fun deriveKeyFromPassword(password: String, salt: ByteArray): SecretKey {
        val factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
        val spec = PBEKeySpec(password.toCharArray(), salt, ITERATION_COUNT, KEY_SIZE)
        val keyBytes = factory.generateSecret(spec).encoded // Get the encoded key
        return SecretKeySpec(keyBytes, "AES") // Convert to SecretKeySpec
    }

    private fun encryptString(password: String, data: String): String {
        // An empty input maps to an empty output, and decryptString maps it back to an empty
        // string.
        if (data.isEmpty()) {
            return ""
        }

        // Generate a random salt
        val salt = generateSalt()

        // Derive key from password and salt
        val key = deriveKeyFromPassword(password, salt)

        // Generate an initialization vector (IV)
        val cipher = Cipher.getInstance(ALGORITHM)
        // A fresh salt and IV on every call means the same input never encrypts to the same output
        // twice.
        val iv = randomBytes(IV_SIZE)
        cipher.init(Cipher.ENCRYPT_MODE, key, IvParameterSpec(iv))

        // Encrypt the data
        val encryptedBytes = cipher.doFinal(data.toByteArray())

        // Combine salt + IV + encrypted data
        val combinedBytes = salt + iv + encryptedBytes

        // Return as Base64 string
        return Base64.encodeToString(combinedBytes, Base64.DEFAULT)
    }

    private fun decryptString(password: String, encryptedData: String): String? {
        return try {
            if (encryptedData.isEmpty()) {
                return ""
            }
            val combinedBytes = Base64.decode(encryptedData, Base64.DEFAULT)

            // Extract salt, IV, and encrypted data
            val salt = combinedBytes.copyOfRange(0, SALT_SIZE)
            // Offsets must match the layout used in encryptString. An input shorter than 32 bytes
            // makes copyOfRange throw, and the catch returns null.
            val iv = combinedBytes.copyOfRange(SALT_SIZE, SALT_SIZE + IV_SIZE)
            val encryptedBytes = combinedBytes.copyOfRange(SALT_SIZE + IV_SIZE, combinedBytes.size)

            // Derive key from password and salt
            val key = deriveKeyFromPassword(password, salt)

            // Initialize the Cipher with the IV
            val cipher = Cipher.getInstance(ALGORITHM)
            cipher.init(Cipher.DECRYPT_MODE, key, IvParameterSpec(iv))

            // Decrypt the data
            val decryptedBytes = cipher.doFinal(encryptedBytes)

            // Return as plain text string
            String(decryptedBytes)
        } catch (e: Throwable) {
            null
        }
    }

    @JvmName("encryptData") fun encrypt(data: String, password: String): String = encryptString(password, data)

    // Extension function for encryption
    fun String.encrypt(password: String): String = encryptString(password, this)

    // Extension function for decryption
    fun String.decrypt(password: String): String? = decryptString(password, this)
}
