/*
 * Sealed set of paste modes: only AsFileBlock carries data, its ReferenceType display; the rest
 * are singletons.
 */
package android.project.com.editor_provider

import com.next.space.block.model.ReferenceType

sealed class BlockPasteAction {
    // 块引用
    object AsBlockReference:BlockPasteAction()
    // 文字引用
    object AsInlineReference:BlockPasteAction()
    class AsFileBlock(val display: ReferenceType):BlockPasteAction()
    object Undefine:BlockPasteAction() 
}
