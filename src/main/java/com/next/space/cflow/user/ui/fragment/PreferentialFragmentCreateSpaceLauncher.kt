package com.next.space.cflow.user.ui.fragment

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.next.space.cflow.user.provider.UserProvider
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body that opens space creation for the given activity.
 */
internal class PreferentialFragmentCreateSpaceLauncher(private val activity: Activity) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The cast throws if the activity is not a FragmentActivity.
        UserProvider.getInstance()
            .createSpace(((activity as FragmentActivity).supportFragmentManager))
    }
}
