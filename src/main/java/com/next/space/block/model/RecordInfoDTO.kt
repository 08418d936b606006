/*
 * Holds one response's records as maps keyed by id: spaces, space views, blocks, users, collection
 * views, activities, discussions and roles. Any map may be null. Every map except activities is
 * declared as a LinkedHashMap, so those keep their entries in insertion order. Equality and
 * hashing cover all eight maps.
 */
package com.next.space.block.model

import com.next.space.block.model.page.PageActivityDTO
import com.next.space.block.model.table.CollectionViewDTO
import java.io.Serializable

open class RecordInfoDTO: Serializable {
    var spaces: LinkedHashMap<String,BlockDTO>? = null
    var spaceViews: LinkedHashMap<String, SpaceViewDTO>?=null
    var blocks: LinkedHashMap<String, BlockDTO>?=null
    var users: LinkedHashMap<String, UserDTO>? = null
    var collectionViews: LinkedHashMap<String, CollectionViewDTO>? = null

    var activities: Map<String, PageActivityDTO>? = null

    var discussions:LinkedHashMap<String, DiscussionDTO>? = null

    var roles:LinkedHashMap<String, PermissionDTO.PermissionRole>?= null

    /**
     * Prints only the first five maps; activities, discussions and roles are not shown.
     */
    override fun toString(): String {
        return "RecordInfoDTO(spaces=$spaces, spaceViews=$spaceViews, blocks=$blocks, users=$users, collectionViews=$collectionViews)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes means an instance of a subclass of this open class never
        // equals a plain RecordInfoDTO, even when every map matches.
        if (javaClass != other?.javaClass) return false

        other as RecordInfoDTO

        if (spaces != other.spaces) return false
        if (spaceViews != other.spaceViews) return false
        if (blocks != other.blocks) return false
        if (users != other.users) return false
        if (collectionViews != other.collectionViews) return false
        if (activities != other.activities) return false
        if (discussions != other.discussions) return false
        if (roles != other.roles) return false

        return true
    }

    override fun hashCode(): Int {
        // A null map counts as 0. Two instances with all maps null therefore both hash to 0 and
        // are also equal, which keeps this consistent with equals.
        var result = spaces?.hashCode() ?: 0
        result = 31 * result + (spaceViews?.hashCode() ?: 0)
        result = 31 * result + (blocks?.hashCode() ?: 0)
        result = 31 * result + (users?.hashCode() ?: 0)
        result = 31 * result + (collectionViews?.hashCode() ?: 0)
        result = 31 * result + (activities?.hashCode() ?: 0)
        result = 31 * result + (discussions?.hashCode() ?: 0)
        result = 31 * result + (roles?.hashCode() ?: 0)
        return result
    }
}
