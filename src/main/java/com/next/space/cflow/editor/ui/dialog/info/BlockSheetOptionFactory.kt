/*
 * Builds the option entries for a block's bottom sheet, plus an optional entry naming a
 * reference's source. menuList adds cut and copy first. It then picks one private helper by block
 * type, and that helper appends type-specific entries into the same mutable list. Finally it
 * appends entries that depend on flags, followed by a fixed tail. Because every helper writes into
 * the shared list, the list order is exactly the order of the add calls. referenceMenu resolves a
 * title asynchronously through BlockRepository and wraps it in an entry.
 */
package com.next.space.cflow.editor.ui.dialog.info

import android.project.com.editor_provider.common.genericTextBlockType
import android.project.com.editor_provider.common.blockTypeSupportConversion
import android.project.com.editor_provider.model.BlockOptionEntry
import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.BlockSheetOption
import android.project.com.editor_provider.model.desc
import android.project.com.editor_provider.model.getDisplayTitle
import android.project.com.editor_provider.model.toTitle
import android.text.TextUtils

import com.next.space.block.model.BlockType
import com.next.space.block.model.ReferenceType
import com.next.space.cflow.arch.AppEnvironment
import com.next.space.cflow.arch.appenvironment.ability
import com.next.space.cflow.arch.utils.ClipboardLocalManager
import com.next.space.cflow.arch.utils.isPad
import com.next.space.cflow.arch.utils.isPageType
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.ui.dialog.info.SheetList.*
import com.next.space.cflow.resources.R

import io.reactivex.rxjava3.core.Observable

/**
 * Holds no state, so every call builds a fresh list from the given block alone.
 */
object BlockSheetOptionFactory {

    /**
     * For example, a TEXT block with clipboard text gets CUT, COPY, PASTE, MOVE, CONTENT_GRAVITY
     * and BACKGROUND, in that order, before the conversion, URL, comment and tail entries are
     * added below.
     */
    fun menuList(block: BlockResponse): MutableList<BlockOptionEntry> {
        val menuList = mutableListOf<BlockOptionEntry>()
        menuList.add(CUT.toOptionEntry(block))
        menuList.add(COPY.toOptionEntry(block))
        val blockType = block.block.type
        // Branches are tested in order and only the first match runs. TABLE_ROW, and any type that
        // no branch matches, adds no type-specific entries but still receives the common entries
        // added after this block.
        when{
            blockType == BlockType.Page -> pageMenuList(menuList,block)
            genericTextBlockType.contains(blockType) -> {
                //通用文本的粘贴选项
                if(ClipboardLocalManager.getClipText() != null) {
                    menuList.add(PASTE.toOptionEntry(block))
                }

                // TEXT and Title get the alignment entry, and the two list types go through
                // listMenuList. All other generic text types take textMenuList.
                when(blockType){
                    BlockType.TEXT,
                    BlockType.Title -> textAlignMenuList(menuList,block)
                    BlockType.BulletList,
                    BlockType.NumList -> listMenuList(menuList,block)
                    else -> textMenuList(menuList,block)
                }
            }
            blockType == BlockType.Line -> lineMenuList(menuList,block)
            blockType == BlockType.FILE -> fileMenuList(menuList,block)
            blockType == BlockType.EXTERNAL_FILE -> fileMenuList(menuList,block)
            blockType == BlockType.Folder -> folderMenuList(menuList,block)
            blockType == BlockType.Ref -> pageMenuList(menuList,block)
            blockType == BlockType.MIND_MAP -> simpleTableMenuList(menuList,block)
            blockType == BlockType.MIND_MAP_PAGE -> simpleTableMenuList(menuList,block)
            blockType == BlockType.COLLECTION_VIEW_PAGE -> pageMenuList(menuList,block)
            blockType == BlockType.COLLECTION_VIEW -> tableMenuList(menuList,block)
            blockType == BlockType.REFERENCE_COLLECTION -> tableMenuList(menuList,block)
            blockType == BlockType.REFERENCE_COLLECTION_PAGE -> pageMenuList(menuList,block)
            blockType == BlockType.EMBED -> embedMenuList(menuList,block)
            blockType == BlockType.BOOKMARK -> embedMenuList(menuList,block)
            blockType == BlockType.EQUATION -> equationMenuList(menuList,block)
            blockType == BlockType.CODE -> codeMenuList(menuList,block)
            blockType == BlockType.TABLE -> simpleTableMenuList(menuList,block)
            blockType == BlockType.TABLE_ROW -> {}
            blockType == BlockType.TEMPLATE -> templateButtonMenuList(menuList,block)
            blockType == BlockType.SYNC_CONTAINER -> syncBlockMenuList(menuList,block)
            blockType == BlockType.SYNC_REFERENCE -> syncBlockMenuList(menuList,block)
        }

        // Conversion is decided separately from the branch above, so it can follow any
        // type-specific entries.
        if(blockTypeSupportConversion.contains(block.block.type)){
            menuList.add(CONVERSION.toOptionEntry(block))
        }

        // Exactly one of the two URL entries is added, chosen by isPageType.
        if(block.block.type.isPageType()){
            menuList.add(COPY_PAGE_URL.toOptionEntry(block))
        }else{
            menuList.add(COPY_BLOCK_URL.toOptionEntry(block))
        }

        // Comment needs the feature flag to be on and is withheld from sync, reference, page,
        // mind-map page and folder blocks.
        if(AppEnvironment.ability.commentEnable
            && blockType != BlockType.SYNC_CONTAINER
            && blockType != BlockType.SYNC_REFERENCE
            && blockType != BlockType.Ref
            && blockType != BlockType.Page
            && blockType != BlockType.MIND_MAP_PAGE
            && blockType != BlockType.Folder){
            menuList.add(COMMENT.toOptionEntry(block))
        }
        // These tail entries are added for every block type, including TABLE_ROW.
        menuList.add(COPY_TO_PAGE.toOptionEntry(block))
        menuList.add(MOVE_UP.toOptionEntry(block))
        menuList.add(MOVE_DOWN.toOptionEntry(block))
        menuList.add(INSERT_BEFORE.toOptionEntry(block))
        menuList.add(INSERT.toOptionEntry(block))
        // The right-column insert entry is offered only when isPad returns true.
        if(isPad()){
            menuList.add(INSERT_COLUMN_RIGHT.toOptionEntry(block))
        }
        return menuList
    }

    fun referenceMenu(block: BlockResponse): Observable<BlockOptionEntry> {
        // A missing data or ref object gives a null id, which leads to an empty stream and
        // therefore no entry.
        val sourceBlockId = block.block.data?.ref?.uuid
        val refSourceName = if(sourceBlockId != null){
            // flatMap chooses a title source for each note info the repository emits.
            BlockRepository.getNoteInfo(sourceBlockId).flatMap {
                when(it.type){
                    BlockType.FILE -> Observable.just(it.getDisplayTitle())
                    // For a PDF annotation, the title comes from its parent block, which needs a
                    // second repository lookup.
                    BlockType.PDF_ANNOTATION -> BlockRepository.getNoteInfo(it.parentId?:"").map { page ->
                        page.getDisplayTitle()
                    }
                    else -> Observable.empty()
                }
            }
        }else{
            Observable.empty()
        }
        // Each resolved title becomes a REFERENCE_SOURCE entry with the page icon; with no title,
        // the stream completes empty.
        return refSourceName.map {
              BlockOptionEntry(
                BlockSheetOption.REFERENCE_SOURCE,
                  R.drawable.ic_page_24,
                  it,
                  block,
              )
        }
    }

    /**
     * Shared by Page, Ref, COLLECTION_VIEW_PAGE and REFERENCE_COLLECTION_PAGE blocks.
     */
    private fun pageMenuList(
        menuList: MutableList<BlockOptionEntry>,
        block: BlockResponse)
    {
        menuList.addAll(
            listOf(
                MOVE.toOptionEntry(block),
                BACKGROUND.toOptionEntry(block),
            )
        )

    }
    private fun textAlignMenuList(
        menuList: MutableList<BlockOptionEntry>,
        block: BlockResponse
    ) {
        menuList.addAll(
            listOf(
                MOVE.toOptionEntry(block),
                CONTENT_GRAVITY.toOptionEntry(block).apply {
                   // A null format or gravity leaves rightText null, so no current alignment is
                   // shown beside the arrow.
                   val gravity = block.block.data?.format?.contentGravity
                    rightText = gravity?.desc
                    rightIconResource = R.mipmap.editor_icon_bottom_option_right_arrow
                },
                BACKGROUND.toOptionEntry(block),
            )
        )
     }
    private fun textMenuList(
        menuList: MutableList<BlockOptionEntry>,
        block: BlockResponse
    ) {
        menuList.addAll(
            listOf(
                MOVE.toOptionEntry(block),
                BACKGROUND.toOptionEntry(block),
            )
        )
        // ColorBgText gets EDIT_ICON after MOVE and BACKGROUND. List blocks also reach this method
        // but never match this check.
        if (block.block.type == BlockType.ColorBgText) {
            menuList.add(EDIT_ICON.toOptionEntry(block))
        }
    }
    /**
     * Folders get MOVE, BACKGROUND, RE_NAME and DOWNLOAD, with no caption handling.
     */
    private fun folderMenuList(
        menuList: MutableList<BlockOptionEntry>,
        block: BlockResponse
    ) {
        menuList.addAll(
            listOf(
                MOVE.toOptionEntry(block),
                BACKGROUND.toOptionEntry(block),
                RE_NAME.toOptionEntry(block),
                DOWNLOAD.toOptionEntry(block),
            )
        )
    }
    /**
     * A divider line offers only MOVE.
     */
    private fun lineMenuList(
        menuList: MutableList<BlockOptionEntry>,
        block: BlockResponse
    ) {
        menuList.addAll(
            listOf(
                MOVE.toOptionEntry(block),
            )
        )
    }
    /**
     * The entries depend on the display kind and on whether ossName holds a stored object. For
     * example, an Image with a non-empty ossName and a caption gets MOVE, IMG_DETAIL,
     * CONTENT_GRAVITY, CAPTION_GRAVITY, DOWNLOAD and OPEN.
     */
    private fun fileMenuList(
        menuList: MutableList<BlockOptionEntry>,
        block: BlockResponse
    ) {

        val refData = block.block.data
        menuList.add(MOVE.toOptionEntry(block))
        // Image detail and alignment appear only once an image has a stored ossName.
        if(refData?.display == ReferenceType.Image){
            if(!refData?.ossName.isNullOrEmpty()){
                menuList.add(IMG_DETAIL.toOptionEntry(block))
                menuList.add(CONTENT_GRAVITY.toOptionEntry(block).apply {
                    rightText = refData?.format?.contentGravity?.desc
                    rightIconResource = R.mipmap.editor_icon_bottom_option_right_arrow
                })
            }
        }
        if(refData?.display == ReferenceType.File){
            // TextUtils.isEmpty treats null and "" alike, so a File display without a stored
            // object gets no background or rename entry.
            if(!TextUtils.isEmpty(refData?.ossName)) {
                menuList.add(BACKGROUND.toOptionEntry(block))
                menuList.add(RE_NAME.toOptionEntry(block))
            }
        }

        // A caption entry is added when ossName is non-blank, or when ossName is blank and a
        // non-blank link exists. With neither present, no caption entry is added.
        if (refData?.ossName.isNullOrBlank() && refData?.link.isNullOrBlank().not()) {
            addCaptionSetting(block, menuList)
        } else if (refData?.ossName.isNullOrBlank().not()) {
            addCaptionSetting(block, menuList)
        }

        // Download and open require a non-empty ossName and one of the four listed display kinds;
        // any other display adds nothing here.
        if (refData?.ossName.isNullOrEmpty().not()) {
            when (refData?.display) {
                ReferenceType.Image,
                ReferenceType.AUDIO,
                ReferenceType.VIDEO,
                ReferenceType.File -> {
                    menuList.add(DOWNLOAD.toOptionEntry(block))
                    menuList.add(OPEN.toOptionEntry(block))
                }
                else -> {}
            }
        }

    }

    /**
     * Adds exactly one entry. It adds CAPTION_GRAVITY with the current caption alignment when a
     * caption exists, and ADD_CAPTION otherwise.
     */
    private fun addCaptionSetting(
        block: BlockResponse,
        menuList: MutableList<BlockOptionEntry>,
    ) {
        val blockData = block.block.data

        // Any non-empty result of toTitle counts as an existing caption.
        if (blockData?.caption.toTitle().length > 0) {
            menuList.add(CAPTION_GRAVITY.toOptionEntry(block).apply {
                rightText = blockData?.format?.captionGravity?.desc
                rightIconResource = R.mipmap.editor_icon_bottom_option_right_arrow
            })
        } else {
            menuList.add(ADD_CAPTION.toOptionEntry(block))
        }
    }
    /**
     * Used for COLLECTION_VIEW and REFERENCE_COLLECTION blocks, which get only MOVE.
     */
    private fun tableMenuList(menuList: MutableList<BlockOptionEntry>,block: BlockResponse) {
        menuList.add(MOVE.toOptionEntry(block))
    }
    /**
     * Used for both EMBED and BOOKMARK blocks; the caption entry always comes last.
     */
    private fun embedMenuList(
        menuList: MutableList<BlockOptionEntry>,
        block: BlockResponse
    ) {
        menuList.addAll(
            listOf(
                MOVE.toOptionEntry(block),
                COPY_LINK.toOptionEntry(block),
                BACKGROUND.toOptionEntry(block),
            )
        )
        addCaptionSetting(block,menuList)
    }
    /**
     * Equations get MOVE and BACKGROUND, with no caption entry.
     */
    private fun equationMenuList(menuList: MutableList<BlockOptionEntry>,block: BlockResponse){
        menuList.addAll(
            listOf(
                MOVE.toOptionEntry(block),
                BACKGROUND.toOptionEntry(block),
            )
        )
    }

    /**
     * Code blocks get MOVE followed by one caption entry chosen by addCaptionSetting.
     */
    private fun codeMenuList(menuList: MutableList<BlockOptionEntry>,block: BlockResponse){
        menuList.add(MOVE.toOptionEntry(block))
        addCaptionSetting(block,menuList)
    }

    /**
     * Shared by MIND_MAP, MIND_MAP_PAGE and TABLE blocks, which get only MOVE.
     */
    private fun simpleTableMenuList(menuList: MutableList<BlockOptionEntry>, block: BlockResponse) {
        menuList.addAll(listOf(
            MOVE.toOptionEntry(block))
        )
    }

    /**
     * Reuses the text entries, so the ColorBgText check inside textMenuList runs but never matches
     * a list type.
     */
    private fun listMenuList(
        menuList: MutableList<BlockOptionEntry>,
        block: BlockResponse
    ) {
        textMenuList(menuList,block)
        // LIST_FORMAT is appended only when index is exactly 1; any other value, including 0,
        // skips it.
        if (block.index == 1){
            menuList.addAll(
                listOf(
                    LIST_FORMAT.toOptionEntry(block)
                )
            )
        }
    }

    /**
     * For template buttons, the settings entry comes before MOVE, unlike the other helpers, where
     * MOVE comes first.
     */
    private fun templateButtonMenuList(
        menuList: MutableList<BlockOptionEntry>,
        block: BlockResponse
    ) {
        menuList.addAll(
            listOf(
                TEMPLATE_BUTTON_SETTINGS.toOptionEntry(block),
                MOVE.toOptionEntry(block),
            )
        )
    }

    /**
     * Serves both SYNC_CONTAINER and SYNC_REFERENCE blocks, which menuList also excludes from the
     * comment entry.
     */
    private fun syncBlockMenuList(
        menuList: MutableList<BlockOptionEntry>,
        block: BlockResponse
    ) {
        menuList.addAll(
            listOf(
                SYNC_PAGES.toOptionEntry(block),
                UN_SYNC.toOptionEntry(block),
                MOVE.toOptionEntry(block),
            )
        )
    }
}
