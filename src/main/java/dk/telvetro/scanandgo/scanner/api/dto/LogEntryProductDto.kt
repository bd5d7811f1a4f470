/*
 * Product part of a log entry; Jackson leaves null fields out of its JSON.
 */
package dk.telvetro.scanandgo.scanner.api.dto

import com.fasterxml.jackson.annotation.JsonInclude

@JsonInclude(JsonInclude.Include.NON_NULL)
data class LogEntryProductDto(
    val name: String? = null,
    val eventType: String? = null
)
