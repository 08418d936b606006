/*
 * Stores one workspace's member list as an ObjectBox entity: a unique workspace id plus a to-many
 * relation to member records. The key getter returns the assigned id when it is nonzero, else one
 * computed from the workspace id, so workspaceId must be set before getId runs on a fresh object.
 */
package com.next.space.cflow.user.model

import com.zenrorel.objectbox.toObjectBoxId
import io.objectbox.BoxStore
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Unique
import io.objectbox.relation.ToMany

@Entity
class WorkspaceMembersPO {
    /**
     * Not persisted; ObjectBox fills it when the object is attached or loaded, and the members
     * relation relies on it.
     */
    @Transient
    @JvmField
    var __boxStore: BoxStore? = null

    fun setId(id:Long){
        this.id=id
    }
    // falls back to an id derived from the workspace id when none is assigned
    fun getId():Long{
        return if (id==0L){
            workspaceId.toObjectBoxId()
        }else{
            id
        }
    }
    @Id
    private var id:Long = 0

    /**
     * The store rejects a second row with the same workspace id.
     */
    @Unique
    lateinit var workspaceId:String

    /**
     * A ToMany list, so records added here are written only when the owning object is put.
     */
    @JvmField
    var members:MutableList<WorkspaceMemberPO> = ToMany(this,WorkspaceMembersPO_.members)

    companion object{
        // Format pattern with a single %s slot.
        const val DB_MEMBERS_TABLE ="%s_members_table_v1"
    }
}
