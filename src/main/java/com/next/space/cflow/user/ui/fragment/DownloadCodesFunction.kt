/*
 * Builds a text file from a welfare code batch, one line per code with a used or unused flag, and
 * saves it to the download location. It returns a message for the caller to show. A save failure
 * or a missing path also returns a message instead of an error.
 */
package com.next.space.cflow.user.ui.fragment

import com.next.space.block.model.user.pay.WelfareCodeBatchVO
import com.next.space.cflow.file.utils.DownloadRepository
import io.reactivex.rxjava3.functions.Function
import java.io.File

internal class DownloadCodesFunction(
    private val batch: WelfareCodeBatchVO,
    private val fragment: MyRedemptionCodesFragment
) : Function<Boolean, String> {
    override fun apply(it: Boolean): String {
        val fileName = "兑换码_${batch.batchNo}.txt"
        // When codes is null the content is empty, and an empty file is still written.
        val content = batch.codes?.joinToString("\n") {
            // A null usedAt counts as 0, so only a positive timestamp marks a code as used.
            val used = if ((it.usedAt ?: 0L) > 0L) "是" else "否"
            "${it.code} | 已使用: $used"
        } ?: ""

        try {
            val (path, uri) = DownloadRepository.getDownloadFile(fileName)
            // A null uri means the file is written directly under the returned path. Otherwise it
            // goes through the content resolver.
            if (uri == null) {
                if (!path.isNullOrEmpty()) {
                    val file = File(path, fileName)
                    file.writeText(content)
                    return "已保存至: ${file.absolutePath}"
                } else {
                    return "保存失败: 获取文件路径失败！"
                }
            } else {
                fragment.requireContext().contentResolver.openOutputStream(uri)?.use {
                    it.write(content.toByteArray())
                }
                return "已保存至: Downloads/FlowUs/$fileName"
            }
        } catch (e: Exception) {
            // Any exception becomes a failure string, so the download stream still completes
            // normally.
            return "保存失败: ${e.message}"
        }
    }
}
