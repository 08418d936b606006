package com.next.space.cflow.editor.ui.view.viewHolder

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.block.model.table.collectionview.format.CalendarType
import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import io.reactivex.rxjava3.functions.Consumer

/**
 * Handles the picked calendar type from an option sheet; the sheet closes even when nothing valid
 * was picked.
 */
internal class EditorItemViewHolderEmbedCollectionViewCalendarTypeHandler(
	private val tableVo: TableVO,
) : Consumer<Pair<BottomSheetDialogFragment, Any?>> {
	override fun accept(t: Pair<BottomSheetDialogFragment, Any?>) {
		t.first.dismissAllowingStateLoss()
		// Any other value, including null, stops here after the dismiss.
		val calendarType = t.second as? CalendarType ?: return
		// Updates the local format first so the view reflects the choice before the server call
		// ends.
		tableVo.collectionView.format?.calendarType = calendarType
		TableRepository.updateTableViewFormat(
			tableVo.collectionView.uuid!!,
			"calendarType",
			calendarType
		).subscribe()
		DataTrackerUtils.trackEvent(
			"bitable_view_format_manage",
			"target_type" to calendarType.value
		)
	}
}
