/*
 * Tracks the id of the open page in the side drawer and refreshes the rows tied to both the old id
 * and the new id, so the old highlight is cleared and the new one is drawn.
 */
package com.next.space.cflow.editor.ui.adapter

import android.text.TextUtils
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class SideDrawerListAdapterOpenPageIdDelegate(
    initialValue: String?,
    private val adapter: SideDrawerListAdapter
) : ObservableProperty<String?>(initialValue) {
    override fun afterChange(property: KProperty<*>, oldValue: String?, newValue: String?) {
        // TextUtils.equals treats two nulls as equal, so assigning null over null notifies no
        // rows.
        if (!TextUtils.equals(oldValue, newValue)) {
            oldValue?.let {
                for (index in adapter.getSelectedPositions(it))
                    adapter.notifyItemChanged(index)
            }
            newValue?.let {
                for (index in adapter.getSelectedPositions(it))
                    adapter.notifyItemChanged(index)
            }
        }
    }
}
