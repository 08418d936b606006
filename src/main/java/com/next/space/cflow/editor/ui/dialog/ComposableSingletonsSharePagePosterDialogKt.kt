/*
 * Provides one composable lambda that draws the 20dp message drawable without a content
 * description. Because it is a val on an object, every caller gets the same lambda instance
 * instead of a new one.
 */
package com.next.space.cflow.editor.ui.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.next.space.cflow.resources.R

internal object ComposableSingletonsSharePagePosterDialogKt {
  /**
   * 20dp message icon; the String argument is not used.
   */
  val messageIcon: @Composable (String) -> Unit =
      { _: String ->
          Image(painterResource(R.drawable.ic_bar_message_20), null, Modifier.size(20.dp))
      }
}
