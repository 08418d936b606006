/*
 * Gson-mapped file row with block id, file name and size as strings. It also has block and navs,
 * which default to null and sit outside the constructor. Data-class equality would ignore those
 * two fields, so equals and hashCode are written out to include them. Items that differ only in
 * block or navs therefore compare unequal and hash consistently.
 */
package com.next.space.cflow.editor.bean

import com.google.gson.annotations.SerializedName
import com.next.space.block.model.BlockDTO

data class FileManagerItem(
    @SerializedName("blockId")
    val blockId: String,
    @SerializedName("fileName")
    val fileName: String,   // 文件名称
    @SerializedName("size")
    val size: String,   // 文件大小
) {
    // 扩展字段, 不参与 copy / toString / componentN
    var block: BlockDTO? = null
    var navs: List<BlockDTO>? = null   // 当前 block 的层级导航, 从左到右的层级

    // 数据字段与扩展字段一并参与比较
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FileManagerItem

        if (blockId != other.blockId) return false
        if (fileName != other.fileName) return false
        if (size != other.size) return false
        if (block != other.block) return false
        if (navs != other.navs) return false

        return true
    }

    override fun hashCode(): Int {
        var result = blockId.hashCode()
        result = 31 * result + fileName.hashCode()
        result = 31 * result + size.hashCode()
        result = 31 * result + (block?.hashCode() ?: 0)
        result = 31 * result + (navs?.hashCode() ?: 0)
        return result
    }
}
