/*
 * Wraps a referenced block together with a display title. The page property defaults to the block
 * itself when its type is a page type, and to null otherwise.
 */
package android.project.com.editor_provider.model

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.utils.isPageType

/**
 * 双向链接 引用的页面款
 * */
class InlineRefBlockEntity(
    val refBlock: BlockDTO,
    var title: String,
    val page: BlockDTO? = if (refBlock.type.isPageType()) refBlock else null
) {
    override fun hashCode(): Int {
        var result = refBlock.uuid.hashCode()
        result = 31 * result + (refBlock.icon.hashCode())
        result = 31 * result + title.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass makes null, and any instance of another class, unequal.
        if (javaClass != other?.javaClass) return false
        other as InlineRefBlockEntity
        // Identity rests only on the block uuid and the title; page is never compared.
        if (refBlock.uuid != other.refBlock.uuid) return false
        if (title != other.title) return false
        return true
    }
}
