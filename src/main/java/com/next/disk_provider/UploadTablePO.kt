/*
 * Defines the concrete ObjectBox entity for one queued upload, adding target context such as tag,
 * uuid, space, parent and module type to the inherited file metadata. Two create factories read
 * the name, size and frame dimensions from a DocumentFile, stamp the current time and start each
 * record in ADDED status. ModuleType is persisted as its string value through the nested
 * converter, which maps each constant to its lowercase string and back.
 */
package com.next.disk_provider

import android.util.Size

import androidx.documentfile.provider.DocumentFile

import com.next.space.cflow.arch.utils.ImageUtils

import io.objectbox.annotation.Convert
import io.objectbox.annotation.Entity
import io.objectbox.converter.PropertyConverter

@Entity
class UploadTablePO : BaseUploadTablePO() {
    // 父级的id
    var parentId: String? = null
    var tablePropertyKey: String? = null
    var tag: String = ""
    var uuid: String = ""
    var spaceId: String = ""
    /**
     * For example, TABLE is stored as "table", and a null type is written as "cloud".
     */
    @Convert(converter = ModuleTypeDbPropertyConvertor::class, dbType = String::class)
    var moduleType: ModuleType = ModuleType.CLOUD
    // 表示要上传到的模块类型：
    enum class ModuleType(val value: String) {
        CLOUD("cloud"),// 云盘
        PAGE("page"), // 页面
        TABLE("table") // 多维表格
    }
    class ModuleTypeDbPropertyConvertor : PropertyConverter<ModuleType, String> {

        override fun convertToDatabaseValue(type: ModuleType?): String {
            return type?.value ?: ModuleType.CLOUD.value
        }

        /**
         * The lookup compares the stored string with each constant's value, so null or an unlisted
         * string resolves to CLOUD rather than throwing.
         */
        override fun convertToEntityProperty(value: String?): ModuleType {
            return ModuleType.values().find { it.value == value } ?: ModuleType.CLOUD
        }
    }
    companion object {
        fun create(
            tag: String,
            file: DocumentFile,
            uuid: String,
            spaceId: String,
            parentId: String,
            moduleType: ModuleType
        ): UploadTablePO {
            return UploadTablePO().apply {
                this.tag = tag
                this.filePath = file.uri.toString()
                // A DocumentFile may have no name, so a null name becomes an empty string.
                this.fileName = file.name ?: ""
                this.fileSize = file.length()

                // The width and height come from ImageUtils.getFrameSize, while duration is set to
                // 0 in both factories whatever the file type.
                val size: Size = ImageUtils.getFrameSize(file)
                this.width = size.width
                this.height = size.height
                this.duration = 0
                // This is creation time in epoch milliseconds, taken when the record is built
                // rather than when the upload runs.
                this.timestamp = System.currentTimeMillis()
                this.status = UploadStatus.ADDED
                this.uuid = uuid
                this.spaceId = spaceId
                this.parentId = parentId
                this.moduleType = moduleType
            }
        }

        /**
         * This factory matches the first one but also stores tablePropertyKey, which may be null;
         * the first factory leaves that field at its default of null.
         */
        fun create(
            tag: String,
            file: DocumentFile,
            uuid: String,
            spaceId: String,
            tablePropertyKey:String?,
            parentId: String,
            moduleType: ModuleType
        ): UploadTablePO {
            return UploadTablePO().apply {
                this.tag = tag
                this.filePath = file.uri.toString()
                this.fileName = file.name ?: ""
                this.fileSize = file.length()

                val size: Size = ImageUtils.getFrameSize(file)
                this.width = size.width
                this.height = size.height
                this.duration = 0
                this.timestamp = System.currentTimeMillis()
                this.status = UploadStatus.ADDED
                this.uuid = uuid
                this.spaceId = spaceId
                this.tablePropertyKey = tablePropertyKey
                this.parentId = parentId
                this.moduleType = moduleType
            }
        }
    }
}
