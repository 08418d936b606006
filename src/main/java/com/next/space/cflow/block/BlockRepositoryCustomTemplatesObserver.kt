package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDTO_
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.utils.OptionalX
import com.next.space.cflow.arch.utils.isTemplateType
import com.next.space.cflow.arch.utils.mapOptionalX
import com.zenrorel.objectbox.RxQuery
import io.objectbox.Box
import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class BlockRepositoryCustomTemplatesObserver(
    val workspaceId: String,
) : Function<Box<BlockDTO>, ObservableSource<out List<BlockDTO>>> {
    override fun apply(box: Box<BlockDTO>): ObservableSource<out List<BlockDTO>> {
        return RxQuery.observable(
            box.query()
                .equal(BlockDTO_.type, BlockType.WorkSpace.value)
                .equal(BlockDTO_.spaceId, workspaceId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
        )
            .mapOptionalX {
                // An empty workspace result leaves an empty optional, which mapOptionalX is
                // expected to drop, so no template query runs until the workspace is stored.
                OptionalX.of(it.firstOrNull())
            }
            .switchMap { workspace ->
                val customTemplates = workspace
                    .customTemplates.orEmpty()
                // keeps the templates in the order the workspace lists them
                val indexes = customTemplates.mapIndexed { i, t -> t to i }.toMap()
                // Each new workspace emission starts a fresh template query, and the sort follows
                // the order listed at that moment.
                RxQuery.observable(
                    box.query()
                        .findInIds(*customTemplates.toTypedArray<String>())
                        .filter { it.status == BlockStatus.NORMAL && it.type.isTemplateType() }
                        .sort { a, b ->
                            val ai = indexes[a.uuid] ?: 0
                            // An unlisted uuid falls back to index 0 and sorts alongside the first
                            // template.
                            val bi = indexes[b.uuid] ?: 0
                            return@sort ai - bi
                        }
                        .build()
                )
            }
    }
}
