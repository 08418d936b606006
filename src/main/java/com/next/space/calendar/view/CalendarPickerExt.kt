/*
 * Builds and styles bottom-sheet pickers from the pickerview library. showCalendarPickerDialog
 * sets up a TimePickerBuilder, applies the builder-level style (skin colors, text sizes, a year
 * range, cyclic wheels and dialog mode), builds the picker, then applies the view-level style that
 * sizes and places the dialog window before showing it. The builder style must run before build()
 * because it fills the options the picker is created from. The BasePickerView style needs the
 * built dialog. The OptionsPickerBuilder variant shares the sizes and most colors but uses a
 * different submit color and sets no date range.
 */
package com.next.space.calendar.view

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.configure.PickerOptions
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.BasePickerView
import com.next.space.cflow.arch.skin.getDefaultSkinContext
import com.next.space.cflow.arch.utils.isPad
import com.next.space.cflow.resources.R
import com.zenrorel.utils.ScreenUtils
import com.zenrorel.utils.getDp
import com.zenrorel.view.round.CornerUtil

import java.util.Calendar

import skin.support.content.res.SkinCompatResources

fun Context.showCalendarPickerDialog(
    title: String,
    initCalendar: Calendar = Calendar.getInstance(),
    calendarPickerType: CalendarPickerType,
    listener: OnTimeSelectListener,
    onDismiss: (() -> Unit)
) {
    val timePicker =
        TimePickerBuilder(this, listener)  //日期选择器对象
            .setDate(initCalendar)
            .setTitleText(title)
            .applyCommonPickerStyle()
            .setType(calendarPickerType.toBooleanArray())  //分别表示"年","月","日","时","分","秒",被设置为false的值不会被显示
            .build()
    // Runs after build() so the dialog and its container exist; it only takes effect because the
    // builder style turned on dialog mode with isDialog(true).
    timePicker.applyCommonPickerStyle()
    timePicker.setOnDismissListener {
        onDismiss.invoke()
    }
    timePicker.show()
}


fun TimePickerBuilder.applyCommonPickerStyle(): TimePickerBuilder {
    val context = getDefaultSkinContext()
    // Reflection reaches the builder's private options field; if the field is missing or
    // inaccessible the exception is swallowed, and if it isn't PickerOptions the as? cast yields
    // null, so only cyclic scrolling is lost while the rest of the styling still applies.
    try {
        // enable cyclic scrolling through the builder's private options
        TimePickerBuilder::class.java.getDeclaredField("mPickerOptions")
            .apply {
                this.isAccessible = true
            }
            .get(this)
            .let {
                it as? PickerOptions
            }
            ?.apply {
                this.cyclic = true
            }
    } catch (e: Exception) {
    }
    // Colors are read through SkinCompatResources from the default skin context, so they match
    // whichever skin is active when the builder is styled.
    return this.setCancelColor(
        SkinCompatResources.getColor(
            context,
            R.color.text_color_1
        )
    )
        .setSubmitColor(
            SkinCompatResources.getColor(
                context,
                R.color.main_color_B1
            )
        )
        .setTitleColor(
            SkinCompatResources.getColor(
                context,
                R.color.text_color_1
            )
        )
        .setRangDate(
            Calendar.getInstance().apply {
                // Only the year is changed, so the lower bound keeps today's month, day and time
                // of day, set in year 1.
                this.set(Calendar.YEAR, 1)
            },
            Calendar.getInstance().apply {
                // The upper bound is likewise today's month, day and time of day, set in year
                // 2100.
                this.set(Calendar.YEAR, 2100)
            })
        .setTextColorCenter(
            SkinCompatResources.getColor(
                context,
                R.color.text_color_1
            )
        )
        .setTextColorOut(
            SkinCompatResources.getColor(
                context,
                R.color.text_color_5
            )
        )
        .setTitleBgColor(
            SkinCompatResources.getColor(
                context,
                R.color.main_color_w4
            )
        )
        .setBgColor(
            SkinCompatResources.getColor(
                context,
                R.color.main_color_w4
            )
        )
        .setTitleSize(16)
        .setSubCalSize(15)
        .setContentTextSize(15)
        .isDialog(true)
        .setItemVisibleCount(5)
        .setLineSpacingMultiplier(2.0f)
        .isAlphaGradient(true)
}

/**
 * Uses main_color_w4 for both the title bar and the body background, and blue_text_color for the
 * submit button; unlike the time picker style it sets no range and no cyclic option.
 */
fun OptionsPickerBuilder.applyCommonPickerStyle(): OptionsPickerBuilder {
    val context = getDefaultSkinContext()
    val mainColor = SkinCompatResources.getColor(
        context,
        R.color.main_color_w4
    )
    val textColor = SkinCompatResources.getColor(
        context,
        R.color.text_color_1
    )
    return this.setCancelColor(
        SkinCompatResources.getColor(
            context,
            R.color.text_color_1
        )
    )
        .setSubmitColor(
            SkinCompatResources.getColor(
                context,
                R.color.blue_text_color
            )
        )
        .setTitleBgColor(mainColor)
        .setTitleColor(textColor)
        .setBgColor(mainColor)
        .setTitleSize(16)
        .setSubCalSize(15)
        .setContentTextSize(15)
        .isDialog(true)
        .setItemVisibleCount(5)
        .setLineSpacingMultiplier(2.0f)
        .isAlphaGradient(true)
}

/**
 * Does nothing unless the picker is in dialog mode, since it only reshapes the dialog window.
 */
fun BasePickerView.applyCommonPickerStyle() {
    if (this.isDialog()) {
        val dialog = this.getDialog()

        val screenWidth = ScreenUtils.getScreenWidth()

        // On tablets the width is 375 dp capped at the screen width, e.g. if getDp(375) gives 750
        // px on a 700 px wide screen the result is 700; on phones it is MATCH_PARENT.
        val contentViewWidth = if (isPad()) {
            getDp(375).coerceAtMost(screenWidth)
        } else {
            ViewGroup.LayoutParams.MATCH_PARENT
        }
        val layoutParams = FrameLayout.LayoutParams(
            contentViewWidth,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM
        )
        // Zero side margins keep the container exactly contentViewWidth wide, pinned to the
        // bottom.
        layoutParams.leftMargin = 0
        layoutParams.rightMargin = 0
        this.dialogContainerLayout.layoutParams = layoutParams
        // Rounds the corners of the window's decor view by 10 dp.
        dialog.window?.let {
            //背景圆角
            CornerUtil.clipViewRadius(
                it.decorView, getDp(10).toFloat()
            )
        }
        dialog.window?.let { window ->
            val layoutParams = window.attributes
            // The window gets the same width as its container, so on tablets it doesn't stretch
            // past the content.
            layoutParams.width = contentViewWidth
            window.attributes = layoutParams
            // Sets the platform flag that inverts how the window's focusability relates to the
            // input method.
            window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            //修改动画样式
            window.setWindowAnimations(com.bigkoo.pickerview.R.style.picker_view_slide_anim)
            //改成Bottom,底部显示
            window.setGravity(Gravity.BOTTOM)
            // A light dim of 0.2 keeps the screen behind the sheet visible.
            window.setDimAmount(0.2f)
        }
    }
}
