package dk.telvetro.scanandgo.scanner.util

import java.security.SecureRandom

object StringUtils {

    private const val RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"

    private val secureRandom = SecureRandom()

    fun random(length: Int): String =
        (1..length).map { RANDOM_CHARS[secureRandom.nextInt(RANDOM_CHARS.length)] }.joinToString("")

    fun getClassName(clazz: Class<*>): String = clazz.simpleName.ifEmpty { clazz.name }

    /**
     * Compares dotted version strings part by part as numbers; a missing or non-numeric part
     * counts as 0. Positive when [a] is newer than [b], negative when older, 0 when equal.
     */
    fun compareVersions(a: String, b: String): Int {
        val left = a.trim().split(".")
        val right = b.trim().split(".")
        for (i in 0 until maxOf(left.size, right.size)) {
            val l = left.getOrNull(i)?.toIntOrNull() ?: 0
            val r = right.getOrNull(i)?.toIntOrNull() ?: 0
            if (l != r) return l.compareTo(r)
        }
        return 0
    }
}
