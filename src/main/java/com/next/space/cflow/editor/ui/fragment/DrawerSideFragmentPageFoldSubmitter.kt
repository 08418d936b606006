package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.enums.RootSubNodeGroup
import com.next.space.cflow.arch.utils.rootSubNodeGroup
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.block.model.TransactionResult
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import org.json.JSONObject

internal class DrawerSideFragmentPageFoldSubmitter(
    private val item: BlockDTO,
) : Function<BlockDTO, ObservableSource<out TransactionResult<Unit>>> {

    override fun apply(it: BlockDTO): ObservableSource<out TransactionResult<Unit>> {
        // Favorites keep their own open flag, so the same page can be folded in one section and
        // unfolded in the other.
        val isFavoriteContext = item.rootSubNodeGroup == RootSubNodeGroup.FAVORITE
        val isCurrentlyOpen = if (isFavoriteContext) {
            it._localCollectedOpen == true
        } else {
            it._localOpen == true
        }

        // The submitted status is the inverse of the current one: an open node is sent false
        // (fold), a closed one true (unfold).
        return if (isCurrentlyOpen) {
            DataTrackerUtils.trackEvent("pagefold_click", JSONObject().apply {
                put("is_favorite", isFavoriteContext)
            })
            // The fold branch tolerates a missing uuid by sending an empty string; the unfold
            // branch below throws on null.
            BlockRepository.submitAsCurrentSpaceTransArgs(
                BlockSubmit.changeOpenStatus(it.uuid ?: "", false, isFavoriteContext).toOpListResult()
            )
        } else {
            DataTrackerUtils.trackEvent("pageunfold_click", JSONObject().apply {
                put("is_favorite", isFavoriteContext)
            })
            BlockRepository.submitAsCurrentSpaceTransArgs(
                BlockSubmit.changeOpenStatus(it.uuid!!, true, isFavoriteContext).toOpListResult()
            )
        }
    }
}
