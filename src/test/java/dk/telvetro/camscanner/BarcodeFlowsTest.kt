/*
 * Tests two Flow operators for scanned codes against Robolectric's system clock. The reads helper
 * advances the clock before each emission, so the timings are exact and take no real time.
 */
package dk.telvetro.camscanner

import java.time.Duration
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock

@RunWith(RobolectricTestRunner::class)
class BarcodeFlowsTest {

    /** Emits each code at its time in ms, counted from the start of the flow. */
    private fun reads(vararg timed: Pair<String, Long>): Flow<String> = flow {
        var now = 0L
        for ((code, at) in timed) {
            // Advances by the gap since the previous read, so the clock shows each code's own time
            // when it is emitted.
            ShadowSystemClock.advanceBy(Duration.ofMillis(at - now))
            now = at
            emit(code)
        }
    }

    /**
     * runBlocking collects the whole finite flow into a list on the test thread.
     */
    private fun Flow<String>.collected() = runBlocking { toList() }

    @Test
    fun errorCorrectionPassesACodeReadCountTimesWithinTheWindowOnly() {
        val window = 500L
        // Three A reads at 0, 100 and 499 ms all fall within 500 ms, so A passes once.
        assertEquals(listOf("A"), reads("A" to 0, "A" to 100, "A" to 499).withErrorCorrectionWindow(window, 3).collected())
        // The read at 500 ms falls outside the window begun at 0, so three reads never fit and
        // nothing passes.
        assertEquals(emptyList<String>(), reads("A" to 0, "A" to 250, "A" to 500).withErrorCorrectionWindow(window, 3).collected())
        // Interleaved B reads do not reset A's count, and B with only two reads never reaches 3.
        assertEquals(listOf("A"), reads("A" to 0, "B" to 50, "A" to 100, "B" to 150, "A" to 200).withErrorCorrectionWindow(window, 3).collected())
        // Six A reads 10 ms apart give two passes, one for each group of three.
        assertEquals(listOf("A", "A"), reads("A" to 0, "A" to 10, "A" to 20, "A" to 30, "A" to 40, "A" to 50).withErrorCorrectionWindow(window, 3).collected())
    }

    @Test
    fun duplicateFilterDropsTheSameCodeUntilTheWindowHasPassed() {
        // A at 1999 ms is within 2000 ms of the first A and is dropped, but at 2000 ms it passes
        // again. B at 2500 ms is only 501 ms after the first B and is dropped.
        val passed = reads("A" to 0, "A" to 1999, "B" to 1999, "A" to 2000, "B" to 2500)
            .filterDuplicateCodesWithinWindow(2000)
            .collected()
        assertEquals(listOf("A", "B", "A"), passed)
    }
}
