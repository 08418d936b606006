@file:JvmName("BlockTypeCommon")

package android.project.com.editor_provider.common

import com.next.space.block.model.BlockType

/**
 * Block types whose content is plain rich text, edited the same way (and turned into one another
 * freely).
 */
val genericTextBlockType: Set<BlockType> = setOf(
    BlockType.TEXT,
    BlockType.Title,
    BlockType.CheckBox,
    BlockType.BulletList,
    BlockType.NumList,
    BlockType.ToggleList,
    BlockType.ToggleTitle,
    BlockType.QuoteText,
    BlockType.ColorBgText,
)

/**
 * Block types that can be converted to another type (the "turn into" menu; a move into a table
 * turns them into pages): the text types, pages, code and equations.
 */
val blockTypeSupportConversion: Set<BlockType> = genericTextBlockType + setOf(
    BlockType.Page,
    BlockType.CODE,
    BlockType.EQUATION,
)
