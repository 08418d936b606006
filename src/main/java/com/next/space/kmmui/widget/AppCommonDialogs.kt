/*
 * Renders dialog bodies as a rounded card. AppInfoDialog reads the navigator from
 * LocalAppNavigator and builds one full-width text button that calls finishNavigation, then passes
 * it to AppCommonDialog. AppCommonDialog stacks optional content, a title, optional tip text and
 * each button slot in a horizontally centered column, with colors taken from LocalAppColors.
 */
package com.next.space.kmmui.widget

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.next.space.kmmui.common.LocalAppColors
import com.next.space.kmmui.common.LocalAppNavigator
import com.next.space.kmmui.theme.AppTextStyle
import com.next.space.kmmui.theme.noPadding

@Composable
fun AppInfoDialog(
    content: (@Composable () -> Unit)? = null,
    title: String,
    text: String? = null,
    buttonText: String
) {
    // The navigator is read here during composition so the onClick lambda can capture it, because
    // composition locals cannot be read inside a click callback.
    val appNavigator = LocalAppNavigator.current

    // The arguments are passed by position, and the trailing lambda becomes the only vararg
    // element, so exactly one button row follows.
    AppCommonDialog(
        content, title, text, {
            //取消按钮
            AppTextButton(
                text = buttonText,
                modifier = Modifier.fillMaxWidth(),
                onClick = { appNavigator.finishNavigation() },
            )
        }
    )
}

@Composable
private fun AppCommonDialog(
    content: (@Composable () -> Unit)? = null,
    title: String,
    text: String? = null,
    vararg functions: @Composable () -> Unit,
) {
    val appColors = LocalAppColors.current
    Card(
        shape = ShapeRoundCorner10,
        backgroundColor = appColors.main_color_w5,
    ) {

        Column(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            //content
            content?.invoke()

            //title
            Text(
                title,
                color = appColors.text_color_1,
                style = AppTextStyle.h2_20px_medium.noPadding,
                modifier = Modifier.padding(top = 16.dp)
            )

            //tips
            if (text != null) {
                // When text is null this whole row, including its 16dp top gap, is left out, so
                // the buttons sit directly under the title.
                Text(
                    text,
                    color = appColors.text_color_4,
                    style = AppTextStyle.c3_14px_regular,
                    modifier = Modifier.padding(top = 16.dp)
                )
            }
            //function
            functions.forEach { it ->
                Spacer(modifier = Modifier.height(20.dp))
                // Each slot gets its own 20dp spacer above it. With zero slots nothing follows the
                // text, and with two slots each is separated by 20dp.
                it()
            }
        }
    }

}
