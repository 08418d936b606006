package com.next.space.cflow.arch.widget

import android.content.Context
import android.util.AttributeSet
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.utils.FileTypeUtils
import com.next.space.cflow.resources.R

/**
 * The block icon of side-drawer and page-tree rows. Rows there are loaded without their children,
 * so pages and folders without an icon always show the plain page and folder icons, never the
 * "empty" variants that BlockIconView picks from the loaded children.
 */
class SideDrawerBlockIconView : BlockIconView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun getDisplayDefaultIconRes(block: BlockDTO): Int {
        return when (block.type) {
            BlockType.Page -> R.drawable.ic_page
            BlockType.Folder -> R.drawable.ic_folder
            else -> FileTypeUtils.getIconResource(block)
        }
    }
}
