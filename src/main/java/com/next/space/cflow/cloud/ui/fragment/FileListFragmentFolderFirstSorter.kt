package com.next.space.cflow.cloud.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.cloud.db.sortCloudBlock
import io.reactivex.rxjava3.functions.Function

/**
 * 根据文件夹排序配置对子块进行排序
 * 拆分文件夹与非文件夹, 按 orderFolder 类型排序后合并
 */
internal object FileListFragmentFolderFirstSorter :
    Function<Triple<BlockDTO, List<BlockDTO>, List<BlockDTO>>,
        Triple<BlockDTO, List<BlockDTO>, MutableList<BlockDTO>>> {
    override fun apply(packed: Triple<BlockDTO, List<BlockDTO>, List<BlockDTO>>):
        Triple<BlockDTO, List<BlockDTO>, MutableList<BlockDTO>> {
        // 1 读取文件夹排序配置
        val orderFolder = packed.first.data?.format?.orderFolder

        // 2 拆分文件夹与非文件夹
        val (folderList, fileList) = packed.third.groupBy {
            // Each child is split on whether it is a folder, so folders always come before all
            // other blocks in the result, whatever the sort setting.
            it.type == BlockType.Folder
        }.let {
            // A group is missing from the map when no child matches it, so either side can be null
            // and is replaced with an empty list below.
            Pair(it[true], it[false])
        }

        // 3 分别排序并合并
        val sortedList = sortCloudBlock(orderFolder, folderList ?: emptyList())
        // This appends to the list returned for the folders, so sortCloudBlock must return a new
        // mutable list for each call.
        sortedList.addAll(sortCloudBlock(orderFolder, fileList ?: emptyList()))
        return Triple(packed.first, packed.second, sortedList)
    }
}
