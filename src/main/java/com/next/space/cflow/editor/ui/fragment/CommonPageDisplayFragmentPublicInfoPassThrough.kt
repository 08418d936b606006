package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.DocInfoDTO
import com.next.space.block.model.other.WithoutPermissionPublicInfoDTO
import io.reactivex.rxjava3.functions.Function

/**
 * Ignores the emitted doc info and hands back the captured public info, so the doc request serves
 * only as a step to wait on.
 */
internal class CommonPageDisplayFragmentPublicInfoPassThrough(
    private val publicInfo: WithoutPermissionPublicInfoDTO,
) :
    Function<DocInfoDTO, WithoutPermissionPublicInfoDTO> {
    override fun apply(it: DocInfoDTO): WithoutPermissionPublicInfoDTO {
        return publicInfo
    }
}
