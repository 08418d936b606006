/*
 * Maps a workspace block to true when its planType does not call for a watermark on export, the
 * inverse of isExportWatermark.
 */
package com.next.space.cflow.cloud.ui.dialog

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.user.provider.model.isExportWatermark

import io.reactivex.rxjava3.functions.Function

// 当前空间的套餐导出时是否不带水印
internal object ExportMindFragmentNoWatermarkCheck : Function<BlockDTO, Boolean>
{
    override fun apply(it: BlockDTO): Boolean = !it.planType.isExportWatermark()
}
