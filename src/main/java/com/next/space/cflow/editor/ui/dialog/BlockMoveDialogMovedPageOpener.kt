package com.next.space.cflow.editor.ui.dialog

import android.project.com.editor_provider.model.OpenPageEvent
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.space.MoveToSpaceDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.bus.RxBus
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import java.util.concurrent.TimeUnit

/**
 * After a cross-space move, reselects the source space, then opens the moved page in its new
 * space.
 */
internal class BlockMoveDialogMovedPageOpener(
    private val dialog: BlockMoveDialog,
    private val space: BlockDTO
) : Function<MoveToSpaceDTO, ObservableSource<out BlockDTO>> {
    override fun apply(moveToSpace: MoveToSpaceDTO): ObservableSource<out BlockDTO> {
        // Selects a stub page carrying only the first source block's spaceId; null if fromBlocks
        // is empty.
        return UserProvider.getInstance().selectPage(
            BlockDTO().apply { spaceId = dialog.fromBlocks.firstOrNull()?.spaceId }
        ).flatMap {
            // Only the first move entry's target is opened; `first()` throws if moveList is empty,
            // and a null list gives an empty id.
            BlockRepository.getNoteInfo(moveToSpace.moveList?.first()?.targetId.orEmpty())
                .flatMap { page ->
                    page.apply {
                        //page中设置spaceId
                        spaceId = space.uuid
                    }.run {
                        // The 300 ms delay lets the second selection settle before the open-page
                        // event is posted; the event clears the back stack and switches page.
                        UserProvider.getInstance().selectPage(page).delay(300, TimeUnit.MILLISECONDS).doAfterNext {
                            RxBus.postEvent(
                                OpenPageEvent(
                                    it,
                                    isClearTask = true
                                )
                            )
                        }
                    }
                }
        }
    }
}
