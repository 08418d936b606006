package com.next.space.cflow.editor.ui.operation

/**
 * Parses a numeric list marker; text that is not a number gives null.
 */
internal object SpecialKeyEnterOperationNumberMarkerParser : (String) -> Int? {
    override fun invoke(item: String): Int? {
        return item.toIntOrNull()
    }
}
