/*
 * Acts as a Consumer of a table's subitem relation context: it opens a relation picker for one
 * property of block and saves the pages the user picks. In V2 subitem mode the property's role
 * shapes the picker. The starting selection keeps only rows known to the context, a parent allows
 * a single pick, and candidates are checked against the subitem graph. Rows created while picking
 * children start with their parent property set to this block. Before a role-based save, the
 * context is loaded again and the save fails with the invalid-relation error if the mode or role
 * has changed. Errors reach the UI through UIErrorTransformer.
 */
package com.next.space.cflow.table.ui.base

import android.project.com.editor_provider.model.toInlineRefPageSegment

import android.view.Gravity
import androidx.fragment.app.Fragment

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.subitem.SubitemMode
import com.next.space.block.model.subitem.SubitemRelationRole
import com.next.space.block.model.subitem.buildChildrenAuthoritativeWrite
import com.next.space.block.model.subitem.buildParentAuthoritativeWrite
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.cflow.table.repo.SubitemRelationEditContext
import com.next.space.cflow.table.repo.SubitemRelationRepository
import com.next.space.cflow.table.repo.TableRepository
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.rxjava.bindLifecycle

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer

internal class CollectionViewHelperRelationPickerOpener(
    private val property: String,
    private val hostFragment: Fragment,
    private val currentRefBlocks: List<BlockDTO>,
    private val schema: CollectionSchemaDTO,
    private val block: BlockDTO,
    private val targetTableId: String,
) : Consumer<SubitemRelationEditContext> {
    override fun accept(context: SubitemRelationEditContext) {
        // An INVALID setup blocks editing only for properties that are part of the configuration.
        // It shows the error and returns without opening the picker, while other properties carry
        // on as plain relations.
        if (context.config.mode == SubitemMode.INVALID && property in context.configuredPropertyIds) {
            Observable.error<Any>(SubitemRelationRepository.invalidRelationError())
                .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                .bindLifecycle(hostFragment)
                .subscribe()
            return
        }
        // A role is used only in V2 mode, and every other mode falls back to NONE, which means a
        // plain relation.
        val v2Role = context.config.roleOf(property).takeIf { context.config.mode == SubitemMode.V2 }
            ?: SubitemRelationRole.NONE
        // With a role, current refs that are not rows of the context are dropped, and a parent
        // keeps at most the first one. For example, refs [a, x, b] with x unknown give [a, b] for
        // children and [a] for parent.
        val selectedInitialPages = if (v2Role == SubitemRelationRole.NONE) {
            currentRefBlocks
        } else {
            currentRefBlocks
                .mapNotNull { context.rowsById[it.uuid.orEmpty()] }
                .let { rows ->
                    if (v2Role == SubitemRelationRole.PARENT) rows.take(1) else rows
                }
        }
        // subitem roles only allow rows the subitem graph accepts
        val candidateFilter: (BlockDTO) -> Boolean = { candidate ->
            val targetRecordId = candidate.uuid.orEmpty()
            when (v2Role) {
                SubitemRelationRole.NONE -> true

                SubitemRelationRole.PARENT -> context.graph.canAssignParent(
                    block.uuid.orEmpty(),
                    targetRecordId,
                )

                SubitemRelationRole.CHILDREN -> context.graph.canAssignChild(
                    block.uuid.orEmpty(),
                    targetRecordId,
                )
            }
        }
        // Holds the parent property id, but only for the CHILDREN role.
        val tableBlockId = if (v2Role == SubitemRelationRole.CHILDREN) {
            context.config.parentPropertyId
        } else {
            null
        }
        // This is a factory rather than a map: each call returns a fresh map that points the
        // parent property at block, so rows created from the picker start as children of this
        // block. It is null for the other roles.
        val baseStructure = tableBlockId
            ?.takeIf { v2Role == SubitemRelationRole.CHILDREN }
            ?.let { parentPropertyId ->
                {
                    linkedMapOf(
                        parentPropertyId to mutableListOf<SegmentDTO>(block.toInlineRefPageSegment())
                    )
                }
            }

        CollectionViewHelper
            .pickRelation(
                fragmentManger = hostFragment.childFragmentManager,
                schema = schema,
                curRefBlocks = selectedInitialPages,
                fromPage = block,
                multiSelect = v2Role != SubitemRelationRole.PARENT,
                candidateFilter = candidateFilter,
                newItemCollectionProperties = baseStructure,
            )
            .flatMap { pages ->
                if (v2Role == SubitemRelationRole.NONE) {
                    // For a plain relation, the picked pages replace the property value directly,
                    // in the order they were picked.
                    return@flatMap TableRepository.uploadPropertyRecord(
                        block.uuid.orEmpty(),
                        property,
                        pages.map { page -> page.toInlineRefPageSegment() }.toMutableList(),
                    )
                }
                // Loading again checks the save against the current configuration rather than the
                // one the picker opened with.
                SubitemRelationRepository.load(targetTableId)
                    .flatMap { latest ->
                        if (latest.config.mode != SubitemMode.V2 || latest.config.roleOf(property) != v2Role) {
                            return@flatMap Observable.error<Boolean>(SubitemRelationRepository.invalidRelationError())
                        }
                        // Null or blank uuids are dropped before the write is built.
                        val selectedTargetIds = pages.mapNotNull { it.uuid?.takeIf(String::isNotBlank) }
                        // The write builders get the latest valid ids and graph, and a null write
                        // ends in the invalid-relation error. The NONE branch cannot be reached
                        // here because NONE returned above.
                        val write = when (v2Role) {
                            SubitemRelationRole.PARENT -> buildParentAuthoritativeWrite(
                                recordId = block.uuid.orEmpty(),
                                newParentId = selectedTargetIds.firstOrNull(),
                                validRecordIds = latest.validRecordIds,
                                graph = latest.graph,
                            )

                            SubitemRelationRole.CHILDREN -> buildChildrenAuthoritativeWrite(
                                recordId = block.uuid.orEmpty(),
                                newChildrenIds = selectedTargetIds,
                                validRecordIds = latest.validRecordIds,
                                graph = latest.graph,
                            )

                            SubitemRelationRole.NONE -> null
                        } ?: return@flatMap Observable.error<Boolean>(SubitemRelationRepository.invalidRelationError())
                        // The stored value follows write.targetRecordIds rather than the raw
                        // selection, and ids missing from rowsById are skipped.
                        val targetBlocks = write.targetRecordIds.mapNotNull(latest.rowsById::get)
                        TableRepository.uploadPropertyRecord(
                            block.uuid.orEmpty(),
                            property,
                            targetBlocks.map { it.toInlineRefPageSegment() }.toMutableList(),
                        )
                    }
            }
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .bindLifecycle(hostFragment)
            .subscribe()
    }
}
