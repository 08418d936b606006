/*
 * Wraps a list of GuestsDTO entries together with a RecordInfoDTO record map, with value equality
 * over both.
 */
package com.next.space.block.model.user

import com.next.space.block.model.RecordInfoDTO

import java.io.Serializable

class GuestsResultDTO : Serializable {

    var results: List<GuestsDTO>? = null
    var recordMap: RecordInfoDTO? = null

    /**
     * Takes the hash of the list, multiplies it by 31 and adds the record map hash; a null field
     * counts as 0.
     */
    override fun hashCode(): Int {
        var result = results?.hashCode() ?: 0
        result = 31 * result + (recordMap?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "GuestsResultDTO(result=$results, recordMap=$recordMap)"
    }

    /**
     * The results list compares element by element through GuestsDTO.equals, so order matters.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GuestsResultDTO) return false

        if (results != other.results) return false
        if (recordMap != other.recordMap) return false

        return true
    }

}
