package com.next.space.cflow.editor.ui.fragment

import android.project.com.editor_provider.model.BlockOptionEntry
import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.BlockSheetOption

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.DataFormatDTO
import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.bindSwitchOption
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext

/**
 * Trims and extends the block option sheet according to the block's type.
 */
class TreeViewFragmentBlockOptionInterceptor(
    private val block: BlockDTO,
    private val blockResponse: BlockResponse,
    private val fragment: TreeViewFragment
) : DialogOptionInterceptor {
    override fun onInterceptOptions(
        dialog: BlockSheetOptionDialog,
        options: MutableList<BlockOptionEntry>
    ) {
        // These options are removed for every block type before any type-specific filtering runs.
        options.retainAll {
            when (it.option) {
                BlockSheetOption.CONVERSION,
                BlockSheetOption.DUPLICATE_TO_PAGE,
                BlockSheetOption.BACKGROUND,
                BlockSheetOption.CONTENT_GRAVITY -> {
                    false
                }

                else -> true
            }
        }
        // Only one branch applies, so a block gets at most one type-specific adjustment.
        if (block.type == BlockType.BulletList) {
            options.retainAll {
                when (it.option) {
                    BlockSheetOption.LIST_FORMAT -> {
                        false
                    }

                    else -> true
                }
            }
        } else if (block.type == BlockType.CODE) {
            // Code blocks gain a soft wrap switch; its initial state is false when no format is
            // set.
            options.add(
                BlockOptionEntry(
                    option = BlockSheetOption.SOFT_WRAP,
                    iconSource = 0,
                    title = applicationContext.getString(R.string.editor_block_option_soft_wrap),
                    block = blockResponse,
                    bindRightImageView = { iv ->
                        val softWrap = block.data?.format?.codeWrap ?: false
                        bindSwitchOption(iv, softWrap) {
                            // Creates and attaches a format object on first toggle; if data itself
                            // is null the new format is not stored on the block.
                            val format = block.data?.format ?: DataFormatDTO().apply {
                                block.data?.format = this
                            }
                            format.codeWrap = it
                            // The change is submitted right away on each toggle.
                            fragment.submitChanges(block)
                        }
                    })
            )
        } else if (block.type == BlockType.EMBED) {
            // Copy link and caption are offered for embeds only when a non-empty link exists.
            val isShowEmbed = block.data?.link.isNullOrEmpty().not()
            options.retainAll {
                when (it.option) {
                    // Already removed above; kept so embeds never show background.
                    BlockSheetOption.BACKGROUND -> false
                    BlockSheetOption.COPY_LINK,
                    BlockSheetOption.ADD_CAPTION -> {
                        isShowEmbed
                    }

                    else -> true
                }
            }
        } else if (block.type == BlockType.BOOKMARK) {
            // Bookmarks follow the same rule: link actions need a non-empty link.
            val isBookMark = block.data?.link.isNullOrEmpty().not()
            options.retainAll {
                when (it.option) {
                    BlockSheetOption.COPY_LINK,
                    BlockSheetOption.ADD_CAPTION -> {
                        isBookMark
                    }

                    else -> true
                }
            }
        }
    }

}
