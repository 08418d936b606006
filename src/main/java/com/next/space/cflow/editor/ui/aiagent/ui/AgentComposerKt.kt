/*
 * Draws one upload as a rounded chip: a 32dp preview, an optional progress spinner, the file name
 * over a localized status line, and action icons on the right. The preview and the trailing
 * actions both branch on the item, the preview on its type and the actions on its status string.
 * The chip only forwards onRetry and onClose to its icons and keeps no state of its own, so the
 * caller must hand in a new item to change what is shown.
 */
package com.next.space.cflow.editor.ui.aiagent.ui

import android.net.Uri
import android.widget.ImageView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.bumptech.glide.Glide
import com.next.space.cflow.editor.ui.aiagent.model.AgentUploadItem
import com.next.space.cflow.resources.R
import com.next.space.kmmui.common.LocalAppColors
import com.next.space.kmmui.theme.AppTextStyle

@Composable
internal fun UploadChip(
    item: AgentUploadItem,
    onRetry: () -> Unit,
    onClose: () -> Unit,
) {
    // Chip background, text and error colors all come from this theme holder, read once per
    // composition.
    val c = LocalAppColors.current
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(8.dp))
            .background(c.btn_color_2)
            .padding(horizontal = 8.dp, vertical = 5.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Images and videos show a frame loaded by Glide; other files show a generic thumbnail.
        if (item.isImage || item.contentType.startsWith("video/")) {
            // The factory creates the ImageView once, and update starts the Glide load into it, so
            // a new uri reuses the same view.
            AndroidView(
                factory = {
                    ImageView(it).apply {
                        // CENTER_CROP fills the 32dp square, cropping a wide or tall source rather
                        // than letting it letterbox.
                        scaleType = ImageView.ScaleType.CENTER_CROP
                    }
                },
                modifier = Modifier
                    .size(32.dp)
                    .clip(RoundedCornerShape(6.dp)),
                update = { view ->
                    Glide.with(view)
                        .load(Uri.parse(item.uri))
                        .into(view)
                },
            )
        } else {
            AgentAttachmentThumbnail(
                item = item,
            )
        }
        Spacer(Modifier.width(6.dp))
        // A spinner appears only for these three in-progress states; "ready", "error" and any
        // other string show none.
        if (item.status in setOf(
                "queued",
                "uploading",
                "verifying"
            )
        ) {
            CircularProgressIndicator(
                modifier = Modifier.size(12.dp),
                strokeWidth = 1.5.dp,
            )
            // This gap exists only alongside the spinner, so without it the name sits 6dp from the
            // preview.
            Spacer(Modifier.width(4.dp))
        }
        Column {
            Text(
                text = item.name,
                style = AppTextStyle.c5_12px_regular,
                color = c.text_color_1,
                maxLines = 1,
            )
            // Any status outside the four listed, "error" included, shows the error text. Only the
            // exact string "error" is drawn in the red color, so an unknown status such as
            // "failed" shows error text in the neutral text_color_4.
            Text(
                text = stringResource(
                    when (item.status) {
                        "queued" -> R.string.agent_upload_queued
                        "uploading" -> R.string.agent_upload_uploading
                        "verifying" -> R.string.agent_upload_verifying
                        "ready" -> R.string.agent_upload_ready
                        else -> R.string.agent_upload_error
                    }
                ),
                style = AppTextStyle.c5_12px_regular,
                color = if (item.status == "error") c.main_color_R1
                else c.text_color_4,
            )
        }
        Spacer(Modifier.width(6.dp))
        // Retry appears only for "error"; "queued", "uploading" and "verifying" offer only close.
        if (item.status == "error") {
            // At 28dp, retry is larger than the 24dp close icon next to it.
            AgentIconAction(
                iconRes = R.drawable.ic_agent_composer_retry,
                contentDescription = stringResource(R.string.agent_retry),
                tint = c.text_color_4,
                onClick = onRetry,
                modifier = Modifier.size(28.dp),
            )
            Spacer(Modifier.width(8.dp))
        }
        // Close is shown for every status, so an upload can be dismissed at any stage through
        // onClose.
        AgentIconAction(
            iconRes = R.drawable.ic_close_black_24px,
            contentDescription = stringResource(R.string.agent_close),
            onClick = onClose,
            modifier = Modifier.size(24.dp),
        )
    }
}

/**
 * Thumbnail for an upload that is neither image nor video: the file-type icon for the name's
 * extension on a 32dp rounded square, the size of the Glide frame it stands in for.
 */
@Composable
private fun AgentAttachmentThumbnail(
    item: AgentUploadItem,
) {
    // The bg_color_1 fill sets the icon tile apart from the chip's btn_color_2 background.
    Box(
        modifier = Modifier
            .size(32.dp)
            .clip(RoundedCornerShape(6.dp))
            .background(LocalAppColors.current.bg_color_1),
        contentAlignment = Alignment.Center,
    ) {
        // contentAlignment centers this glyph of size 20 inside the 32dp tile.
        AgentGlyphIcon(
            resId = agentFileIcon(item.name),
            size = 20,
        )
    }
}
