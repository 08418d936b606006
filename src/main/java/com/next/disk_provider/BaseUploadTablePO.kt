/*
 * Defines an ObjectBox base entity that holds the file metadata and upload state shared by upload
 * records, and its subclasses inherit these columns. The status field is stored as a Long through
 * the nested converter, which maps each enum constant to its numeric value and back.
 */
package com.next.disk_provider

import io.objectbox.annotation.BaseEntity
import io.objectbox.annotation.Convert
import io.objectbox.annotation.Id
import io.objectbox.converter.PropertyConverter

@BaseEntity
open class BaseUploadTablePO {
    @Id
    var _id: Long = 0

    var filePath: String = ""
    var fileName: String = ""
    var fileSize: Long = 0 // 源长，字节
    var width: Int = 0 // 宽，px
    var height: Int = 0 // 高，px
    var duration: Long = 0 // 时长，ms

    var timestamp: Long = 0 // 创建记录时的时间戳

    @Convert(converter = BlockUploadStatusDbPropertyConvertor::class, dbType = Long::class)
    var status: UploadStatus = UploadStatus.ADDED
    override fun toString(): String {
        return "UploadTablePO(_id=$_id, filePath='$filePath', fileName='$fileName', fileSize=$fileSize, width=$width, height=$height, duration=$duration, timestamp=$timestamp)"
    }
    /**
     * 上传类型状态
     * @property value Long 表示状态
     */
    enum class UploadStatus(val value: Long) {
        ADDED(
            0
        ), UPLOADING(
            1
        ),FAILED(2),SUCCESS(3);
    }
    /**
     * 属性转换器，用于将 BaseUploadTablePO 的 status 属性映射到数据库字段。
     */
    class BlockUploadStatusDbPropertyConvertor : PropertyConverter<UploadStatus, Long> {

        /**
         * A null status is written as the ADDED value 0, so the column never holds null.
         */
        override fun convertToDatabaseValue(uploadStatus: UploadStatus?): Long {
            return uploadStatus?.value ?: UploadStatus.ADDED.value
        }

        override fun convertToEntityProperty(value: Long?): UploadStatus {
            // Reading looks up the constant by number, so 2 gives FAILED, while null or an
            // unlisted number such as 7 falls back to ADDED.
            return UploadStatus.values().find { it.value == value } ?: UploadStatus.ADDED
        }
    }
}
