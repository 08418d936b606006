/*
 * Keeps the composable content of CooperationInviteByLinkPage as single shared lambda instances,
 * so the same objects are reused on every use. Three row labels each draw one line of text in the
 * 16px regular style. The first and last labels use text_color_1 and the middle one uses
 * text_color_6. pageContent shows the whole page.
 */
package com.next.space.cflow.editor.permission

import android.os.Bundle

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.next.space.cflow.arch.compose.colorResource
import com.next.space.cflow.resources.R
import com.next.space.kmmui.theme.AppTextStyle

internal object ComposableSingletons {
    internal object CooperationInviteByLinkPage {
        /**
         * Each label is a RowScope extension, so it can only be placed inside a Row-based slot.
         */
        internal val firstRowLabel: @Composable RowScope.() -> Unit = {
            Text(
                stringResource(R.string.cooperationinvitebylinkpage_1690787432088_1),
                color = colorResource(R.color.text_color_1),
                style = AppTextStyle.h5_16px_regular
            )
        }
        internal val middleRowLabel: @Composable RowScope.() -> Unit = {
            Text(
                stringResource(R.string.cooperationinvitebylinkpage_1690787432089_3),
                color = colorResource(R.color.text_color_6),
                style = AppTextStyle.h5_16px_regular
            )
        }
        internal val lastRowLabel: @Composable RowScope.() -> Unit = {
            Text(
                stringResource(R.string.cooperationinvitebylinkpage_1690787432089_4),
                color = colorResource(R.color.text_color_1),
                style = AppTextStyle.h5_16px_regular
            )
        }
        /**
         * A new page object is created and given an empty Bundle on each composition of this
         * lambda, so it receives no arguments.
         */
        internal val pageContent: @Composable () -> Unit = {
            CooperationInviteByLinkPage().content(Bundle())
        }
    }
}
