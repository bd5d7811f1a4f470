package dk.sg.cp

import android.app.Application

/**
 * The host application. Its companion holds the running instance for the code that needs an
 * application context.
 */
class App : Application() {

    companion object {
        lateinit var self: App
    }

    override fun onCreate() {
        super.onCreate()
        self = this
    }
}
