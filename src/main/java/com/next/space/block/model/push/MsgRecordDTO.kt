/*
 * Record info extended with notifications keyed by string, with equals and hashCode covering both
 * the inherited state and the map.
 */
package com.next.space.block.model.push

import com.next.space.block.model.RecordInfoDTO

class MsgRecordDTO : RecordInfoDTO() {
    var notifications: Map<String, MsgDTO>? = null

    override fun hashCode(): Int {

        var result = super.hashCode()
        // A null map hashes as 0; the 31 multiplier mixes it with the parent hash.
        result = result * 31 + (notifications?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is MsgRecordDTO) {
            return false
        }
        if (!super.equals(other)) {
            return false
        }
        if (notifications != other.notifications) {
            return false
        }
        return true
    }
}
