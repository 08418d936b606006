/*
 * Maps a WeChat SDK response to the BlockDTO passed in, for use as an RxJava mapping step.
 */
package com.next.space.cflow.editor.permission

import com.next.space.block.model.BlockDTO
import com.tencent.mm.opensdk.modelbase.BaseResp
import io.reactivex.rxjava3.functions.Function

/**
 * 将结果转为 Block，直接使用已有的 Block
 */
internal class WechatResultToBlock(private val block: BlockDTO) : Function<BaseResp, BlockDTO> {

    /**
     * The response is never read, so every call returns the same block instance.
     */
    override fun apply(resp: BaseResp): BlockDTO {
        return block
    }

}
