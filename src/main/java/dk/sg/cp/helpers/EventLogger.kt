package dk.sg.cp.helpers

import android.util.Log

object EventLogger {

    fun logError(error: Throwable) {
        Log.e("EventLogger", error.message ?: error.javaClass.simpleName, error)
    }
}
