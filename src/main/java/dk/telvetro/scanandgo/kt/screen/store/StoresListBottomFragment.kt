package dk.telvetro.scanandgo.kt.screen.store

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import dk.telvetro.scanandgo.api.ServiceApi
import dk.telvetro.scanandgo.api.salinggroup.Store
import dk.telvetro.scanandgo.kt.AccountHolder
import dk.telvetro.scanandgo.kt.util.CryptoUtil
import dk.telvetro.scanandgo.lib.R
import dk.telvetro.scanandgo.scanner.log.AppLog
import dk.telvetro.scanandgo.scanner.log.LogCategory

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.jetbrains.anko.doAsync

/** The list of stores to pick from: one row a store. */
class StoresList(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    fun show(stores: List<Store>, onPick: (Store) -> Unit) {
        removeAllViews()
        stores.forEach { store ->
            val row = LayoutInflater.from(context).inflate(R.layout.view_store_item, this, false)
            row.findViewById<TextView>(R.id.textStoreName).text = store.name
            row.findViewById<TextView>(R.id.textStoreAddress).text =
                listOfNotNull(store.address?.street, store.address?.city).joinToString(", ")
            row.setOnClickListener { onPick(store) }
            addView(row)
        }
    }
}

/**
 * Lets the user pick the store by hand. Without stores given it lists the supported stores from the
 * server.
 */
class StoresListBottomFragment : BottomSheetDialogFragment() {
    var onStoreSelected: (Store) -> Unit = {}
    var onDismissed: () -> Unit = {}
    private var stores: List<Store> = emptyList()

    fun setStores(stores: List<Store>) {
        this.stores = stores
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_stores_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<StoresList>(R.id.listStores)
        if (stores.isNotEmpty()) {
            list.show(stores) { onStoreSelected(it) }
            return
        }
        doAsync({ AppLog.ex(LogCategory.Checkin, it) }) {
            val supported = ServiceApi.getHeimdal()
                .getSupportedStores(AccountHolder.profile.tokenForHeimdal, CryptoUtil.generateHeimdalJwt())
                .execute().body().orEmpty()
            GlobalScope.launch(Dispatchers.Main) {
                if (isAdded) list.show(supported) { onStoreSelected(it) }
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissed()
    }
}
