/*
 * Bottom-sheet dialog fragment that hosts a navigation stack and shares theme and dialog creation
 * with a lazily built BottomDialogFragmentAgent. The sheet style comes from the navigation-host
 * constructor, or a default FORM_SHEET is assigned when the agent is first needed. Shown as a
 * dialog, the sheet opens expanded with a skin-driven background. On start, system bars are styled
 * for every style, dragging is disabled for non-dialog styles, and dialog key events go through
 * onKeyEvent, where back pops the inner navigation.
 */
package com.next.space.cflow.arch.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Configuration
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
import com.next.space.cflow.arch.skin.setThemeAttrColorIdInSkin
import com.next.space.cflow.resources.R
import com.zenrorel.arch.component.WindowComponent
import com.zenrorel.arch.fragment.navigation.container.XXFBottomSheetNavigationDialogFragment

import java.util.concurrent.Callable

open class BaseBottomSheetNavigationDialogFragment : XXFBottomSheetNavigationDialogFragment {
    constructor() : super()

    constructor(contentLayoutId: Int) : super(contentLayoutId)

    constructor(sheetStyle: SheetStyle = SheetStyle.FORM_SHEET(false, false), defaultNavHost: Callable<Fragment>) : super(defaultNavHost) {
        this.sheetStyle = sheetStyle
    }
    /**
     * Only the navigation-host constructor sets this; otherwise the lazy agent assigns the default
     * on its first access.
     */
    private lateinit var sheetStyle: SheetStyle

    private val agent : BottomDialogFragmentAgent by lazy {
        if (!this::sheetStyle.isInitialized){
            sheetStyle = SheetStyle.FORM_SHEET(false, false)
        }
        BottomDialogFragmentAgent(this as BottomSheetDialogFragment, sheetStyle)
    }

    override fun getTheme(): Int {
        return agent.getTheme()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (showsDialog) {

            behavior?.apply {
                skipCollapsed = true
            }

            behavior?.state = com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED

            // The background follows the skin's main_color_w attribute, so it changes with the
            // active skin.
            view.setThemeAttrColorIdInSkin(View::setBackgroundColor, R.attr.main_color_w)

            (this as WindowComponent).setSheetStyle(sheetStyle)
        }
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Forwards the new configuration to the fragment's root view so its view tree receives it
        // as well.
        view?.dispatchConfigurationChanged(newConfig)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return agent.let { it.createDialog<Any>() }?:super.onCreateDialog(savedInstanceState)
    }


    override fun onStart() {
        super.onStart()
        dialog?.setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event ->
            onKeyEvent(keyCode, event)
        })

        // Unlike dragging below, this bar styling applies whatever the sheet style is.
        ImmersionBar.with(this as androidx.fragment.app.DialogFragment)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.main_color_w2)
            .init()


        if (!sheetStyle.isDialogStyle()) {
            behavior?.setDraggable(false)
        }
    }

    protected open fun onKeyEvent(keyCode: Int, event: KeyEvent): Boolean {
        // Back is acted on at key down. A registered back handler wins; otherwise the inner
        // navigation goes up one level, and the event is consumed even when neither applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            (this as Fragment).dispatchOnBackHandle() || getNavigationController().navigationUp()

            // 返回 true，意味着该 F 已经主动处理了此次事件，不再交给上层 Activity 处理。
            // 返回 false，意味着你仅 hook 此次事件，但是并不想自己处理，需要交给上层 Activity 继续处理。
            return  true
        }

        // Any other key, including back on key up, goes to the keymap; a match dismisses the whole
        // sheet and consumes the event.
        return KeymapDispatcher.processKeyEvent(event).also {
            if (it) {
                dismiss()
            }
        }
    }
}
