package dk.telvetro.scanandgo.kt.screen.dev

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import dk.telvetro.scanandgo.kt.checkin.CheckinReport
import dk.telvetro.scanandgo.lib.R

/** The developer menu, opened in developer mode: for now the check-in report. */
class DeveloperActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_dev_support)
        findViewById<TextView>(R.id.textInfo).text = CheckinReport.report()
    }
}
