/*
 * Takes the template page, the new page and the first block, and picks the page that the template
 * content is copied into. It then hands that page to TemplateOperationCopyIntoTarget for the copy
 * itself.
 */
package com.next.space.cflow.template.ui.operation

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.utils.isTable
import com.next.space.cflow.block.sdk.createBlockCallable

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Triple is (template page, new page, first block); the result always passes through the
 * TemplateOperationCopyIntoTarget step with the ids and title captured here.
 */
class TemplateOperationCopyTargetResolver(private val pageId: String, private val firstPageId: String, private val templateTitle: String?) : Function<Triple<BlockDTO, BlockDTO, BlockDTO>, ObservableSource<out Unit>> {
    override fun apply(triple: Triple<BlockDTO, BlockDTO, BlockDTO>): ObservableSource<out Unit> {
        val templatePage = triple.first
        val newPageDto = triple.second
        val firstBlockDto = triple.third

        // The extra child Page is created only when both hold: the first block is a table and the
        // template page is not itself of type Page. A Page-typed template whose first block is a
        // table goes to the else branch and copies straight into the new page.
        return if (firstBlockDto.type.isTable() && templatePage.type != BlockType.Page) {
            // 如果是table
            createBlockCallable {
                // The created Page sits under the new page, and
                // TemplateOperationChildPageSubmitter processes it before the copy step runs.
                parentId = newPageDto.uuid
                type = BlockType.Page
            }.flatMap(TemplateOperationChildPageSubmitter)

        } else {
            // 直接flatMap一个ObservableSource
            Observable.just(newPageDto)

        }.flatMap(TemplateOperationCopyIntoTarget(pageId, firstPageId, templateTitle, templatePage))
    }
}
