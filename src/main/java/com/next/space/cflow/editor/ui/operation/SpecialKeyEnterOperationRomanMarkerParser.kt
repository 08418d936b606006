package com.next.space.cflow.editor.ui.operation

import com.next.space.cflow.editor.utils.romanToInt

/**
 * Parses a Roman numeral list marker via romanToInt; null when unparsable.
 */
internal object SpecialKeyEnterOperationRomanMarkerParser : (String) -> Int? {
    override fun invoke(item: String): Int? {
        return item.romanToInt()
    }
}
