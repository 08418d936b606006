/*
 * Shows a list of options as bottom-sheet menu rows and marks the row equal to `current` with a
 * selected icon. Tapping a row sets `current`. In single-pick mode the sheet then closes;
 * otherwise the rows are rebuilt so the mark moves. On every dismissal `current` goes to
 * setComponentResult, so the caller gets the last choice however the sheet was closed.
 */
package com.next.space.cflow.arch.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.next.space.cflow.arch.databinding.DialogHeaderSimpleHalfBottomPickerBinding
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.skin.getDefaultSkinContext
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.resources.R
import com.zenrorel.utils.ResourcesUtil

class SimpleHalfBottomPickerDialog<T>(
    val options: List<T>,
    var current: T,
    val itemToDisplayText: (T) -> String = { it.toString() },
    val getItemIcon: ((T) -> Drawable?)? = null,
    val singlePickMode: Boolean = false
) : BottomSheetMenuDialog() {
    // 默认使用bottom sheet
    override val sheetStyle: SheetStyle = SheetStyle.BOTTOM_SHEET

    // This must stay declared above the init block, because initializers run in order and
    // updateMenus reads this drawable.
    private val selectedDrawable = ResourcesUtil.getDrawable(R.drawable.ic_selected_space, getDefaultSkinContext())

    /** The system restores a shown sheet without its options and callbacks (a recreated activity): it closes. */
    @Suppress("UNCHECKED_CAST")
    constructor() : this(emptyList(), null as T)

    init {
        updateMenus()
    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        // A non-null bundle means the sheet is being restored rather than shown fresh.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateHeaderView(parent: ViewGroup): View {
        return DialogHeaderSimpleHalfBottomPickerBinding.inflate(parent.layoutInflater, parent, false).root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // This also runs on back or outside taps, so a sheet closed untouched returns the value it
        // was given.
        setComponentResult(current)
    }

    private fun updateMenus() {
        // Clearing first makes each rebuild replace the rows instead of appending to them.
        clearMenus()
        // The mark uses ==, so every option equal to `current` gets the icon. With options A, B, C
        // and current A, tapping B in multi mode sets current to B and the rebuild marks only B.
        addMenuGroupItems(
            options.map { item ->
                Menu(
                    icon = getItemIcon?.invoke(item),
                    text = itemToDisplayText(item),
                    rightIcon = if (item == current) this.selectedDrawable else null,
                    onClickListener = {
                        current = item

                        if (singlePickMode) {
                            dismissAllowingStateLoss()
                        } else {
                            updateMenus()
                        }
                    }
                )
            }
        )
        notifyMenusChanged()
    }
}
