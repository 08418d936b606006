/*
 * Shows a block's footer statistics. Pages, mind-map pages and mind maps first get a count line.
 * Every block then gets the last editor's display name and the formatted update time. The count
 * and the user come from Rx sources turned into flows and collected lazily as Compose state, so
 * both lines start as an empty string or null and fill in once those sources emit.
 */
package com.next.space.cflow.editor.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.compose.colorResource
import com.next.space.cflow.arch.utils.TimeFormats
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.common.BlockFindChidrenForEditorWordCountDbFunction
import com.next.space.cflow.editor.common.BlockFindChidrenForMindMapFunction
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.getDisplayName
import com.next.space.kmmui.base.collectAsStateLazy
import com.next.space.kmmui.theme.AppTextStyle
import com.next.space.kmmui.theme.noPadding
import com.zenrorel.application.getApplicationContext
import kotlinx.coroutines.rx3.asFlow

@Composable
fun MenuFooterStatistics(block: BlockDTO, modifier: Modifier = Modifier) {
    val textStyle = AppTextStyle.c5_12px_regular.noPadding.copy(color = colorResource(R.color.text_color_4))
    Column(modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        if (block.type == BlockType.Page || block.type == BlockType.MIND_MAP_PAGE || block.type == BlockType.MIND_MAP) {
            val wordCount by collectAsStateLazy("") {
                BlockRepository.getBox().map { box ->
                    if (block.type == BlockType.Page) {
                        // A Page shows a word count taken from the first element of the counting
                        // function's result, and a missing uuid is passed as an empty string.
                        val count = BlockFindChidrenForEditorWordCountDbFunction(block.uuid ?: "").apply(box).first
                        getApplicationContext().getString(R.string.word_count, count)
                    } else {
                        // The two mind-map types show the number of nodes the function finds
                        // instead of words.
                        val size = BlockFindChidrenForMindMapFunction(block.uuid ?: "").apply(box).size
                        getApplicationContext().getString(R.string.node_count, size)
                    }
                }.asFlow()
            }

            Text(wordCount, Modifier.padding(bottom = 12.dp), style = textStyle)
        }

        val lastUpdatedUser by collectAsStateLazy(null) {
            // A null updatedBy is still looked up, using an empty id.
            UserProvider.getInstance().getUser(if (block.updatedBy == null) "" else block.updatedBy!!).let {
                it.asFlow()
            }
        }
        // Until the user emits, or when there is no display name, the name line shows empty text.
        val name = lastUpdatedUser?.getDisplayName()?.name
        Text(name ?: "", style = textStyle)
        Text(TimeFormats.getFormatTime(block.updatedAt), Modifier.padding(top = 8.dp), style = textStyle)
    }
}
