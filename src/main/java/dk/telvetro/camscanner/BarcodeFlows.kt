package dk.telvetro.camscanner

import android.os.SystemClock
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Passes a code once it has been read [count] times within the last [windowMs]; reads of other
 * codes in between are noise and do not reset it. After passing, its reads start over.
 */
fun Flow<String>.withErrorCorrectionWindow(windowMs: Long, count: Int): Flow<String> = flow {
    val reads = ArrayDeque<Pair<String, Long>>()
    collect { code ->
        val now = SystemClock.elapsedRealtime()
        reads.addLast(code to now)
        while (now - reads.first().second >= windowMs) reads.removeFirst()
        if (reads.count { it.first == code } >= count) {
            reads.removeAll { it.first == code }
            emit(code)
        }
    }
}

/**
 * Drops a code that already passed less than [windowMs] ago; other codes pass meanwhile.
 */
fun Flow<String>.filterDuplicateCodesWithinWindow(windowMs: Long): Flow<String> = flow {
    val passedAt = HashMap<String, Long>()
    collect { code ->
        val now = SystemClock.elapsedRealtime()
        val last = passedAt[code]
        if (last == null || now - last >= windowMs) {
            passedAt[code] = now
            emit(code)
        }
    }
}
