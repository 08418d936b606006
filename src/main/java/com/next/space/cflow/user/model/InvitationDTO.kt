/*
 * Carries one invitation as nullable fields, with equality and hashing defined by the values of
 * all six fields.
 */
package com.next.space.cflow.user.model

import java.io.Serializable

class InvitationDTO: Serializable {
    /**
     * uuid, spaceId and inviterId have private setters that nothing in this class calls, so
     * outside code can only read them.
     */
    var uuid: String? = null
        private set
    var spaceId: String? = null
        private set
    var inviterId: String? = null
        private set
    var status: Int? = null
    var createdAt: Long? = null
    var expirationAt: Long? = null
    override fun toString(): String {
        return "InvitationDTO(uuid=$uuid, spaceId=$spaceId, inviterId=$inviterId, status=$status, createdAt=$createdAt, expirationAt=$expirationAt)"
    }

    /**
     * Folds the fields in declaration order as result = 31 * result + fieldHash, where null counts
     * as 0. If only status is set to 1, the steps give 0, 0, 0, 1, 31 and then 961.
     */
    override fun hashCode(): Int {
        var result = uuid?.hashCode() ?: 0
        result = 31 * result + (spaceId?.hashCode() ?: 0)
        result = 31 * result + (inviterId?.hashCode() ?: 0)
        result = 31 * result + (status ?: 0)
        result = 31 * result + (createdAt?.hashCode() ?: 0)
        result = 31 * result + (expirationAt?.hashCode() ?: 0)
        return result
    }

    /**
     * Compares the same six fields that hashCode uses, so equal objects always hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InvitationDTO) return false

        if (uuid != other.uuid) return false
        if (spaceId != other.spaceId) return false
        if (inviterId != other.inviterId) return false
        if (status != other.status) return false
        if (createdAt != other.createdAt) return false
        if (expirationAt != other.expirationAt) return false

        return true
    }


}
