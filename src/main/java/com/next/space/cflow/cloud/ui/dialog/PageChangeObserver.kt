/*
 * Property delegate for the import target fragment's selected page: each assignment, even of an
 * equal value, redraws the page title and icon views, showing them for a page and blanking the
 * text and hiding the icon for null. The initial value is not drawn, since afterChange runs only
 * on assignment.
 */
package com.next.space.cflow.cloud.ui.dialog

import android.project.com.editor_provider.model.getDisplayTitle
import android.view.View
import com.next.space.block.model.BlockDTO
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

internal class PageChangeObserver(initialValue: BlockDTO?, private val targetFragment: ImportFileSelectTargetFragment) :
    ObservableProperty<BlockDTO?>(initialValue) {
    override fun afterChange(property: KProperty<*>, oldValue: BlockDTO?, newValue: BlockDTO?) {
        if (newValue != null) {
            // The page's display title is shown, with true passed as the flag to getDisplayTitle.
            targetFragment.binding.pageTv.text = newValue.getDisplayTitle(true)
            targetFragment.binding.blockIcon.visibility = View.VISIBLE
            targetFragment.binding.blockIcon.setIcon(newValue, true)
        } else {
            targetFragment.binding.pageTv.text = ""
            targetFragment.binding.blockIcon.visibility = View.GONE
        }
    }
}
