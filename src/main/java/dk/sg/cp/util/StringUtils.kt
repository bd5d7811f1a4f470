/*
 * Makes random strings from 62 letters and digits, each picked independently with SecureRandom; a
 * length of zero or less gives an empty string.
 */
package dk.sg.cp.util

import java.security.SecureRandom

object StringUtils {
    private const val CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
    private val random = SecureRandom()

    /** length random letters and digits. */
    fun random(length: Int): String = (1..length).map { CHARS[random.nextInt(CHARS.length)] }.joinToString("")
}
