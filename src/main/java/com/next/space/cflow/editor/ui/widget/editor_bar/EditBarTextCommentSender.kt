/*
 * Sends the comment typed in the dialog by building a create-comment action for the dialog's
 * block. In editable mode, a second step stores the new discussion on the segment and rewrites the
 * block text or table cell so the commented words carry their mark. Both steps go out as one
 * transaction in the current space. Errors are shown centered through the shared error handler. On
 * success, on the main thread, the comment is logged, the input is cleared and the dialog is
 * closed.
 */
package com.next.space.cflow.editor.ui.widget.editor_bar

import android.view.Gravity
import androidx.fragment.app.DialogFragment
import com.next.space.block.model.SegmentDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.concatOpResult
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.comment.CommentLog
import com.next.space.cflow.editor.bean.EditorMode
import com.next.space.cflow.editor.bean.isEditable
import com.next.space.cflow.editor.ui.dialog.CommentsSendDialog
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer

class EditBarTextCommentSender(
	private val dialog: CommentsSendDialog,
	private val contextText: CharSequence,
	private val editorMode: EditorMode,
	private val segment: SegmentDTO,
	private val editText: CustomRichEditText
) : Consumer<Pair<DialogFragment, Any>> {
	override fun accept(it: Pair<DialogFragment, Any>) {
		// If the dialog's payload is not a CharSequence, nothing is submitted.
		val comment = it.second as? CharSequence ?: return
		val commentAction = BlockSubmit.createComments(dialog.blockId,
			null,
			comment, contextText)
		with(BlockRepository) {
			(if (editorMode.isEditable())
				commentAction.concatOpResult { opResult ->
					segment.discussions = mutableListOf(opResult.t)
					// The focused field takes the saved text back, its words now marked as commented on.
					editText.setAcceptFocusSetSpanText()
					// A null or empty column id means the comment sits in ordinary block text.
					// Otherwise the text is written back into that table cell.
					val simpleTableColumnId = editText.simpleTableColumnId
					(if (simpleTableColumnId.isNullOrEmpty()) {
						// The block type comes from the database so the segment change matches it.
						BlockRepository.getNoteInDb(dialog.blockId).flatMap {
							BlockSubmit.changeSegmentByType(dialog.blockId,
								editText.text,
								it.type)
								.toOpListResult(opResult.t)
						}
					} else {
						BlockSubmit.updateCellContent(dialog.blockId,
							simpleTableColumnId,
							editText.text)
							.toOpListResult(opResult.t)
					})
				}
			else commentAction).submitAsCurrentSpaceTransArgs()
		}.compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
			.observeOn(AndroidSchedulers.mainThread(), false)
			.subscribe {
				// The comment is logged with the transaction's result.
				CommentLog.save(dialog.blockId, 
					null, it.t, "add_comment", "page")
				dialog.binding.editContent.setText("")
				dialog.dismiss()
			}
	}
}
