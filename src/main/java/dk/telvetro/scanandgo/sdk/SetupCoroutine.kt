package dk.telvetro.scanandgo.sdk

import dk.telvetro.scanandgo.kt.AccountHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The work that follows setup: the stored carts and news past their age are removed. */
fun setupCoroutine(): suspend () -> Unit = {
    withContext(Dispatchers.IO) { AccountHolder.cleanup() }
}
