package com.next.space.cflow.user.ui.fragment

import androidx.fragment.app.FragmentActivity
import com.next.space.block.model.user.pay.statistics.PayFrom
import com.next.space.cflow.user.provider.UserWidgetProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Opens the pay page with PayFrom.ACTIVITY after a short delay.
 */
internal class PreferentialFragmentDelayedPayPageOpener(private val noteActivity: FragmentActivity) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(500)
        // The result is ignored, so errors and disposal are not handled here.
        UserWidgetProvider.getInstance().jumpPayPage(noteActivity, "", PayFrom.ACTIVITY).subscribe()
    }
}
