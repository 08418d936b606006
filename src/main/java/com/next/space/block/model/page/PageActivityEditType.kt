package com.next.space.block.model.page

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 页面动态中一条编辑的类型
 */
enum class PageActivityEditType(val value: String) : Serializable {
    @SerializedName("block-created")
    BLOCK_CREATED("block-created"),

    @SerializedName("block-changed")
    BLOCK_CHANGED("block-changed"),

    @SerializedName("block-deleted")
    BLOCK_DELETED("block-deleted"),

    @SerializedName("page-deleted")
    PAGE_DELETED("page-deleted"),

    @SerializedName("comment-created")
    COMMENT_CREATED("comment-created"),

    @SerializedName("comment-changed")
    COMMENT_CHANGED("comment-changed"),

    @SerializedName("comment-deleted")
    COMMENT_DELETED("comment-deleted"),

    @SerializedName("permission-created")
    PERMISSION_CREATED("permission-created"),

    @SerializedName("permission-changed")
    PERMISSION_CHANGED("permission-changed"),

    @SerializedName("permission-deleted")
    PERMISSION_DELETED("permission-deleted"),

    @SerializedName("permission-restriction-created")
    PERMISSION_RESTRICTION_CREATED("permission-restriction-created"),

    @SerializedName("permission-restriction-deleted")
    PERMISSION_RESTRICTION_DELETED("permission-restriction-deleted"),

    @SerializedName("collection-view-created")
    COLLECTION_VIEW_CREATED("collection-view-created"),

    @SerializedName("collection-view-changed")
    COLLECTION_VIEW_CHANGED("collection-view-changed"),

    @SerializedName("collection-view-deleted")
    COLLECTION_VIEW_DELETED("collection-view-deleted"),

    @SerializedName("collection-property-created")
    COLLECTION_PROPERTY_CREATED("collection-property-created"),

    @SerializedName("collection-property-deleted")
    COLLECTION_PROPERTY_DELETED("collection-property-deleted");

    companion object {
        /**
         * value -> PageActivityEditType
         */
        val cacheEnums: Map<String, PageActivityEditType> by lazy {
            values().associateBy { it.value }
        }
    }
}
