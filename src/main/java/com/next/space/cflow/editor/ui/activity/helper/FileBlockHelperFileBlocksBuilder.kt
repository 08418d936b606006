/*
 * Maps each picked document file to a new FILE block that takes the placeholder's parent, caption
 * and mind-map theme color. Width and height come from ImageUtils.getFrameSize, and size and name
 * come from the file. The display type is either forced to File or chosen from the local file
 * type. Each built block is then tagged with the file's URI string and an upload status of 1.
 */
package com.next.space.cflow.editor.ui.activity.helper

import android.project.com.editor_provider.model.uploadStatus
import android.project.com.editor_provider.model.uploadingFile
import android.project.com.editor_provider.model.toSegment

import androidx.documentfile.provider.DocumentFile

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDataDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.DataFormatDTO
import com.next.space.block.model.MindMappingFormatDTO
import com.next.space.block.model.ReferenceType
import com.next.space.cflow.arch.extra.getFileTypeLocal
import com.next.space.cflow.arch.utils.ImageUtils
import com.next.space.cflow.block.sdk.CommonlyBlockBuilder
import com.zenrorel.arch.XXF
import com.zenrorel.utils.getDp

import io.reactivex.rxjava3.functions.Function

class FileBlockHelperFileBlocksBuilder(val placeHolder: BlockDTO, val forceFileBlock: Boolean) :
    Function<List<DocumentFile>, List<BlockDTO>> {
    override fun apply(it: List<DocumentFile>): List<BlockDTO> {
        return it.map { file ->
            // 获取文件的宽高
            val sizeF = ImageUtils.getFrameSize(file)
            //将文件转成BlockDTO
            val builder = CommonlyBlockBuilder()
            //父节点与占位块一致
            builder.parentId = placeHolder.parentId
            //获得占位信息中的参数
            val mindThemeFormat = placeHolder.data?.format?.mindMappingFormat?.nodeThemeColor
            val fileData = BlockDataDTO()
            builder.type = BlockType.FILE
            val fileFormat = DataFormatDTO()
            //宽度超过屏幕宽度减去48dp，则设置内容与页面等宽
            if (sizeF.width > (XXF.application.resources.displayMetrics.widthPixels - 48.getDp())) {
                fileFormat.blockPageWidth = true
            }
            //思维导图视图中，设置文件对应的主题色
            if (mindThemeFormat != null) {
                val mindMap = MindMappingFormatDTO()
                mindMap.nodeThemeColor = mindThemeFormat
                fileFormat.mindMappingFormat = mindMap
            }
            fileData.format = fileFormat
            fileData.size = file.length()
            fileData.segments = file.name.toSegment()
            fileData.width = sizeF.width
            fileData.height = sizeF.height
            //文件后缀名
            fileData.extName = file.getExtension()
            //文件标题
            fileData.caption = placeHolder.data?.caption
            // forceFileBlock skips the type-based choice, so every file displays as a File
            // reference.
            if (forceFileBlock) {
                fileData.display = ReferenceType.File
            } else {
                // By this point size, name, dimensions and extName are already on fileData, which
                // getFileTypeLocal is called on.
                fileData.display = FileBlockHelper.fileTypeToReferenceType(
                    fileData.getFileTypeLocal()
                )
            }
            builder.data = fileData
            //构建好后的DTO
            val block = builder.build()
            // These two fields are set on the built block rather than the builder, after build()
            // has run.
            block.uploadingFile = file.uri.toString()
            block.uploadStatus = 1
            block
        }
    }

}
