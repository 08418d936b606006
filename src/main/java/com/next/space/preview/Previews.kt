/*
 * Wraps preview content in AppComposeWrapper after handing the application context to
 * ApplicationInitializer, which remember does only on first composition.
 */
package com.next.space.preview

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.next.space.cflow.arch.compose.AppComposeWrapper
import com.zenrorel.application.ApplicationInitializer

@Composable
fun previewWrapper(content: @Composable () -> Unit) {
    val context = LocalContext.current
    // Previews skip the normal app start-up, so register the application context once
    remember {
        val applicationContext = context.applicationContext
        ApplicationInitializer.setApplicationContext(applicationContext)
        // Returning context just gives remember a value to cache.
        context
    }
    AppComposeWrapper {
        content()
    }
}
