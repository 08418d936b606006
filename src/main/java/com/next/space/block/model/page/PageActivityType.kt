package com.next.space.block.model.page

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 页面动态的类型
 */
enum class PageActivityType(val value: String) : Serializable {
    @SerializedName("page-created")
    PAGE_CREATED("page-created"),

    @SerializedName("page-deleted")
    PAGE_DELETED("page-deleted"),

    @SerializedName("page-restored")
    PAGE_RESTORED("page-restored"),

    @SerializedName("page-locked")
    PAGE_LOCKED("page-locked"),

    @SerializedName("page-unlocked")
    PAGE_UNLOCKED("page-unlocked"),

    @SerializedName("block-edited")
    BLOCK_EDITED("block-edited"),

    @SerializedName("commented")
    COMMENTED("commented"),

    @SerializedName("permissions-edited")
    PERMISSIONS_EDITED("permissions-edited"),

    @SerializedName("permission-restriction-created")
    PERMISSION_RESTRICTION_CREATED("permission-restriction-created"),

    @SerializedName("permission-restriction-deleted")
    PERMISSION_RESTRICTION_DELETED("permission-restriction-deleted"),

    @SerializedName("collection-view-edited")
    COLLECTION_VIEW_EDITED("collection-view-edited"),

    @SerializedName("collection-property-edited")
    COLLECTION_PROPERTY_EDITED("collection-property-edited");

    companion object {
        /**
         * value -> PageActivityType
         */
        val cacheEnums: Map<String, PageActivityType> by lazy {
            values().associateBy { it.value }
        }
    }
}
