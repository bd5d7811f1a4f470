/*
 * Returns an empty ScrollView at once and fills it later: a coroutine in the view lifecycle scope
 * fetches the stores from CPApi and appends one TextView per store. A tap on a row passes that
 * store to the listener given to setOnStoreSelected. A failed load shows an error dialog instead
 * of rows.
 */
package dk.sg.cp.features.stores.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import dk.sg.cp.DialogUtils
import dk.sg.cp.api.CPStore
import dk.sg.cp.api.cp.CPApi
import kotlinx.coroutines.launch

/** The stores from the backend, one row each (name and address); a tap picks the store. */
class NettoStoresV2ListFragment : Fragment() {

    /**
     * A no-op until set. Each row's click lambda reads this property when tapped, so a listener
     * set after the rows exist is still used.
     */
    private var onStoreSelected: (CPStore) -> Unit = {}

    fun setOnStoreSelected(listener: (CPStore) -> Unit) {
        onStoreSelected = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                CPApi.stores().forEach { store ->
                    list.addView(TextView(requireContext()).apply {
                        // Null parts are dropped, so a store without an address shows only its
                        // name.
                        text = listOfNotNull(store.name, store.address?.street, store.address?.city).joinToString("\n")
                        setPadding(32, 24, 32, 24)
                        setOnClickListener { onStoreSelected(store) }
                    })
                }
            } catch (e: Exception) {
                DialogUtils.showError(activity, e)
            }
        }
        return ScrollView(requireContext()).apply { addView(list) }
    }
}
