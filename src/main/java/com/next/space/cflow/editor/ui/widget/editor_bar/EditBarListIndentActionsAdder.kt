package com.next.space.cflow.editor.ui.widget.editor_bar

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.editor.bean.EditInfo
import com.next.space.cflow.user.provider.model.EditEvent
import io.reactivex.rxjava3.functions.Function

class EditBarListIndentActionsAdder(private val blocks: Triple<BlockDTO, BlockDTO?, BlockDTO?>) :
	Function<List<EditInfo>, List<EditInfo>> {

	override fun apply(list: List<EditInfo>): List<EditInfo> {
		// Toggle, checkbox, numbered and bullet lists are the only types that get indent actions.
		// Only the first block of the triple is checked.
		return if (blocks.first.type == BlockType.ToggleList || blocks.first.type == BlockType.CheckBox || blocks.first.type == BlockType.NumList || blocks.first.type == BlockType.BulletList) {
			// The result lists left indent, then right indent, then every incoming item in its
			// original order.
			buildList {
				add(
					EditInfo(
						EditEvent.LeftIndent,
						resId = EditEvent.LeftIndent.resId
					)
				)
				add(
					EditInfo(
						EditEvent.RightIndent,
						resId = EditEvent.RightIndent.resId
					)
				)
				addAll(list)
			}
		} else list
	}
}
