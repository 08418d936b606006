/*
 * Wraps CodeMirrorView as an editable block view. It sets dark mode from the context skin at init
 * and updates it when the skin changes. Pre-IME keys go to a caller listener, then to the shared
 * KeymapDispatcher, then to the default handling. Focus moves become synthetic arrow-key presses,
 * and vertical moves go back to the caller at the first or last line.
 */
package com.next.space.cflow.editor.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent

import com.next.space.cflow.arch.keyboard.KeymapDispatcher
import com.next.space.cflow.arch.skin.isDarkSkin
import com.next.space.cflow.editor.ui.common.Direction

import skin.support.widget.SkinCompatSupportable

class EditorCodeMirrorView : CodeMirrorView, IEditableView, SkinCompatSupportable {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

    /**
     * Dark mode is read once here for the initial parameters; later skin changes reach the editor
     * only through applySkin.
     */
    override fun getInitParams(): InitParams {
        // 在这里初始化深色模式
        return InitParams(
            darkSkin = context.isDarkSkin
        )
    }

    override fun applySkin() {
        // 在这里刷新深色模式
        setDarkSkin(context.isDarkSkin)
    }

    /**
     * Checked before global shortcuts and the editor's own IME handling; returning true consumes
     * the key so neither of them sees it.
     */
    var onKeyPreImeListener: ((Int, KeyEvent) -> Boolean)? = null

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        if (onKeyPreImeListener?.invoke(keyCode, event) == true) {
            return true
        }

        // 同步独立于原生Editor之外的管线过来的快捷键
        if (KeymapDispatcher.processKeyEvent(event)) {
            return true
        }

        // Only keys that neither the listener nor KeymapDispatcher claimed reach the editor's
        // default handling.
        return super.onKeyPreIme(keyCode, event)
    }

    override fun moveFocus(direction: Direction): Boolean {
        when (direction) {
            Direction.Up -> {
                if (selectionPos.bottom == 0) {
                    // 交给上级处理
                    return false
                } else {
                    dummyKey(KeyEvent.KEYCODE_DPAD_UP)
                    return true
                }
            }

            Direction.Down -> {
                // A selection starting on the last line (lineCount - 1) likewise hands Down back
                // to the parent.
                if (selectionPos.top == lineCount - 1) {
                    // 交给上级处理
                    return false
                } else {
                    dummyKey(KeyEvent.KEYCODE_DPAD_DOWN)
                    return true
                }
            }

            // Horizontal moves are always kept inside the editor and never returned to the parent.
            Direction.Left -> {
                dummyKey(KeyEvent.KEYCODE_DPAD_LEFT)
                return true
            }

            Direction.Right -> {
                dummyKey(KeyEvent.KEYCODE_DPAD_RIGHT)
                return true
            }
        }
    }

    /**
     * Sends a DOWN then an UP event so the editor sees a complete key press, as from a hardware
     * arrow key.
     */
    private fun dummyKey(keyCode: Int) {
        dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
        dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
    }
}
