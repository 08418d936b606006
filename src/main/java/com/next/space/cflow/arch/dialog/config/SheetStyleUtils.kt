/*
 * Sizes and styles a dialog window from a SheetStyle. Corner radius and dim come from whether the
 * style counts as a dialog style, and the usable height comes from the top activity's decor view
 * minus its system bars. Width and height are then chosen per style and per device, pad or phone.
 * When the height ends up WRAP_CONTENT and a fraction between 0 and 1 is given, a posted check
 * caps the height after layout; otherwise any pending check is cancelled. Any error is printed and
 * reported, never thrown.
 */
package com.next.space.cflow.arch.dialog.config

import android.app.Dialog
import android.graphics.Point
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.effective.android.panel.utils.PanelUtil
import com.next.space.cflow.arch.AppEnvironment
import com.next.space.cflow.arch.appenvironment.ability
import com.next.space.cflow.arch.utils.MonitorUtils
import com.next.space.cflow.arch.utils.isPad
import com.next.space.cflow.arch.widget.WindowInsetsHolder
import com.next.space.cflow.resources.R
import com.zenrorel.application.ApplicationInitializer
import com.zenrorel.application.activity.getTopActivity
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.component.WindowComponent
import com.zenrorel.utils.ScreenUtils
import com.zenrorel.utils.getDp
import com.zenrorel.view.utils.StatusBarUtils

fun WindowComponent.setSheetStyle(sheetStyle: SheetStyle, limitWrapContentHeightFraction: Float = 1f) {
    try {
        // Only a DialogFragment that shows its dialog, or a Dialog itself, is styled; an embedded
        // fragment is returned from untouched.
        if ((this is DialogFragment && this.showsDialog).not() && this !is Dialog) {
            return
        }

        if (sheetStyle.isDialogStyle()) {
            setWindowRadius(getDp(10).toFloat())
            setWindowDimAmount(0.2f)
        } else {
            setWindowRadius(getDp(0).toFloat())
            setWindowDimAmount(0f)
        }
        // Clears decor padding so the sizes set below are not reduced by it.
        decorView?.setPadding(0, 0, 0, 0)

        // Decor height minus system bars tracks a split-screen window; a zero or negative result,
        // or no decor view yet, falls back to the app screen height.
        val realScreenHeight = getTopActivity()?.window
            ?.peekDecorView()?.let { view ->
                (view.height - WindowInsetsHolder.get(view).systemBarHeight)
                    .takeIf { it > 0 }
            }
            ?: ScreenUtils.getAppScreenHeight()
        val realScreenSize = Point(ScreenUtils.getAppScreenWidth(), realScreenHeight) // 在平板上，有可能会分屏

        when (sheetStyle) {
            is SheetStyle.FORM_SHEET -> {
                if (isPad()) { //平板
                    if (sheetStyle.wrapOnPad) {
                        setWindowSize(getFormSheetWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
                    } else {
                        // Pad form sheets take 84% of the usable height, e.g. 2000 px gives 1680
                        // px.
                        setWindowSize(getFormSheetWidth(), (realScreenSize.y * 0.84).toInt())
                    }
                } else { //手机端
                    // On phones fullHeight forces MATCH_PARENT even when wrapOnPhone is set.
                    setWindowSize(
                        getFormSheetWidth(),
                        if (sheetStyle.fullHeight.not() && sheetStyle.wrapOnPhone)
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        else
                            ViewGroup.LayoutParams.MATCH_PARENT
                    )

                }
            }

            SheetStyle.CONTENT_SHEET -> {
                if (isPad()) {
                    setWindowSize(getFormSheetWidth(), (realScreenSize.y * 0.84).toInt())
                } else {
                    setWindowSize(getMinimEdgeWidth(), ViewGroup.LayoutParams.MATCH_PARENT)
                }
            }

            SheetStyle.TEMPLATES_SHEET -> {
                if (isPad()) {
                    setWindowSize((realScreenSize.x * 0.8).toInt(), (realScreenSize.y * 0.84).toInt())
                } else {
                    setWindowSize(getMinimEdgeWidth(), ViewGroup.LayoutParams.MATCH_PARENT)
                }
            }

            SheetStyle.BOTTOM_SHEET -> {
                setWindowSize(getFormSheetWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
            }

            SheetStyle.BOTTOM_SHEET_KEYBOARD_EDIT_BAR -> {
                // The keyboard height plus 44 dp, e.g. 800 px plus 132 px at 3x density gives 932
                // px.
                val keybordHeight =
                    PanelUtil.getKeyBoardHeight(getApplicationContext()) + getDp(44)
                setWindowSize(getFormSheetWidth(), keybordHeight)
            }

            is SheetStyle.FORM_DIALOG -> {
                if (isPad()) {
                    // Pad dialogs use 375 dp, or the narrow screen edge if that is smaller.
                    setWindowSize(
                        minOf(
                            getMinimEdgeWidth(),
                            getDp(375)
                        ), ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                } else {
                    // widthOnPhone is a fraction of the narrow edge, e.g. 0.9 × 1080 px gives 972
                    // px.
                    setWindowSize(
                        (sheetStyle.widthOnPhone * getMinimEdgeWidth()).toInt(),
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                }
            }

            SheetStyle.FORM_BOTTOM_INPUT_DIALOG -> {
                setWindowGravity(Gravity.BOTTOM)
                if (isPad()) {
                    setWindowSize(
                        minOf(
                            getMinimEdgeWidth(),
                            getDp(375)
                        ), ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                } else {
                    // 手机端输入弹窗贴底展示，不使用圆角
                    setWindowRadius(0f)
                    setWindowSize(getMinimEdgeWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
                }
            }

            SheetStyle.FULL_PAGE -> {
                setWindowRadius(0f)
                // The status bar height is subtracted only in landscape; in portrait the full
                // usable height is kept.
                setWindowSize(
                    realScreenSize.x,
                    realScreenSize.y
                            - (if (ScreenUtils.isPortrait())
                        0
                    else
                        StatusBarUtils.getStatusBarHeight(ApplicationInitializer.applicationContext))
                )
            }

            SheetStyle.WRAP_CONTENT -> {
                if (isPad() && ScreenUtils.isPortrait().not()) {
                    // In landscape on a pad the window fills the width and the height left after
                    // the keyboard and status bar.
                    setWindowSize(
                        realScreenSize.x,
                        realScreenSize.y - PanelUtil.getKeyBoardHeight(getApplicationContext()) -
                                StatusBarUtils.getStatusBarHeight(ApplicationInitializer.applicationContext)
                    )
                } else {
                    setWindowSize(realScreenSize.x, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
            }
        }


        //针对WRAP_CONTENT 有时可能高度超过屏幕.
        window?.attributes?.let { winAttr ->
            if (winAttr.height == ViewGroup.LayoutParams.WRAP_CONTENT &&
                limitWrapContentHeightFraction > 0 && limitWrapContentHeightFraction < 1
            ) {
                // The check is posted so that decorView.height reflects laid-out content; anything
                // taller than fraction × usable height is cut, e.g. 0.8 × 1680 gives 1344. The
                // return then skips the cancel below.
                decorView?.let { decorView ->
                    decorView.postCheckHeightAction {
                        if (decorView.height > realScreenSize.y * limitWrapContentHeightFraction) {
                            setWindowHeight((realScreenSize.y * limitWrapContentHeightFraction).toInt())
                        }
                    }
                }
                return
            }
        }

        // Every other path cancels a height check posted by an earlier call, so an old cap cannot
        // shrink the new size.
        decorView?.postCheckHeightAction(null)

    } catch (e: Throwable) {
        e.printStackTrace()
        MonitorUtils.sendException(
            e,
            null,
            getApplicationContext().getString(R.string.sheetstyleutils_kt_str_0),
        )
    }
}

private val SheetStyle.isFromSharePage: Boolean
    get() = (this as? SheetStyle.FORM_SHEET)?.isPage == true

fun SheetStyle.isDialogStyle(): Boolean {
    // A FORM_SHEET with isPage is never a dialog style, so it gets no radius and no dim.
    if (this.isFromSharePage) return false
    // Otherwise only FULL_PAGE on a phone, with dialogIsBottomSheetDialog off, is non-dialog.
    return AppEnvironment.ability.dialogIsBottomSheetDialog || this != SheetStyle.FULL_PAGE || isPad()
}

//读屏幕窄的宽度
fun getMinimEdgeWidth(): Int {
    // Built from the app screen size, not the decor-based height used in setSheetStyle.
    val realScreenSize = Point(ScreenUtils.getAppScreenWidth(), ScreenUtils.getAppScreenHeight())
    return minOf(realScreenSize.x, realScreenSize.y)
}

fun getFormSheetWidth(): Int {
    // On a pad this is the smaller of 600 dp and 68% of the narrow edge, e.g. 1600 px × 0.68 gives
    // 1088 px, under 1200 px at 2x, so 1088 px is used.
    if (isPad()) {
        return minOf(
            getDp(600),
            (getMinimEdgeWidth() * 0.68).toInt()
        )
    } else {
        return getMinimEdgeWidth()
    }
}

/**
 * Removes the runnable stored in the view's tag, then posts the new one and stores it only if
 * posting succeeds; passing null just cancels.
 */
private fun View.postCheckHeightAction(runnable: Runnable?) {
    val lastRunnable =
        getTag(com.next.space.cflow.arch.R.id.view_update_height_action)
    removeCallbacks(lastRunnable as? Runnable)
    if (runnable != null && post(runnable)) setTag(com.next.space.cflow.arch.R.id.view_update_height_action, runnable)
}
