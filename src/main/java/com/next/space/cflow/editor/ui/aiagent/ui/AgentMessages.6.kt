package com.next.space.cflow.editor.ui.aiagent.ui

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.next.space.kmmui.theme.AppColors
import com.next.space.kmmui.theme.AppTextStyle

/**
 * Zoom, pan, load result, failure flag and retry counter are all hoisted state owned by the
 * caller; this content only reads them and writes scale, offset and retryCount.
 */
@Composable
private fun AgentImageViewerDialogContent(
    colors: AppColors,
    imageSrc: String,
    onDismiss: () -> Unit,
    title: String,
    onDownload: () -> Unit,
    isDownloading: Boolean,
    scale: MutableState<Float>,
    offset: MutableState<Offset>,
    loadedBitmap: State<Bitmap?>,
    loadFailed: MutableState<Boolean>,
    retryCount: MutableState<Int>,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.bg_color_6)
    ) {
        // Top area: close button + title + download button
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 4.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            AgentIconAction(
                drawableRes = com.next.space.cflow.resources.R.drawable.ic_close_black_24px,
                contentDescription = stringResource(com.next.space.cflow.resources.R.string.agent_close),
                tint = colors.text_color_1,
                onClick = onDismiss,
            )
            // Weight 1 lets the title take the space left between the two actions, held to one
            // line.
            Text(
                text = title,
                style = AppTextStyle.c2_14px_regular,
                color = colors.text_color_1,
                maxLines = 1,
                modifier = Modifier.weight(1f),
            )
            // The button is disabled while downloading and its label switches to the in-progress
            // string, so onDownload cannot fire again until isDownloading clears.
            TextButton(
                onClick = onDownload,
                enabled = !isDownloading
            ) {
                Text(
                    text = stringResource(
                        if (isDownloading) com.next.space.cflow.resources.R.string.agent_bg_downloading else com.next.space.cflow.resources.R.string.agent_image_download
                    ),
                    color = colors.text_color_1,
                )
            }
        }

        // Image preview area
        Box(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(imageSrc) {
                    // Scale stays within 0.5 to 5; two pinch steps of 3x from 1 give 3 then 9,
                    // which is held at 5. Pan only applies once scale is above 1, so a fitted or
                    // shrunk image cannot be moved.
                    detectTransformGestures { _, pan, zoom, _ ->
                        scale.value = (scale.value * zoom).coerceIn(0.5f, 5f)
                        // When zoomed in, translate by drag
                        if (scale.value > 1f) {
                            offset.value = offset.value + pan
                        }
                    }
                }
                .pointerInput(Unit) {
                    // The keyed transform detector handles pinch and two-finger pan, while this
                    // one handles one-finger drags. It is keyed on Unit, so unlike the transform
                    // block it does not restart when imageSrc changes.
                    detectDragGestures(
                        onDrag = { change, dragAmount ->
                            if (scale.value > 1f) {
                                // The drag is consumed only while zoomed in, so at scale 1 or
                                // below the gesture stays unconsumed for other handlers.
                                change.consume()
                                offset.value = offset.value + dragAmount
                            }
                        }
                    )
                },
            contentAlignment = Alignment.Center,
        ) {
            // A loaded bitmap takes priority over the failure flag, so the image shows even if
            // loadFailed is still true; the spinner appears only when there is no bitmap and no
            // failure.
            val bitmap = loadedBitmap.value
            if (bitmap != null) {
                // The graphics layer scales and translates after ContentScale.Fit layout, so
                // zooming does not change the measured size and the offset is in on-screen pixels.
                Image(
                    bitmap = bitmap.asImageBitmap(),
                    contentDescription = null,
                    contentScale = ContentScale.Fit,
                    modifier = Modifier
                        .fillMaxSize()
                        .graphicsLayer(
                            scaleX = scale.value,
                            scaleY = scale.value,
                            translationX = offset.value.x,
                            translationY = offset.value.y,
                        )
                )
            } else if (loadFailed.value) {
                // Error message with a retry action when the image cannot be loaded
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        text = stringResource(com.next.space.cflow.resources.R.string.agent_image_unavailable),
                        color = colors.text_color_1
                    )
                    Text(
                        text = stringResource(com.next.space.cflow.resources.R.string.agent_retry),
                        color = colors.text_color_1,
                        modifier = Modifier
                            .padding(12.dp)
                            .clickable { retryCount.value++ }
                    )
                }
            } else {
                CircularProgressIndicator(
                    color = colors.text_color_1,
                    strokeWidth = 2.dp,
                )
            }
        }
    }
}
