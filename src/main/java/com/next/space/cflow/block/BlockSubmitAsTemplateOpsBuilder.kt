package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.request.OperationDTO
import com.next.space.cflow.editor.utils.GuideHelper
import com.next.space.cflow.user.provider.UserProvider

import io.objectbox.Box
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class BlockSubmitAsTemplateOpsBuilder(
    private val uuid: String,
    private val toTemplate: Boolean,
) : Function<Box<BlockDTO>, ObservableSource<out List<OperationDTO>>> {
    override fun apply(box: Box<BlockDTO>): ObservableSource<out List<OperationDTO>> {
        // A block that is not in the box yields a source that never emits or completes, so the
        // chain waits rather than failing.
        val dto = box.findById(uuid) ?: return Observable.never()
        //有新增自定义模板的开关、需要设置限制
        return if (toTemplate) {
            UserProvider.getInstance()
                .assertInCustomTemplatesLimit(dto.spaceId ?: "")
                .take(1)
                .flatMap {
                    OpUtils.asTemplate(dto, toTemplate)
                }
                .doOnNext {
                    // The guide step is marked complete only after template operations are
                    // emitted, never on the un-template path.
                    GuideHelper.complete("7c82410b-8f63-4d0b-a9f0-7be9ed6030bc")
                }
        } else {
            // Removing template status skips the custom template limit check.
            OpUtils.asTemplate(dto, toTemplate)
        }
    }
}
