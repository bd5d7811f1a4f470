package dk.telvetro.scanandgo.kt.screen.card

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import dk.telvetro.scanandgo.lib.R

/**
 * Adding a card runs on the payment provider's page, which has no stand-in here: the screen says so
 * and returns without a card.
 */
open class AddCardActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_card_add)
        findViewById<TextView>(R.id.btnCancel).setOnClickListener { finish() }
    }
}
