/*
 * Parcelable credit score statistics. Parcelize generates the parceling from all six constructor
 * properties, but equals and hashCode are written by hand below.
 */
package com.next.space.cflow.user.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 积分余额统计信息。
 */
@Parcelize
class CreditBalanceStatistics(
    val cumulativeScore: Int,
    val invitedScore: Int,
    val currentScore: Int,
    val invitedNum: Int,
    val todayScore: Int,
    val aboutToExpireScore:Int
) : Parcelable {
    /**
     * Equal when it is the same instance, or another CreditBalanceStatistics whose
     * cumulativeScore, invitedScore, currentScore, invitedNum and todayScore all match;
     * aboutToExpireScore is not compared.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CreditBalanceStatistics) return false
        if (cumulativeScore != other.cumulativeScore) return false
        if (invitedScore != other.invitedScore) return false
        if (currentScore != other.currentScore) return false
        if (invitedNum != other.invitedNum) return false
        if (todayScore != other.todayScore) return false
        return true
    }

    /**
     * Folds the same five fields with multiplier 31 and wraps on Int overflow; for example,
     * cumulativeScore 1 with the rest 0 gives 31^4 = 923521.
     */
    override fun hashCode(): Int {
        var result = cumulativeScore
        result = 31 * result + invitedScore
        result = 31 * result + currentScore
        result = 31 * result + invitedNum
        result = 31 * result + todayScore
        return result
    }

}
