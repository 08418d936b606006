/*
 * Shows an info dialog through the shared AppInfoDialog, with a fixed happy-emoji image as its
 * leading content and three localized strings from the shared resources passed positionally in
 * this order.
 */
package com.next.space.kmmui.ai

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import com.next.space.kmmui.theme.AppIconSize
import com.next.space.kmmui.widget.AppInfoDialog
import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource
import next.space.kmm.resource.SharedRes

@Composable
fun AiRewardInfoDialog() {
    AppInfoDialog(
        {
            // The image has a null content description, takes its size from the Icon48 modifier,
            // and is scaled with Fit so it stays whole inside that box.
            Image(
                painterResource(SharedRes.images.ic_emoji_happy), null,
                modifier = Modifier.then(AppIconSize.Icon48.sizeModifier()),
                contentScale = ContentScale.Fit,
            )
        },
        stringResource(SharedRes.strings.airewordinfodialog_1700491382272_0),
        stringResource(SharedRes.strings.airewordinfodialog_1700491382275_1),
        stringResource(SharedRes.strings.pagepayresult_1697810432179_0),
    )
}
