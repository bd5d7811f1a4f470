package dk.telvetro.scanandgo.kt.screen.sunset

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import dk.telvetro.scanandgo.lib.R

/** The end-of-service screen shown by the dead switch; closing it leaves the scanner. */
class SAGSunsetScreen : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_sag_sunset)
        findViewById<View>(R.id.btnClose).setOnClickListener { finish() }
    }

    companion object {
        fun createIntent(context: Context) = Intent(context, SAGSunsetScreen::class.java)
    }
}
