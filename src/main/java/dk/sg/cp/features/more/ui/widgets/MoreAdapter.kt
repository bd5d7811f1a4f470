/*
 * Turns a list of menu items into the flat row list that FlexibleAdapter shows, then hands it over
 * with updateDataSet. The rows are a header, a category heading each time the category changes,
 * one row per shown item, hint rows for two link keys, and a closing spacer. The last item row of
 * each group is flagged isLast.
 */
package dk.sg.cp.features.more.ui.widgets

import dk.sg.cp.api.CPMenuItem
import dk.sg.cp.helpers.BrandingUtil
import dk.sg.cp.sdk.SAGSDKWrapper
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

class MoreAdapter : FlexibleAdapter<AbstractFlexibleItem<*>>(null) {
    var onItemClickListener: (CPMenuItem) -> Unit = {}
    var backListener: () -> Unit = {}
    fun setData(data: List<CPMenuItem>) {
        val categories = data.map { it.category }.distinct()
        // Room for header, trailing spacer, one row per item and one header per category
        val rows = ArrayList<AbstractFlexibleItem<*>>(data.size + categories.size + 2)
        rows.add(MoreItemHeaderView())
        // Starts as "" so the first item gets a heading; a null category also counts as a change.
        var prevCategory: String? = ""
        data.forEach {
            if (SAGSDKWrapper.hideInMoreMenu(it)) {
                return@forEach
            }
            if (prevCategory != it.category) {
                (rows.lastOrNull() as? MoreItemView)?.isLast = true
                // A spacer replaces the heading here and prevCategory is left unchanged, so the
                // next item in this category still gets its own heading.
                if (it.linkKey == "profileDelete" && BrandingUtil.isShowLangPicker) {
                    rows.add(MoreItemEmptyView())
                } else {
                    rows.add(MoreItemCategoryView(it.category))
                    prevCategory = it.category
                }
            }
            rows.add(MoreItemView(it))
            if (listOf("memberBarcode", "profileDelete").contains(it.linkKey)) {
                if (!it.hint.isNullOrBlank()) {
                    rows.add(MoreItemHintView(it.hint!!))
                }
            }
            // This compares against the unfiltered list, so if its last element is hidden, or a
            // hint row follows it, no row is flagged here.
            if (it == data.last()) {
                (rows.lastOrNull() as? MoreItemView)?.isLast = true
            }

        }
        rows.add(MoreItemEmptyView())
        updateDataSet(rows)
    }
}
