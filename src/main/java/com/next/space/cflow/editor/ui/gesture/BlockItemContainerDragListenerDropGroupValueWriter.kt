package com.next.space.cflow.editor.ui.gesture

import android.project.com.editor_provider.model.BlockResponse
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.subitem.shouldWriteSortOnlyGroupProperty
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.block.group
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.table.repo.getCollectionViewTableVo
import com.next.space.cflow.table.repo.simpleGetPropertyValue
import com.zenrorel.speed.collections.toMutableListOrCast
import io.reactivex.rxjava3.functions.Consumer

/**
 * After a successful top or bottom drop inside a grouped view, writes the target group's value
 * into the source's group property.
 */
class BlockItemContainerDragListenerDropGroupValueWriter(
    private val targetResponse: BlockResponse,
    private val source: BlockDTO,
) : Consumer<Boolean> {
    override fun accept(success: Boolean) {
        val group = targetResponse.group
        // Outside a group nothing is written.
        if (group != null) {
            val subItem = targetResponse.rootExtParent.block
                .getCollectionViewTableVo()
                ?.tableBlock?.data?.format?.openSubItem
            // Skipped when the drop failed or the group property and subitem setting say only the
            // sort changes.
            if (success && shouldWriteSortOnlyGroupProperty(
                    group.group.property,
                    subItem
                )
            ) {
                with(BlockRepository) {
                    // The update is fire and forget; its result and errors are not observed, and a
                    // null spaceId on the source throws.
                    TableRepository
                        .uploadPropertyRecords(
                            source,
                            (group.group.property ?: "") to
                                    group.groupValueCal.updateGroupValue(
                                        source.simpleGetPropertyValue(
                                            group.group.property
                                        ),
                                        "",
                                        group.group.value ?: "",
                                    ).toMutableListOrCast()
                        )
                        .toOpListResult()
                        .submitAsTrans(source.spaceId!!)
                        .subscribe()
                }
            }
        }
    }
}
