@file:JvmName("SheetStyleProps")

package com.next.space.cflow.arch.dialog.config

/**
 * The width form sheets and form popups take, as a property (see getFormSheetWidth).
 */
val formSheetWidth: Int
    get() = getFormSheetWidth()
