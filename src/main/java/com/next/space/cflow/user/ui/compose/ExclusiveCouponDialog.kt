/*
 * Shows a sheet that lists plan coupons handed over in a Bundle, under a fixed title, with one
 * action button at the bottom. packExtras stores the coupon list under a private key, and content
 * reads it back from the same key, falling back to an empty list. Each coupon becomes a
 * CouponItem: an amount block on the left and name, description and comment text to its right.
 * These sit inside a CouponItemContainer, whose ticket background is picked by the coupon's show
 * type. The button's click handler and label come from ExclusiveCouponDialogPayClick and
 * ExclusiveCouponDialogButtonText, which are built from values read during composition.
 */
package com.next.space.cflow.user.ui.compose

import android.os.Bundle
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeContentPadding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import com.google.accompanist.drawablepainter.rememberDrawablePainter
import com.next.space.block.model.user.pay.CouponShowType
import com.next.space.block.model.user.pay.PlanCouponDto
import com.next.space.cflow.arch.compose.IComposePage
import com.next.space.cflow.arch.compose.colorResource
import com.next.space.cflow.arch.compose.LocalLifecycleOwnerApp
import com.next.space.cflow.arch.compose.LocalPageNavController
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.ui.widget.getAmount
import com.next.space.cflow.user.ui.widget.getCommentText
import com.next.space.cflow.user.ui.widget.getPrefix
import com.next.space.cflow.user.ui.widget.getSuffix
import com.next.space.kmm.widget.RoundedTopCenterRectangle
import com.next.space.kmmui.theme.AppTextStyle
import com.next.space.kmmui.widget.AppButton
import com.next.space.kmmui.widget.AppButtonStyle
import com.next.space.kmmui.widget.AppTextButtonStyle
import com.next.space.kmmui.widget.appButtonContentPaddingDefault
import com.next.space.kmmui.widget.shapeRoundCorner6
import com.next.space.preview.previewWrapper

class ExclusiveCouponDialog : IComposePage {
    companion object {
        /**
         * Shared by packExtras and content; if it changes in only one of them, the sheet opens
         * with no coupons.
         */
        private const val ARGS_LIST = "args_list"

        /**
         * putParcelableArrayList needs an ArrayList, so an ArrayList is passed as is and any other
         * list, e.g. listOf(a, b), is copied into a new one; an empty list gives a sheet with no
         * coupon rows.
         */
        fun packExtras(list: List<PlanCouponDto>): Bundle {
            return Bundle().also {
                it.putParcelableArrayList(ARGS_LIST, if(list is ArrayList<PlanCouponDto>) list else ArrayList(list))
            }
        }
    }

    @Composable
    override fun content(extras: Bundle?) {
        // Null extras or a missing key give an empty list, so the title and button still render.
        val list = extras?.getParcelableArrayList<PlanCouponDto>(ARGS_LIST) ?: arrayListOf()

        val textColor1 = colorResource(id = R.color.text_color_1)
        val title = "🧧 恭喜你！获得专属优惠"
        // CompositionLocals can only be read during composition, so the owner and controller are
        // captured here for the click handler, which runs later outside composition.
        val lifecycleOwner = LocalLifecycleOwnerApp.current
        val navController = LocalPageNavController.current

        Column(
            modifier = Modifier
                .safeContentPadding()
                .fillMaxWidth()
                .padding(start = 16.dp, end = 16.dp, bottom = 12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            RoundedTopCenterRectangle()

            Text(
                text = title,
                color = textColor1,
                style = AppTextStyle.c2_16px_medium,
            )

            Spacer(modifier = Modifier.height(24.dp))

            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // Rows are composed eagerly, in list order, 16dp apart; there is no lazy list, so
                // every coupon is laid out at once.
                for (dto in list) {
                    CouponItem(dto)
                }
            }

            Spacer(modifier = Modifier.height(24.dp))

            AppButton(
                onClick = ExclusiveCouponDialogPayClick(lifecycleOwner, navController),
                modifier = Modifier.fillMaxWidth(),
                color = AppTextButtonStyle.Blue.bgColor,
                enabled = true,
                style = AppButtonStyle.Normal,
                cornerRadius = 6.dp,
                height = 40.dp,
                contentPadding = appButtonContentPaddingDefault,
                content = ExclusiveCouponDialogButtonText(
                    style = AppButtonStyle.Normal,
                    textButtonStyle = AppTextButtonStyle.Blue,
                    text = AnnotatedString("立即使用"),
                    textStyle = AppTextStyle.h5_16px_regular,
                ),
            )
        }
    }

    @Composable
    private fun CouponItem(dto: PlanCouponDto) {
        val textColor1 = colorResource(id = R.color.text_color_1)
        val textColor4 = colorResource(id = R.color.text_color_4)
        val amountPrefix = dto.getPrefix()
        // Trimming makes a whitespace-only suffix count as empty, so its Text is skipped; the
        // prefix is not trimmed, so a blank prefix still renders.
        val amountSuffix = dto.getSuffix().trim()

        CouponItemContainer(dto.showType) {
            // Offset moves the amount block 16dp right without changing its measured size; it is
            // centred vertically in the 100dp box.
            Row(
                modifier = Modifier
                    .offset(x = 16.dp)
                    .align(Alignment.CenterStart),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (amountPrefix.isNotEmpty()) {
                    Text(
                        text = amountPrefix,
                        color = textColor1,
                        style = AppTextStyle.h4_16px_medium,
                    )
                }

                Text(
                    text = dto.getAmount(),
                    color = textColor1,
                    style = AppTextStyle.h0_30px_semibold,
                )

                if (amountSuffix.isNotEmpty()) {
                    Text(
                        text = amountSuffix,
                        color = textColor1,
                        style = AppTextStyle.h4_16px_medium,
                    )
                }
            }

            // The 93dp start inset is fixed and does not depend on how wide the amount Row turns
            // out to be.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 93.dp, end = 16.dp)
                    .align(Alignment.CenterStart),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // A null name or description still yields an empty Text, which keeps its slot in
                // the 8dp spacing.
                Text(
                    text = dto.name ?: "",
                    color = textColor1,
                    style = AppTextStyle.c2_16px_medium,
                )

                Text(
                    text = dto.description ?: "",
                    color = textColor4,
                    style = AppTextStyle.c5_12px_regular,
                )

                Text(
                    text = dto.getCommentText(),
                    color = textColor4,
                    style = AppTextStyle.c6_12px_medium,
                )
            }
        }
    }

    @Composable
    private fun CouponItemContainer(
        type: CouponShowType?,
        content: @Composable BoxScope.() -> Unit,
    ) {
        // Three show types have their own ticket colour; null and every other type fall back to
        // the green ticket.
        val drawableResId = when(type) {
            CouponShowType.integralRecord -> R.drawable.ic_ticket_orange
            CouponShowType.education -> R.drawable.ic_ticket_pink
            CouponShowType.limitTime -> R.drawable.ic_ticket_blue
            else -> R.drawable.ic_ticket_green
        }
        val context = LocalContext.current
        // The drawable is resolved against the current theme, so any theme attributes it uses
        // follow the context.
        val painter = rememberDrawablePainter(context.resources.getDrawable(drawableResId, context.theme))

        // Height is fixed at 100dp and FillBounds stretches the ticket image to the whole box,
        // ignoring its aspect ratio; the border is drawn over the painted image.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(100.dp)
                .border(1.dp, color = colorResource(id = R.color.divider_color_1), shape = shapeRoundCorner6)
                .paint(painter, contentScale = ContentScale.FillBounds),
            contentAlignment = Alignment.TopStart,
        ) {
            // Content runs in BoxScope, which is what lets CouponItem call
            // align(Alignment.CenterStart) on its children.
            content()
        }
    }
}

/**
 * Null extras make this preview show only the title and the button.
 */
@Composable
private fun preview() = previewWrapper {
    ExclusiveCouponDialog().content(null)
}
