package dk.sg.cp.repository

import dk.sg.cp.api.CPPunchCard
import dk.sg.cp.api.cp.CPApi

/** The member's punch cards from the backend, kept until a caller evicts them. */
object PunchCardsRepository {

    private var cache: List<CPPunchCard>? = null

    suspend operator fun get(evict: Boolean): List<CPPunchCard> =
        cache.takeUnless { evict } ?: CPApi.punchCards().also { cache = it }
}
