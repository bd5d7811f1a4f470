package dk.telvetro.scanandgo.kt.screen.main

import android.os.Looper
import dk.telvetro.scanandgo.kt.AccountHolder
import dk.telvetro.scanandgo.sdk.ParametersProvider
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The library set up as a host does, with an empty store: no account, no basket. */
fun emptyLibrary() {
    ParametersProvider.instance.setup(RuntimeEnvironment.getApplication())
    AccountHolder.reset()
    idle()
}

/** Runs what the main thread has due now. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()
