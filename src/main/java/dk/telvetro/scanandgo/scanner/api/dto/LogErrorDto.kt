/*
 * Error part of a log entry; name, code and stackTrace are all required.
 */
package dk.telvetro.scanandgo.scanner.api.dto

data class LogErrorDto(
    val name: String,
    val code: String,
    val stackTrace: String
)
