package com.next.space.cflow.user.ui.compose

import androidx.compose.runtime.MutableState

import com.next.space.cflow.user.model.CreditBalanceStatistics

/**
 * Copies the current score into the state holder; a null holder makes the update a no-op.
 */
internal class UserCenterWidgetsCreditScoreUpdater(
    private val scoreState: MutableState<Int>?
) : suspend (CreditBalanceStatistics) -> Unit {
    override suspend fun invoke(statistics: CreditBalanceStatistics) {
        scoreState?.value = statistics.currentScore
    }
}
