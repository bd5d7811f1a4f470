package dk.telvetro.scanandgo.kt.screen.shoppinglist

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import dk.telvetro.scanandgo.kt.AccountHolder
import dk.telvetro.scanandgo.lib.R

/** The shopping list, one item a line, marked when bought. */
class ShoppingListActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_shopping_list)
        val list = findViewById<TextView>(R.id.list)
        AccountHolder.getShoppingList { items ->
            runOnUiThread { list.text = items.joinToString("\n") { (if (it.processed) "✓ " else "") + it.name } }
        }
    }
}
