package dk.telvetro.scanandgo.scanner.api.dto

/**
 * The details of a log event; each kind of event has its own implementation.
 */
interface LogEventDetailsDto

data class LogEventDto(
    val type: String,
    val group: String,
    val details: LogEventDetailsDto
)
