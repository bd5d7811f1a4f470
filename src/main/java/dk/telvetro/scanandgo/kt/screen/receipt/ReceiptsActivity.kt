package dk.telvetro.scanandgo.kt.screen.receipt

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import dk.telvetro.scanandgo.kt.AccountHolder
import dk.telvetro.scanandgo.lib.R

/** The receipt of the purchase with basket id "id". */
class ReceiptsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_receipt_list)
        val purchase = AccountHolder.getPurchase(intent.getStringExtra("id") ?: "")
        findViewById<TextView>(R.id.listReceipt).text = purchase?.items?.joinToString("\n") { it.name ?: it.barcode }
    }
}
