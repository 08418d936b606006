package com.next.space.cflow.editor.ui.operation

import com.next.space.cflow.editor.utils.letterToInt

/**
 * Parses a letter list marker via letterToInt; null when unparsable.
 */
internal object SpecialKeyEnterOperationLetterMarkerParser : (String) -> Int? {
    override fun invoke(item: String): Int? {
        return item.letterToInt()
    }
}
