@file:JvmName("BlockDTOCalls")

package android.project.com.editor_provider.model

import android.project.com.editor_provider.R
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDataDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.TextType
import com.next.space.block.model.enums.RootSubNodeGroup
import com.next.space.block.request.ServerTable
import com.next.space.cflow.arch.http.GlobalHostConfig
import com.next.space.cflow.arch.utils.isPageType
import com.next.space.cflow.arch.utils.isSyncBlock
import com.zenrorel.application.getApplicationContext

/*
 * The titles, urls and markdown of a block.
 */

/** Table views live in their own server table. */
fun com.next.space.block.model.table.CollectionViewDTO.getServerTable(): ServerTable = ServerTable.COLLECTIONVIEW

fun BlockResponse?.isEmptyPlaceholder(): Boolean = this == null || block.isEmptyPlaceholder

/* ------------------------------------------------------------------ titles */

/**
 * What a block is called where it is listed: a space its name, a file its file name, any other
 * block the text of its title. An empty title shows the untitled text unless [useDefault] is false.
 */
fun BlockDTO?.getDisplayTitle(useDefault: Boolean = true): String {
    val block = this ?: return if (useDefault) getDefaultTitle() else ""
    val title = when (block.type) {
        BlockType.WorkSpace -> block.title?.takeIf { it.isNotEmpty() } ?: block.data?.segments.toTitle()
        else -> block.data?.segments.toTitle().takeIf { it.isNotEmpty() } ?: block.title.orEmpty()
    }
    return title.trim().ifEmpty { if (useDefault) block.getDefaultTitle() else "" }
}

/**
 * As [getDisplayTitle], with user mentions in the title written as the names [userName] gives.
 */
fun BlockDTO?.getDisplayTitle(userName: (String) -> String?): String {
    val block = this ?: return getDefaultTitle()
    if (block.type == BlockType.WorkSpace) return block.getDisplayTitle()
    return block.getSegmentTitle(userName).trim().ifEmpty { block.getDisplayTitle() }
}

/** The text an untitled block shows. */
fun BlockDTO?.getDefaultTitle(): String = getApplicationContext().getString(R.string.untitled)

/** Title put after the link when a page is shared. */
fun BlockDTO?.getShareTitle(): String = getDisplayTitle()

/** Name of a group of the sidebar. */
fun RootSubNodeGroup?.getDisplayName(): String {
    val res = when (this) {
        RootSubNodeGroup.SPACE -> R.string.space_page
        RootSubNodeGroup.SHARED -> R.string.shared_page
        RootSubNodeGroup.PRIVATE -> R.string.personal_page
        RootSubNodeGroup.FAVORITE -> R.string.collection
        RootSubNodeGroup.NONE, null -> return ""
    }
    return getApplicationContext().getString(res)
}

/* ------------------------------------------------------------------ urls */

/**
 * Web link of the page this string is the id of; [domain] is the space's own domain, used unless
 * [forceShareUrl] asks for the plain share link.
 */
fun String.getShareUrl(forceShareUrl: Boolean, domain: String?): String {
    val host = GlobalHostConfig.h5Host
    return if (!forceShareUrl && !domain.isNullOrEmpty()) {
        "https://$host/$domain/$this"
    } else {
        "https://$host/share/$this"
    }
}

/* ------------------------------------------------------------------ markdown */

private fun List<SegmentDTO>?.toMarkdown(): String {
    if (this.isNullOrEmpty()) return ""
    return buildString {
        this@toMarkdown.forEach { segment ->
            var text = segment.toReadableMarkdownText()
            if (text.isEmpty()) return@forEach
            val e = segment.enhancer
            if (e.code == true) text = "`$text`"
            if (e.bold == true) text = "**$text**"
            if (e.italic == true) text = "*$text*"
            if (e.lineThrough == true) text = "~~$text~~"
            val url = segment.url
            if (segment.type == TextType.Url && !url.isNullOrEmpty()) text = "[$text]($url)"
            append(text)
        }
    }
}

private fun SegmentDTO.toReadableMarkdownText(): String = when (type) {
    TextType.Date, TextType.DATETIME -> toDateString() ?: ""
    else -> listOf(this).toTextTitle()
}

private fun BlockDTO.markdownPrefix(numListPosition: Int): String = when (type) {
    BlockType.Title, BlockType.ToggleTitle -> "#".repeat((data?.level?.ordinal ?: 0) + 1) + " "
    BlockType.HeaderTitle -> "# "
    BlockType.BulletList, BlockType.ToggleList -> "- "
    BlockType.NumList -> "${numListPosition.coerceAtLeast(1)}. "
    BlockType.CheckBox -> if (data?.checked == true) "- [x] " else "- [ ] "
    BlockType.QuoteText -> "> "
    else -> ""
}

/**
 * The block as markdown. With [focusStartIndex] at or above 0, the first part holds the text before
 * that index and the second the text after it; otherwise the second part is empty.
 */
fun BlockDTO.getBlockTypeMarkDownStr(numListPosition: Int, focusStartIndex: Int = -1): Pair<String, String> {
    val prefix = markdownPrefix(numListPosition)
    return when (type) {
        BlockType.CODE -> Pair("```${data?.format?.language.orEmpty()}\n${data?.segments.toTitle()}\n```", "")
        BlockType.EQUATION -> Pair("$$${data?.segments.toTitle()}$$", "")
        BlockType.Divider, BlockType.Line -> Pair("---", "")
        BlockType.TABLE_ROW -> {
            val cells = data?.collectionProperties?.values?.map { it.toMarkdown().replace("|", "\\|") }.orEmpty()
            Pair(cells.joinToString(" | ", "| ", " |"), "")
        }
        else -> {
            val text = data?.segments.toMarkdown()
            if (focusStartIndex < 0) {
                Pair(prefix + text, "")
            } else {
                val plain = data?.segments.toTitle()
                val index = focusStartIndex.coerceIn(0, plain.length)
                Pair(prefix + plain.substring(0, index), plain.substring(index))
            }
        }
    }
}

/* ------------------------------------------------------------------ indent */

/**
 * (block, parent, previous sibling): a block can move out one level unless its parent is a page or
 * a synced block (the same rule IndentOperation.toLeft applies).
 */
fun Triple<BlockDTO, BlockDTO, BlockDTO?>.leftIndentIsAvailable(): Boolean =
    !second.type.isPageType() && second.type?.isSyncBlock != true

/** A block can move in one level when a sibling before it can take it (IndentOperation.toRight). */
fun Triple<BlockDTO, BlockDTO, BlockDTO?>.rightIndentIsAvailable(): Boolean = third != null


/**
 * Makes sure the block has a data object (and its extension maps) before its fields are set;
 * returns the data.
 */
fun BlockDTO.checkData(): BlockDataDTO {
    com.next.space.cflow.arch.utils.checkMap(this)
    return data ?: BlockDataDTO().also { data = it }
}
