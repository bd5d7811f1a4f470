/*
 * Shows the cards that AccountHolder holds as plain text, one card per line.
 */
package dk.telvetro.scanandgo.kt.screen.card

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import dk.telvetro.scanandgo.kt.AccountHolder
import dk.telvetro.scanandgo.lib.R

/** Lists the stored payment cards. */
open class CardsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_card_list)
        // A card of type "debit" ending in 1234 reads "debit **** 1234"; a missing type or last4
        // is left blank.
        findViewById<TextView>(R.id.list).text =
            AccountHolder.getCards().joinToString("\n") { "${it.type ?: ""} **** ${it.last4 ?: ""}" }
    }
}
