/*
 * Keyboard setup for a rounded edit text: when the input connection is created, an IME action
 * whose bits overlap Done is turned into Done, and the no-enter-action flag is cleared so the
 * keyboard keeps its action key.
 */
package com.next.space.cflow.editor.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import com.zenrorel.view.round.XXFRoundEditText

class ActionDownEditText : XXFRoundEditText {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)


    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        val inputConnection = super.onCreateInputConnection(outAttrs)

        val imeActions = outAttrs.imeOptions and EditorInfo.IME_MASK_ACTION
        // Replace the current action with IME_ACTION_DONE if its bits overlap it.
        if ((outAttrs.imeOptions and EditorInfo.IME_ACTION_DONE) != 0) {
            // XOR with the masked action clears only the action bits; e.g. SEARCH (3) shares a bit
            // with DONE (6), so it ends up as DONE.
            outAttrs.imeOptions =outAttrs.imeOptions xor imeActions
            outAttrs.imeOptions = outAttrs.imeOptions or EditorInfo.IME_ACTION_DONE;
        }

        // Remove IME_FLAG_NO_ENTER_ACTION flag if present.
        if ((outAttrs.imeOptions and EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            outAttrs.imeOptions = outAttrs.imeOptions and EditorInfo.IME_FLAG_NO_ENTER_ACTION.inv();
        }

        return inputConnection

    }

}
