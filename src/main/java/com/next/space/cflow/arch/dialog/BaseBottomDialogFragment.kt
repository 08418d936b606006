/*
 * Base bottom-sheet dialog fragment that takes its theme and dialog from a lazily built
 * BottomDialogFragmentAgent configured with sheetStyle. Creation triggers a click vibration. Once
 * the view exists and the fragment shows as a dialog, the sheet is forced open and styled. On
 * start, dialog key events go through onKeyEvent, and non-dialog sheet styles also get bar styling
 * and lose dragging.
 */
package com.next.space.cflow.arch.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View

import androidx.fragment.app.Fragment

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.gyf.immersionbar.ImmersionBar
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.dialog.config.isDialogStyle
import com.next.space.cflow.arch.dialog.config.setSheetStyle
import com.next.space.cflow.arch.keyboard.KeymapDispatcher
import com.next.space.cflow.arch.navcontroll.dispatchOnBackHandle
import com.next.space.cflow.arch.utils.VibratorUtils
import com.next.space.cflow.resources.R
import com.zenrorel.arch.component.WindowComponent
import com.zenrorel.arch.fragment.XXFBottomSheetDialogFragment

open class BaseBottomDialogFragment<T> : XXFBottomSheetDialogFragment<T> {
    protected open val sheetStyle: SheetStyle = SheetStyle.FORM_SHEET(true, false)

    /**
     * Lazy so that sheetStyle is read on first use after construction, when a subclass override of
     * the open property is already initialized; reading it in the base constructor would miss that
     * value.
     */
    private val agent by lazy { BottomDialogFragmentAgent(this as BottomSheetDialogFragment, sheetStyle) }


    constructor() : super()

    constructor(contentLayoutId: Int) : super(contentLayoutId)



    override fun getTheme(): Int {
        return agent.getTheme()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        VibratorUtils.vibrateClick()
    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (showsDialog) {
            behavior?.apply {
                // With collapsed skipped, a sheet dragged down hides instead of stopping at the
                // collapsed height.
                skipCollapsed = true
            }

            behavior?.state = com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
            (this as WindowComponent).setSheetStyle(sheetStyle)
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event ->
            onKeyEvent(keyCode, event)
        })

        if (!sheetStyle.isDialogStyle()){
            ImmersionBar.with(this as androidx.fragment.app.DialogFragment)
                .statusBarDarkFont(true)
                .navigationBarColor(R.color.main_color_w2)
                .init()


            behavior?.setDraggable(false)
        }
    }

    protected open fun onKeyEvent(keyCode: Int, event: KeyEvent): Boolean {
        (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP && (this as Fragment).dispatchOnBackHandle()) || KeymapDispatcher.processKeyEvent(event).also {
            if (it) {
                dismiss()
            }
        }.apply {
            if (!this) {
                return false
            }
        }

        return true
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // When the agent yields no dialog, the standard bottom sheet dialog is built instead.
        return agent.let { it.createDialog<Any>() }?:super.onCreateDialog(savedInstanceState)
    }
}
