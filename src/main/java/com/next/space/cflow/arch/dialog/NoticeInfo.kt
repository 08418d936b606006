/*
 * Serializable menu-item data used to carry notice content as a fragment argument. Each
 * constructor turns the title into a String, leaving null as null, before handing it to
 * ItemMenuImpl.
 */
package com.next.space.cflow.arch.dialog

import com.zenrorel.view.actiondialog.ItemMenuImpl
import java.io.Serializable

class NoticeInfo: ItemMenuImpl<String?>, Serializable {

    constructor(item: String?,  itemTitle: CharSequence?)
            : super(item, itemTitle?.toString())

    constructor(item: String?,  itemIcon: Any?,  itemTitle: CharSequence?)
            : super(item, itemIcon, itemTitle?.toString())

    constructor(item: String?,  itemTitle: CharSequence?,  isItemSelected: Boolean)
            : super(item, itemTitle?.toString(),  isItemSelected)

    constructor(
        item: String?,
        itemTitle: CharSequence?,
        isItemSelected: Boolean,
        itemDisable: Boolean
    )
            : super(item, null, itemTitle?.toString(),  isItemSelected) {
        // This constructor passes a null icon and sets the disabled flag only after the base
        // constructor has run.
        setItemDisable(itemDisable)
    }
}
