/*
 * Holds one collection view as a serializable bean: identity, parent, type, title, colours,
 * format, page order and status, plus local-only flags. Gson reads and writes the public fields,
 * with the two colours going through the RGBA adapter, while the Expose-marked fields are kept out
 * when Gson filters by Expose. The object id is not stored separately but recomputed from uuid on
 * every read. Value equality covers the identity, display and local fields but skips version and
 * updatedAt.
 */
package com.next.space.block.model.table

import com.google.gson.annotations.Expose
import com.google.gson.annotations.JsonAdapter
import com.next.space.block.common.RGBAColorTypeAdapter
import com.next.space.block.model.BlockStatus
import com.zenrorel.objectbox.toObjectBoxId
import java.io.Serializable
import kotlin.jvm.Transient

class CollectionViewDTO : Serializable {
    /**
     * The getter ignores the backing field and derives the id from uuid each time, giving 0 while
     * uuid is null.
     */
    @Expose(deserialize = false, serialize = false)
    var _id: Long = 0
       get() = uuid?.toObjectBoxId() ?: 0

    /**
     * 本地修改状态，提交失败
     */
    @Expose(deserialize = false, serialize = false)
    var _localCommitFailed: Boolean? = null

    /**
     * Being transient, this map is skipped by Java serialization and by Gson's default field
     * rules, yet it still takes part in equals and hashCode.
     */
    @Transient
    @Expose(deserialize = false, serialize = false)
    var _localMemoryExtensions: Map<String, Any?>? = null

    /**
     * 本地创建，也就是用户本地新创建，而不是远程拉去下来的
     */
    @Expose(deserialize = false, serialize = false)
    var _localNewCreate: Boolean? = null

    var uuid: String? = null
    var spaceId: String? = null
    /**
     * Non-null with an empty default, which is why hashCode uses it without a null check.
     */
    var parentId: String = ""
    var type: ViewType? = null
    var shareId: String? = null
    var title: String? = null

    /**
     * The colour is held as a packed Int and converted to and from JSON only through the adapter.
     */
    @JsonAdapter(RGBAColorTypeAdapter::class)
    var backgroundColor: Int? = null

    @JsonAdapter(RGBAColorTypeAdapter::class)
    var textColor: Int? = null
    var format: FormatDTO? = null
    /**
     * Left out of equals and hashCode, so two copies that differ only in version or updatedAt
     * count as equal.
     */
    var version: Long = 0
    var pageSort: List<String>? = null
    var status: BlockStatus? = null
    var createdAt: Long? = null
    var updatedAt: Long? = null

    /**
     * shareId and the in-memory extensions map are not printed.
     */
    override fun toString(): String {
        return "CollectionViewDTO(uuid=$uuid, spaceId=$spaceId, parentId='$parentId', type=$type, title=$title, backgroundColor=$backgroundColor, textColor=$textColor, format=$format, version=$version, pageSort=$pageSort, status=$status, createdAt=$createdAt, updatedAt=$updatedAt, _localCommitFailed=$_localCommitFailed, _localNewCreate=$_localNewCreate)"
    }

    /**
     * The colours add their Int value directly, with null as 0; for example, a view where only
     * textColor is 5 and parentId is empty hashes to "".hashCode() times 31 to the ninth plus 5
     * times 31 to the sixth, with Int overflow.
     */
    override fun hashCode(): Int {
        var result = uuid?.hashCode() ?: 0
        result = 31 * result + (spaceId?.hashCode() ?: 0)
        result = 31 * result + parentId.hashCode()
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (shareId?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (backgroundColor ?: 0)
        result = 31 * result + (textColor ?: 0)
        result = 31 * result + (format?.hashCode() ?: 0)
        result = 31 * result + (pageSort?.hashCode() ?: 0)
        result = 31 * result + (status?.hashCode() ?: 0)
        result = 31 * result + (createdAt?.hashCode() ?: 0)
        result = 31 * result + (_localMemoryExtensions?.hashCode() ?: 0)
        result = 31 * result + (_localCommitFailed?.hashCode() ?: 0)
        result = 31 * result + (_localNewCreate?.hashCode() ?: 0)
        return result
    }

    /**
     * Compares the same fields, in the same order, that hashCode combines, so equal views always
     * hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CollectionViewDTO) return false

        if (uuid != other.uuid) return false
        if (spaceId != other.spaceId) return false
        if (parentId != other.parentId) return false
        if (type != other.type) return false
        if (shareId != other.shareId) return false
        if (title != other.title) return false
        if (backgroundColor != other.backgroundColor) return false
        if (textColor != other.textColor) return false
        if (format != other.format) return false
        if (pageSort != other.pageSort) return false
        if (status != other.status) return false
        if (createdAt != other.createdAt) return false
        if (_localMemoryExtensions != other._localMemoryExtensions) return false
        if (_localCommitFailed != other._localCommitFailed) return false
        if (_localNewCreate != other._localNewCreate) return false

        return true
    }


}
