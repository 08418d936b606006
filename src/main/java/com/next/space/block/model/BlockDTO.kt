/*
 * Combines the block fields inherited from BlockOriginDTO with client-only state: a local sort
 * index, open, collected and selected flags, an indent level, extension maps, action text, and
 * commit-failure and new-creation markers. When Gson honours @Expose, showPublicHomePage is the
 * only field declared here that gets serialized. _id is recomputed from uuid on every read, so a
 * value assigned to it is never returned. equals and hashCode extend the parent's versions with
 * the local fields, while the super* methods expose the parent's versions alone.
 */
package com.next.space.block.model

import com.google.gson.annotations.Expose
import com.next.space.block.model.efficient.EfficientModel
import com.zenrorel.objectbox.toObjectBoxId

class BlockDTO : BlockOriginDTO(), EfficientModel {

    /**
     * Indicates whether the block should appear on the public home page.
     * `true` = show, `false` = hide.
     */
    @Expose(serialize = true, deserialize = true)
    var showPublicHomePage: Boolean? = null

    /**
     *  Derived from uuid on every read; 0 when uuid is null.
     */
    @Expose(serialize = false, deserialize = false)
    var _id: Long = 0L
        get() = uuid?.toObjectBoxId() ?: 0L

    //记录本地创建的排序index
    @Expose(serialize = false, deserialize = false)
    var _localIndex: Int? = null

    /**
     * 是否打开（展开）
     */
    @Expose(serialize = false, deserialize = false)
    var _localOpen: Boolean? = null

    /**
     * 是否收集
     */
    @Expose(serialize = false, deserialize = false)
    var _localCollectedOpen: Boolean? = null

    /**
     * 是否选择
     */
    @Expose(serialize = false, deserialize = false)
    var _localSelected: Boolean? = null

    /**
     * 缩进层级
     */
    @Expose(serialize = false, deserialize = false)
    var _localIndent: Int? = null

    /**
     * 本地扩展数据
     */
    @Expose(serialize = false, deserialize = false)
    var _localExtensions: Map<String, Any>? = null


    /**
     * Returns the parent class's text, without the local fields that the toString override below
     * appends.
     */
    override fun superToString(): String = super.toString()

    /**
     * Returns the parent's hash alone; unlike hashCode in this class, it ignores every local
     * field.
     */
    override fun superHashCode(): Int = super.hashCode()

    /**
     * Uses the parent's equality alone, so two blocks that differ only in local state compare
     * equal here.
     */
    override fun superEquals(other: Any?): Boolean = super.equals(other)

    /**
     * 动作来源
     */
    @Expose(serialize = false, deserialize = false)
    var _localText: String? = null

    /**
     * 本地提交失败
     */
    @Expose(serialize = false, deserialize = false)
    var _localCommitFailed: Boolean? = null

    /**
     * 是否本地新建
     */
    @Expose(serialize = false, deserialize = false)
    var isLocalNewCreate: Boolean? = null


    @Expose(serialize = false, deserialize = false)
    @Transient
    var _localMemoryExtensions: Map<String, Any>? = null

    override fun toString(): String {
        // Some local fields are printed under other labels (isOpen, actionFrom), and
        // showPublicHomePage, _id and _localMemoryExtensions are not printed at all.
        return "BlockDTO(" +
                "uuid=$uuid, " +
                "spaceId=$spaceId, " +
                "parentId='$parentId', " +
                "forkId=$forkId, " +
                "type=$type, " +
                "title=$title, " +
                "backgroundColor=$backgroundColor, " +
                "textColor=$textColor, " +
                "createdAt=$createdAt, " +
                "createdBy=$createdBy, " +
                "updatedAt=$updatedAt, " +
                "updatedBy=$updatedBy, " +
                "deletedAt=$deletedAt, " +
                "deletedBy=$deletedBy, " +
                "status=$status, " +
                "subNodes=$subNodes, " +
                "data=$data, " +
                "views=$views, " +
                "version=$version, " +
                "permissions=$permissions, " +
                "localIndex=$_localIndex, " +
                "isOpen=$_localOpen, " +
                " isCollectedOpen=$_localCollectedOpen, " +
                "selected=$_localSelected, " +
                "indent=$_localIndent, " +
                "localExtensions=$_localExtensions, " +
                "actionFrom=$_localText, " +
                "_localCommitFailed=$_localCommitFailed, " +
                "isLocalNewCreate=$isLocalNewCreate" +
                ")"
    }

    override fun hashCode(): Int {
        // Seeds the hash with the parent's hash so inherited fields count; showPublicHomePage is
        // not mixed in, which matches equals.
        var result = super.hashCode()
        result = 31 * result + (_localIndex?.hashCode() ?: 0)
        result = 31 * result + (_localOpen?.hashCode() ?: 0)
        result = 31 * result + (_localCollectedOpen?.hashCode() ?: 0)
        result = 31 * result + (_localSelected?.hashCode() ?: 0)
        result = 31 * result + (_localIndent?.hashCode() ?: 0)
        // A null map adds 0, which is the same hash an empty map has under the Map contract, so
        // this stays consistent with equals treating null and empty as equal.
        result = 31 * result + (_localExtensions?.hashCode() ?: 0)
        result = 31 * result + (_localMemoryExtensions?.hashCode() ?: 0)
        result = 31 * result + (_localText?.hashCode() ?: 0)
        result = 31 * result + (_localCommitFailed?.hashCode() ?: 0)
        result = 31 * result + (isLocalNewCreate?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same runtime class, so a subclass instance never equals a plain
        // BlockDTO.
        if (other == null || this::class != other::class) return false
        // The parent checks the inherited fields before any local field is compared.
        if (!super.equals(other)) return false

        other as BlockDTO

        if (_localIndex != other._localIndex) return false
        if (_localOpen != other._localOpen) return false
        if (_localCollectedOpen != other._localCollectedOpen) return false
        if (_localSelected != other._localSelected) return false
        if (_localIndent != other._localIndent) return false
        // Null and empty maps count as equal; for example, null against emptyMap() passes this
        // check.
        if ((_localExtensions ?: emptyMap<String, Any>()) != (other._localExtensions ?: emptyMap<String, Any>())) return false
        if ((_localMemoryExtensions ?: emptyMap<String, Any>()) != (other._localMemoryExtensions
                ?: emptyMap<String, Any>())
        ) return false
        if (_localText != other._localText) return false
        if (_localCommitFailed != other._localCommitFailed) return false
        if (isLocalNewCreate != other.isLocalNewCreate) return false

        return true
    }

    companion object {
        const val UUID_PLACEHOLDER_PREFIX = "placeholder_"

        /**
         * String.format fills the single %s with one argument, yielding a table name that ends in
         * _block_table_v23.
         */
        const val DB_BLOCK_TABLE = "%s_block_table_v23"
    }

}
