/*
 * Serializable request for an export or import task: an EventName plus a RequestDTO holding block
 * and space ids and optional export and import option objects. Every enum names its Gson wire
 * string with SerializedName, matching its value field. All classes implement equals and hashCode
 * over every field, nesting into the option objects, so two requests built from the same values
 * compare equal and hash alike.
 */
package com.next.space.block.model.export

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ExportTaskReqDTO :Serializable {
    var eventName: EventName? = null
    var request :RequestDTO? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ExportTaskReqDTO) return false

        // Enums compare by identity and nested DTOs by their own equals, so equality reaches down
        // through RequestDTO into the option objects.
        if (eventName != other.eventName) return false
        if (request != other.request) return false

        return true
    }

    override fun hashCode(): Int {
        // Enum hashCode is identity-based, so this hash can differ between process runs even for
        // equal values; with both fields null it is 0.
        var result = eventName?.hashCode() ?: 0
        result = 31 * result + (request?.hashCode() ?: 0)
        return result
    }


    enum class EventName( val value: String):Serializable{
        @SerializedName(value = "export")
        EXPORT("export"),

        @SerializedName(value = "import")
        IMPORT("import");
    }



   class RequestDTO :Serializable{
        var blockId:String?=null
        var spaceId:String ?=null

        /**
         * Both option objects may be set at once; nothing in this class requires exactly one of
         * them.
         */
        var exportOptions: ExportOptionsDTO?=null
        var importOptions: ImportOptions?=null

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is RequestDTO) return false

            if (blockId != other.blockId) return false
            if (spaceId != other.spaceId) return false
            if (exportOptions != other.exportOptions) return false
            if (importOptions != other.importOptions) return false

            return true
        }

        override fun hashCode(): Int {
            var result = blockId?.hashCode() ?: 0
            result = 31 * result + (spaceId?.hashCode() ?: 0)
            result = 31 * result + (exportOptions?.hashCode() ?: 0)
            result = 31 * result + (importOptions?.hashCode() ?: 0)
            return result
        }
    }

    /**
     * Every field is nullable, so an unset option stays null and Gson leaves it out of the JSON by
     * default.
     */
    class ExportOptionsDTO : Serializable {
        var type: ExportType? = null
        var pdfFormat: PdfFormat? = null
        var dataBaseRange: DataBaseRange? = null
        var scale: Float? = null
        var recursive: Boolean? = null
        /**
         * A String rather than a Boolean, and it takes part in equality and hashing as text.
         */
        var includeContents: String? = null

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ExportOptionsDTO) return false

            if (type != other.type) return false
            if (pdfFormat != other.pdfFormat) return false
            if (dataBaseRange != other.dataBaseRange) return false
            if (scale != other.scale) return false
            if (recursive != other.recursive) return false
            if (includeContents != other.includeContents) return false

            return true
        }

        override fun hashCode(): Int {
            var result = type?.hashCode() ?: 0
            result = 31 * result + (pdfFormat?.hashCode() ?: 0)
            result = 31 * result + (dataBaseRange?.hashCode() ?: 0)
            result = 31 * result + (scale?.hashCode() ?: 0)
            result = 31 * result + (recursive?.hashCode() ?: 0)
            result = 31 * result + (includeContents?.hashCode() ?: 0)
            return result
        }
    }


    /**
     * Also used by ImportOptions.type, so import formats come from the same five values.
     */
    enum class ExportType (val value: String):Serializable{
        //导出页面类型
        @SerializedName(value = "pdf")
        PDF("pdf"),
        @SerializedName(value = "markdown")
        MARKDOWN("markdown"),
        @SerializedName(value = "csv")
        CSV("csv"),
        @SerializedName(value = "html")
        HTML("html"),
        @SerializedName(value = "word")
        WORD("word");
    }

    /**
     * Only two page sizes are defined; any other wire string has no matching constant.
     */
    enum class PdfFormat(val value: String):Serializable {
        @SerializedName(value = "a4")
        A4("a4"),
        @SerializedName(value = "a3")
        A3("a3");
    }

    enum class DataBaseRange(val value: String):Serializable {
        @SerializedName(value = "current")
        CURRENT("current"),
        @SerializedName(value = "all")
        ALL("all");
    }

    /**
     * Import options: a type drawn from ExportType and an ossName, both compared and hashed.
     */
    class ImportOptions: Serializable{
        //导入类型
        var type: ExportType? = null
        var ossName: String? = null

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ImportOptions) return false

            if (type != other.type) return false
            if (ossName != other.ossName) return false

            return true
        }

        override fun hashCode(): Int {
            // Combines type then ossName as 31 * typeHash + ossHash; with both null the result is
            // 0.
            var result = type?.hashCode() ?: 0
            result = 31 * result + (ossName?.hashCode() ?: 0)
            return result
        }

    }
}
