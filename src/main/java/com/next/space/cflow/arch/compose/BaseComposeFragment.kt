/*
 * Hosts Jetpack Compose content in a fragment: onCreateView builds a ComposeView that renders the
 * subclass's composeContent inside AppComposeWrapper, so subclasses only supply the composable
 * body.
 */
package com.next.space.cflow.arch.compose

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import com.next.space.cflow.arch.fragment.BaseFragment

abstract class BaseComposeFragment : BaseFragment<Unit>() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = requireContext()
        return ComposeView(context).apply {
            setContent {
                // Provides lifecycle owner, page nav controller, window insets controller and app theme
                AppComposeWrapper {
                    composeContent()
                }
            }
            // Both dimensions wrap content, so the view sizes to what the composable draws rather
            // than filling its container.
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    /**
     * Runs inside the wrapper's composition, so it can rely on what the wrapper provides.
     */
    @Composable
    abstract fun composeContent()
}
