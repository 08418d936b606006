/*
 * Binds app-wide shortcuts (new page, search, drawer toggle, light/dark skin switch) to actions
 * that capture the constructor's activity, lifecycle owner and fragment manager. The map is
 * created lazily on first read.
 */
package com.next.space.cflow.editor.ui.keymap

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import com.next.space.cflow.arch.keyboard.IKeymapGroup
import com.next.space.cflow.arch.keyboard.KeyMatch
import com.next.space.cflow.arch.keyboard.MetaKey.Ctrl
import com.next.space.cflow.arch.keyboard.MetaKey.Shift
import com.next.space.cflow.arch.keyboard.keyMatch
import com.next.space.cflow.arch.skin.SkinMode
import com.next.space.cflow.arch.skin.isDarkSkin
import com.next.space.cflow.arch.skin.setSkinMode
import com.next.space.cflow.editor.ui.operation.EditorOperation
import com.zenrorel.application.activity.findLifecycleOwner

class GlobalKeymap(
    activity: Activity,
    lifecycleOwner: LifecycleOwner,
    fragmentManager: FragmentManager,
) : IKeymapGroup {
    override val keymap: Map<KeyMatch, () -> Boolean> by lazy {
        mapOf(
            keyMatch(Ctrl, Shift, KeyEvent.KEYCODE_N) to runIt { EditorOperation.createPage(lifecycleOwner, fragmentManager) },
            keyMatch(Ctrl, KeyEvent.KEYCODE_P) to runIt { EditorOperation.openSearchDialog(lifecycleOwner, fragmentManager) },
            keyMatch(Ctrl, KeyEvent.KEYCODE_BACKSLASH) to runIt {
                // The drawer toggle fires only when the lifecycle owner found from the activity is
                // RESUMED; in any other state, or with no owner, nothing is started. It starts an
                // implicit intent with the `toggleDrawer` extra set to true.
                when (activity.findLifecycleOwner()?.lifecycle?.currentState) {
                    Lifecycle.State.RESUMED -> activity.startActivity(Intent("com.next.space.cflow.main").apply {
                        putExtra("toggleDrawer", true)
                    })

                    else -> null
                }
            },
            keyMatch(Ctrl, Shift, KeyEvent.KEYCODE_L) to runIt {
                // The skin flips according to the activity's current skin, so pressing the
                // shortcut twice returns to the starting mode.
                if (activity.isDarkSkin) {
                    SkinMode.setSkinMode(SkinMode.LIGHT)
                } else {
                    SkinMode.setSkinMode(SkinMode.DARK)
                }
            },
        )
    }
}
