/*
 * Declares two hooks that turn a start offset and an end offset into adjusted values.
 */
package androidx.recyclerview.widget

interface ILinearLayoutOffsetFix {
    fun fixStartOffset(startOffset:Int):Int
    fun fixEndOffset(endOffset:Int):Int
}
