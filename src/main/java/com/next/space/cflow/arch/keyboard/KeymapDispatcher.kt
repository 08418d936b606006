/*
 * Routes key-down events to registered keymap groups: first those tied to focused views, then
 * those tied to resumed lifecycle owners, newest registration first. Entries are dropped when a
 * view detaches or an owner is destroyed. First use of the object installs processKeyEvent as
 * DispatchKeyResolver's listener.
 */
package com.next.space.cflow.arch.keyboard

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.utils.KeyboardUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch

/**
 * 组件索引来自Activity或Fragment的键盘分发器
 *
 * 需要View自行注册按键响应, 则使用View注册组件, View须处于focused状态或为已获得焦点的ViewGroup才生效
 */
object KeymapDispatcher {

    private val componentKeymaps = mutableListOf<Pair<LifecycleOwner, Array<out IKeymapGroup>>>()
    private val viewKeymaps = mutableListOf<Pair<View, Array<out IKeymapGroup>>>()

    /**
     * Updated on every processed event, including key-up, so it reflects the latest event's meta
     * state.
     */
    var metaKeyPressed = false
        private set

    init {
        DispatchKeyResolver.onKeyListener = { keyCode, event ->
            if (event != null) processKeyEvent(event) else false
        }
    }

    fun addKeymap(lifecycleOwner: LifecycleOwner, vararg keymap: IKeymapGroup) {
        componentKeymaps.add(lifecycleOwner to keymap)
        val lifecycle = lifecycleOwner.lifecycle
        // An owner that is already destroyed will never end its scope again, so its entries are
        // removed right away on the main dispatcher.
        if (lifecycle.currentState === Lifecycle.State.DESTROYED) {
            CoroutineScope(Dispatchers.Main.immediate).launch {
                componentKeymaps.removeAll { it.first == lifecycleOwner }
            }
            return
        }
        // The lifecycle scope cancels this coroutine when it ends, and the finally block then
        // drops every entry for this owner.
        lifecycle.coroutineScope.launch {
            try {
                awaitCancellation()
            } finally {
                if (lifecycle.currentState === Lifecycle.State.DESTROYED) {
                    componentKeymaps.removeAll { it.first == lifecycleOwner }
                }
            }
        }
    }

    fun addViewKeymap(view: View, vararg keymap: IKeymapGroup) {
        viewKeymaps.add(view to keymap)

        // A view that is not attached gets no detach callback, so it is not kept.
        if (!ViewCompat.isAttachedToWindow(view)) {
            viewKeymaps.removeAll { it.first == view }
            return
        }

        view.addOnAttachStateChangeListener(object: View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}

            override fun onViewDetachedFromWindow(v: View) {
                view.removeOnAttachStateChangeListener(this)
                viewKeymaps.removeAll { it.first == view }
            }
        })
    }

    /**
     * Holds the downTime of the most recent handled key-down.
     */
    private var lastHandledEvent = 0L

    fun processKeyEvent(keyEvent: KeyEvent):Boolean {
        // Without an external keyboard, back is left to normal handling.
        if (keyEvent.keyCode == KeyEvent.KEYCODE_BACK && !KeyboardUtils.isExternalKeyboard()) {
            return false
        }

        val keyMatch = KeyMatch.fromKeyEvent(keyEvent).apply {
            metaKeyPressed = metaKeys.isNotEmpty()
        }

        var handled = false
        // Repeats of a held key share its downTime, so once a press with downTime 1000 is handled,
        // its repeats at 1000 fail this check.
        if (keyEvent.action == KeyEvent.ACTION_DOWN && keyEvent.downTime > lastHandledEvent) {

            // dispatch first to view
            handled = viewKeymaps.asReversed().any { (view, groups) ->
                val focused = view.isFocused || (view is ViewGroup && view.hasFocus())
                // A view entry counts only while the view is focused or, for a ViewGroup, contains
                // focus; any stops at the first group that handles the key.
                focused && groups.any { it.process(keyMatch) }
            }

            if (!handled) {
                // Component keymaps apply only to owners in the RESUMED state.
                handled = componentKeymaps.asReversed().any { (owner, groups) ->
                    owner.lifecycle.currentState == Lifecycle.State.RESUMED && groups.any { it.process(keyMatch) }
                }

                if (!handled && keyMatch.metaKeys.isNotEmpty()) {
                    val ste = Thread.currentThread().stackTrace[2]
                    val tag = ste.fileName + "-" + ste.methodName

                    if (saveLogForTag(tag)) {
                        enqueueLog(LogLevel.D, tag, "keymap: $keyEvent not handled")
                    }
                }
            }
            if (handled) lastHandledEvent = keyEvent.downTime
        }

        return handled
    }
}
