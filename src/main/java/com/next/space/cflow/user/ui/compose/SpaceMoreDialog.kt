package com.next.space.cflow.user.ui.compose

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.next.space.cflow.arch.activity.hostActivity
import com.next.space.cflow.arch.compose.IComposePage
import com.next.space.cflow.arch.compose.LocalLifecycleOwnerApp
import com.next.space.cflow.arch.compose.colorResource
import com.next.space.cflow.arch.compose.local.LocalPageNavController
import com.next.space.cflow.arch.compose.widget.SettingCard
import com.next.space.cflow.resources.R
import com.next.space.preview.previewWrapper

/**
 * The "more" sheet of a space: space settings, inviting members, the recycle bin, account and
 * preferences, and help. Every entry closes the sheet before opening its target (see dismiss).
 * onDismissed runs each time an entry closes the sheet.
 */
class SpaceMoreDialog(private val onDismissed: () -> Unit = {}) : IComposePage {

    @Composable
    override fun content(extra: Bundle?) {
        val lifecycleOwner = LocalLifecycleOwnerApp.current
        val iconTint: Color = colorResource(id = R.color.text_color_1)
        SettingCard(content = SpaceMoreDialogMainEntries(this, lifecycleOwner, iconTint))
    }

    /**
     * Closes the sheet that hosts this page, then runs action with the fragment manager of the
     * activity below it, so the next screen is not stacked on the closing sheet. Nothing is
     * opened when the host is no FragmentActivity.
     */
    fun dismiss(lifecycleOwner: LifecycleOwner, action: (FragmentManager) -> Unit) {
        val activity = lifecycleOwner.hostActivity as? FragmentActivity
        LocalPageNavController(lifecycleOwner).finishNavigation()
        onDismissed()
        activity?.let { action(it.supportFragmentManager) }
    }
}

@Composable
private fun preview() = previewWrapper {
    // The callback is an empty lambda, so the preview's action does nothing.
    SpaceMoreDialog {}
}
