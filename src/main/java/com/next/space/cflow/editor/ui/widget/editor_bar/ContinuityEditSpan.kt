package com.next.space.cflow.editor.ui.widget.editor_bar

import android.text.style.CharacterStyle

/**
 * 用于标记需要连续编辑的结构
 * @property spanStart Int
 * @property spanEndOffset Int
 * @property spans CharacterStyle
 * @constructor
 */
class ContinuityEditSpan(
    var spanStart: Int,
    var spanEndOffset: Int,
    var spans: CharacterStyle
)
