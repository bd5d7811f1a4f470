/*
 * User profile response extending CPBAseResponse; every field has a default, and a blank id marks
 * the profile as new.
 */
package dk.sg.cp.api

data class CPUserProfileResult(
    var memberId: String="",
    var tenantId: Int = 0,
    var id:String = "",
    var cards: List<CPUserCardResult> = listOf(),
    var cardStatus : String = "",
    var gigyaId : String? = "",
    var membershipId : Long? = 0,
    var newsletter : CPUserNewsLetter = CPUserNewsLetter()
) : CPBAseResponse() {

    /**
     * Blank covers both the empty default and whitespace-only ids.
     */
    fun isNew(): Boolean {
        return id.isBlank()
    }
}
