/*
 * Shows a full-screen dialog that loads an image from a URL through Glide as a Bitmap and lets the
 * user pinch-zoom and pan it, reload it, or ask the caller to save it. The load runs inside
 * produceState, keyed on the url and a reload counter. Bumping the counter cancels the running
 * load, releases its Glide target and starts a new one. The resulting bitmap, a failure flag and
 * the zoom and pan state feed the preview box, which shows the image, an error text or a loading
 * text. Small private composables draw the pill actions, the fitted image and the status text.
 */
package com.next.space.cflow.editor.ui.aiagent.ui

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.bumptech.glide.Glide
import com.next.space.kmmui.common.LocalAppColors
import com.next.space.kmmui.theme.AppTextStyle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext

/**
 * The dialog closes through onDismiss on the platform dismiss request or on a tap on the dark
 * backdrop. downloading only changes the save pill's label and colour, and a tap still calls
 * onDownload while it is true.
 */
@Composable
fun AgentImageViewerDialog(
    name: String,
    url: String,
    onDownload: () -> Unit,
    downloading: Boolean = false,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    val colors = LocalAppColors.current
    // scale and offset have no remember keys, so zoom and pan carry over across reloads and url
    // changes for as long as this dialog stays composed.
    var scale by remember { mutableStateOf(1f) }
    var offset by remember { mutableStateOf(Offset.Zero) }
    // Keyed on url, so a new url starts the counter again from 0.
    var reloadIndex by remember(url) { mutableStateOf(0) }
    // A new reload index or url resets the failure flag and restarts loading.
    var failed by remember(reloadIndex, url) { mutableStateOf(false) }
    // produceState restarts whenever url or reloadIndex changes and cancels the previous producer
    // first. The initial value is null, so the loading text shows at first.
    val bitmap by produceState<Bitmap?>(null, url, reloadIndex) {
        // Clears any earlier bitmap so the box falls back to the loading text while the new
        // request runs.
        value = null
        val requests = Glide.with(context)
        // submit() returns a FutureTarget whose get() blocks until Glide delivers the bitmap or
        // fails.
        val target = requests.asBitmap().load(url).submit()
        try {
            // runInterruptible runs the blocking get() on the IO dispatcher and interrupts it if
            // this coroutine is cancelled, so a reload does not wait for the old request.
            // runCatching turns a load error into a Result instead of throwing.
            val result = runInterruptible(Dispatchers.IO) {
                runCatching {
                    target.get()
                }
            }
            // On failure value stays null and failed becomes true, which selects the error text
            // below.
            value = result.getOrNull()
            failed = result.isFailure
            // Holds the request until this load is replaced or the dialog closes.
            awaitCancellation()
        } finally {
            // Runs on any cancellation, whether from a reload, a url change or the dialog leaving
            // composition. It drops the bitmap from state before the target is cleared and handed
            // back to Glide.
            value = null
            requests.clear(target)
        }
    }
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        Box {
            Box(
                Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.96f))
                    .pointerInput(Unit) {
                        // Any tap that reaches the backdrop dismisses the dialog.
                        detectTapGestures { onDismiss() }
                    },
                contentAlignment = Alignment.Center
            ) {
                Box(
                    Modifier
                        .widthIn(max = 760.dp)
                        .padding(14.dp)
                        .pointerInput(Unit) {
                            // The empty tap detector consumes taps inside the content area, so
                            // they never reach the backdrop and dismiss the dialog.
                            detectTapGestures { }
                        }
                ) {
                    Column {
                        // Horizontal scrolling keeps the action pills reachable when the name is
                        // long.
                        Row(
                            Modifier
                                .fillMaxWidth()
                                .horizontalScroll(rememberScrollState())
                        ) {
                            // The name pill has no onClick, so it only shows the name.
                            AgentMessageAction(
                                text = name,
                                color = Color.White,
                                background = Color(0xFF007AFF).copy(alpha = 0.24f)
                            )
                            Spacer(Modifier.width(8.dp))
                            // Raising the counter re-keys both failed and produceState, so the
                            // flag resets and a fresh load starts.
                            AgentMessageAction(
                                text = "重新载入图片",
                                color = Color.White,
                                background = Color.White.copy(alpha = 0.18f),
                                onClick = { reloadIndex += 1 }
                            )
                            Spacer(Modifier.width(8.dp))
                            AgentMessageAction(
                                text = if (downloading) "保存中..." else "保存到本地",
                                color = if (downloading) colors.text_color_1.copy(alpha = 0.6f) else Color.White,
                                background = Color.White.copy(alpha = 0.18f),
                                onClick = onDownload
                            )
                        }
                        Spacer(Modifier.height(10.dp))
                        Box(
                            Modifier
                                .fillMaxWidth()
                                .height(560.dp)
                                .background(Color.Black.copy(alpha = 0.9f))
                                .border(1.dp, Color.White.copy(alpha = 0.22f), RoundedCornerShape(10.dp))
                                .pointerInput(Unit) {
                                    // Each gesture event multiplies scale by the zoom factor and
                                    // clamps the result to 0.5 to 5. For example, 4 × 1.5 = 6
                                    // becomes 5. The pan is added to offset with no bound.
                                    detectTransformGestures { _, pan, zoom, _ ->
                                        scale = (scale * zoom).coerceIn(0.5f, 5f)
                                        offset = Offset(offset.x + pan.x, offset.y + pan.y)
                                    }
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            // The delegated state is copied to a local so that the null check
                            // smart-casts it for the call below.
                            val imageBitmap = bitmap
                            // A loaded bitmap wins over the failure flag, and the loading text is
                            // shown only when neither applies.
                            when {
                                imageBitmap != null -> {
                                    AgentTranslatedImagePreview(
                                        image = imageBitmap,
                                        modifier = Modifier
                                            .fillMaxSize()
                                            .graphicsLayer {
                                                // The zoom and pan are applied in the graphics
                                                // layer, so only drawing changes and the box's
                                                // layout and size stay fixed.
                                                scaleX = scale
                                                scaleY = scale
                                                translationX = offset.x
                                                translationY = offset.y
                                            }
                                    )
                                }

                                failed -> {
                                    AgentMessageText("图片加载失败", color = Color.White)
                                }

                                else -> {
                                    AgentMessageText("图片加载中...", color = Color.White)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Pill-shaped label in the viewer's top row; with an onClick it is tappable, without one it only
 * shows text.
 */
@Composable
private fun AgentMessageAction(
    text: String,
    color: Color,
    background: Color,
    onClick: (() -> Unit)? = null
) {
    // clip comes before background so the fill gets rounded corners. clickable comes before
    // padding so the padding area also takes taps.
    Text(
        text = text,
        color = color,
        style = AppTextStyle.c5_12px_regular,
        maxLines = 1,
        modifier = Modifier
            .clip(RoundedCornerShape(6.dp))
            .background(background)
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(horizontal = 10.dp, vertical = 6.dp)
    )
}

/** The loaded bitmap fitted into its box; zoom and pan come from the caller's modifier. */
@Composable
private fun AgentTranslatedImagePreview(
    image: Bitmap,
    modifier: Modifier = Modifier
) {
    // ContentScale.Fit keeps the whole image visible at its aspect ratio inside the 560dp box
    // before any zoom is applied.
    Image(
        bitmap = image.asImageBitmap(),
        contentDescription = null,
        contentScale = ContentScale.Fit,
        modifier = modifier
    )
}

/** Status text shown in place of the image while it loads or after it failed. */
@Composable
private fun AgentMessageText(
    text: String,
    color: Color
) {
    // The style is a step larger than the pill labels so the status line stands out in the empty
    // box.
    Text(
        text = text,
        color = color,
        style = AppTextStyle.c3_14px_regular
    )
}
