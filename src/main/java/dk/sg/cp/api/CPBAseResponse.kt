/*
 * An empty open base class, and a newsletter subscription flag that is false by default.
 */
package dk.sg.cp.api

open class CPBAseResponse

data class CPUserNewsLetter(var subscribed: Boolean = false)
