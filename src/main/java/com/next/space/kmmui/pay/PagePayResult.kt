/*
 * Shows a full-screen result page with a 48-size icon, a title, a message and a blue full-width
 * button that calls finishNavigation on the app navigator. The navigator and the color set are
 * both read from composition locals when the page composes.
 */
package com.next.space.kmmui.pay

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.next.space.kmmui.common.localAppColors
import com.next.space.kmmui.common.localAppNavigator
import com.next.space.kmmui.common.stringResource
import com.next.space.kmmui.theme.AppIconSize
import com.next.space.kmmui.theme.AppTextStyle
import com.next.space.kmmui.widget.AppTextButton
import com.next.space.kmmui.widget.AppTextButtonStyle
import next.space.kmm.resource.SharedRes

@Composable
fun PagePayResult(icon: Painter, title: String, msg: String) {
    // Read here, not inside onClick, because a composition local's current value can only be read
    // during composition.
    val navigator = localAppNavigator.current
    val colors = localAppColors.current

    // The safe-drawing insets come first, so the 16/12 dp padding adds to the space kept clear of
    // system bars and cutouts.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .windowInsetsPadding(WindowInsets.safeDrawing)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A null content description marks the icon as decorative, so the title text carries its
        // meaning for accessibility.
        Image(
            painter = icon,
            contentDescription = null,
            modifier = Modifier.then(AppIconSize.Icon48.sizeModifier()),
            contentScale = ContentScale.Fit
        )
        Text(
            text = title,
            color = colors.text_color_1,
            style = AppTextStyle.h2_20px_medium,
            modifier = Modifier.padding(top = 16.dp)
        )
        Text(
            text = msg,
            color = colors.text_color_1,
            style = AppTextStyle.c3_14px_regular,
            modifier = Modifier.padding(top = 16.dp)
        )
        // The label is a shared string resource; the vertical padding also spaces the button from
        // the message.
        AppTextButton(
            text = stringResource(SharedRes.strings.pagepayresult_1697810432179_0),
            onClick = {
                navigator.finishNavigation()
            },
            modifier = Modifier.fillMaxWidth().padding(vertical = 22.dp),
            style = AppTextButtonStyle.Blue
        )
    }
}
