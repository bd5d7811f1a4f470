/*
 * Binds a SagSettingItem to a settings row that is either a navigation row or a switch row. The
 * choice comes from whether leftIconId returns an icon. The view tag records whether another
 * setting follows or the language picker is shown. Clicks and switch changes all go to the
 * adapter's onItemClickListener with the item and a checked value.
 */
package dk.sg.cp.features.profile.ui.widgets

import android.view.View
import android.widget.Switch
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import dk.sg.cp.R
import dk.sg.cp.helpers.BrandingUtil
import dk.sg.cp.sdk.SAGSDKWrapper

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder

import org.jetbrains.anko.sdk27.coroutines.onCheckedChange
import org.jetbrains.anko.sdk27.coroutines.onClick

class SagSettingItemViewHolder @JvmOverloads constructor(view: View, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>, sticky: Boolean = false) : FlexibleViewHolder(view, adapter, sticky) {

    private val textView = itemView.findViewById<TextView>(R.id.name)
    private val switchView = itemView.findViewById<Switch>(R.id.enableCb)

    fun set(menuItem: SagSettingItem) {
        // The last row has no next item, so nextItem is null and the tag depends only on the
        // language-picker flag.
        val nextItem = if (adapterPosition < mAdapter.itemCount - 1)
            mAdapter.getItem(adapterPosition + 1) else null

        // tag is true when the next item is a SagSettingItemView or the language picker is shown
        itemView.tag = nextItem is SagSettingItemView || BrandingUtil.isShowLangPicker()

        textView.text = menuItem.label

        val iconId = menuItem.leftIconId()
        // Icon rows hide the switch, show a right arrow and always report isChecked as false.
        if (iconId != null) {
            textView.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, R.drawable.ic_arrow_right_blue, 0)

            switchView.visibility = View.GONE

            // The adapter must be a SagSettingsAdapter, or this cast throws on click.
            itemView.onClick { (mAdapter as SagSettingsAdapter).onItemClickListener(menuItem, false) }
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

            switchView.visibility = View.VISIBLE
            // The previous item's listener goes first, so setting the state below reports no change.
            switchView.setOnCheckedChangeListener(null)
            // Only the faceId row is set from stored state, and other switch rows keep the
            // switch's current checked state.
            if (menuItem.isFaceId)
                switchView.isChecked = SAGSDKWrapper.isFingerPrintEnabled()

            switchView.onCheckedChange { _, isChecked ->
                (mAdapter as SagSettingsAdapter).onItemClickListener(menuItem, isChecked)
            }
            itemView.onClick {
                // The toggle reaches the listener through the checked-change listener above.
                switchView.toggle()
            }
        }
    }

}
