/*
 * Carries an account cancellation request: the captcha, the chosen reasons and a free-text reason,
 * compared field by field.
 */
package com.next.space.block.model.user

import java.io.Serializable

class CancelAccountReqDTO : Serializable {
    var captcha: String? = null
    var reasons: List<String>? = null
    var otherReason: String? = null

    override fun hashCode(): Int {
        var result = captcha?.hashCode() ?: 0
        result = 31 * result + (reasons?.hashCode() ?: 0)
        result = 31 * result + (otherReason?.hashCode() ?: 0)
        return result
    }

    /**
     * The reasons lists compare by List equality, so the same strings in the same order match
     * whatever the list class.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CancelAccountReqDTO) return false

        if (captcha != other.captcha) return false
        if (reasons != other.reasons) return false
        if (otherReason != other.otherReason) return false

        return true
    }

}
