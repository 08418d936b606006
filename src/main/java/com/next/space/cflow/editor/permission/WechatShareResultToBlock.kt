/*
 * Turns a WeChat share response into the BlockDTO given at construction, as an RxJava mapping
 * function.
 */
package com.next.space.cflow.editor.permission

import com.next.space.block.model.BlockDTO
import com.tencent.mm.opensdk.modelbase.BaseResp
import io.reactivex.rxjava3.functions.Function

/**
 * 将结果转为 Block，直接使用已有的 Block
 */
internal class WechatShareResultToBlock(private val block: BlockDTO) : Function<BaseResp, BlockDTO> {

    /**
     * The response is ignored, and each call returns the stored block unchanged.
     */
    override fun apply(any: BaseResp): BlockDTO {
        return block
    }

}
