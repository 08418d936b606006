package com.next.space.kmmui.pay

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.next.space.kmm.pay.PayContext

@Composable
fun getPayContext(spaceId: String): PayContext {
    val localContext: Context = LocalContext.current
    // Keyed only on spaceId, so a new PayContext is built when spaceId changes. A changed Context
    // alone does not rebuild it.
    return remember(spaceId) {
        PayContext(localContext, spaceId)
    }
}
