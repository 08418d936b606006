/*
 * Builds views during layout inflation and ties their skinnable drawables and colors to skin
 * callbacks. createView makes the view itself from the tag name, hands it to onEachView for the
 * one-off WebView handling, then registers a skin helper or a resource id for each property the
 * view's type supports. Views that already implement SkinCompatSupportable, or that could not be
 * created, make it return null. The firstWebView flag it reads and clears is shared with the
 * companion top-level file.
 */
package com.next.space.cflow.arch.skin

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import com.google.android.material.card.MaterialCardView
import com.zenrorel.application.activity.topActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit
import skin.support.app.SkinLayoutInflater
import skin.support.widget.SkinCompatBackgroundHelper
import skin.support.widget.SkinCompatCompoundButtonHelper
import skin.support.widget.SkinCompatImageHelper
import skin.support.widget.SkinCompatProgressBarHelper
import skin.support.widget.SkinCompatSeekBarHelper
import skin.support.widget.SkinCompatSupportable
import skin.support.widget.SkinCompatTextHelperV17

internal class SkinDynamicInflater : SkinLayoutInflater {
    override fun createView(
        context: Context,
        name: String,
        attrs: AttributeSet
    ): View? {
        val inflater = LayoutInflater.from(context)
        // Names with a dot are fully qualified class names, so no prefix is passed. Bare names
        // such as "TextView" are resolved by onCreateView only on API 29 and up; below that they
        // get null. Any failure to create also gives null.
        val view = try {
            when {
                name.contains(".") -> inflater.createView(name, null, attrs)
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> inflater.onCreateView(context, null, name, attrs)
                else -> null
            }
        } catch (e: Exception) {
            null
        }

        // This runs before the null check, so onEachView must accept a null view.
        onEachView(view)
        // Returning null means this inflater hands back no view.
        if (view == null || view is SkinCompatSupportable) {
            return null
        }

        // Every view that reaches this point gets its background registered; the foreground only
        // when the attribute holds a resource id.
        register(view, SkinCompatBackgroundHelper(view), View::setBackground, attrs)
        view.obtainForegroundId(attrs)?.let { view.setDrawableIdInSkin(View::setForeground, it) }

        when (view) {
            is CompoundButton -> {
                // CompoundButton is a TextView subclass, so this branch must come first and
                // registers both the button tint and the text color.
                register(view, SkinCompatCompoundButtonHelper(view), CompoundButton::setButtonTintList, attrs)
                register(view, SkinCompatTextHelperV17(view), TextView_setTextColorStateList, attrs)
            }
            is TextView -> {
                register(view, SkinCompatTextHelperV17(view), TextView_setTextColorStateList, attrs)
            }
            is ImageView -> {
                register(view, SkinCompatImageHelper(view), ImageView::setImageDrawable, attrs)
            }
            // SeekBar must be matched before ProgressBar because it is a ProgressBar subclass; its
            // helper skins the thumb as well as the progress drawables.
            is SeekBar -> {
                register(view, SkinCompatSeekBarHelper(view), SeekBar::setThumb, attrs)
            }
            is ProgressBar -> {
                register(view, SkinCompatProgressBarHelper(view), ProgressBar::setProgressDrawable, attrs)
            }
            is LinearLayoutCompat -> {
                view.obtainDividerId(attrs)?.let {
                    view.setDrawableIdInSkin(LinearLayoutCompat::setDividerDrawable, it)
                }
            }
            is CardView -> {
                view.obtainBackgroundColorId(attrs)?.let {
                    view.setColorStateListIdInSkin(CardView::setCardBackgroundColor, it)
                }
                // MaterialCardView extends CardView, so it keeps the background color and also
                // gets its stroke color.
                if (view is MaterialCardView) {
                    view.obtainStrokeColorId(attrs)?.let {
                        view.setColorStateListIdInSkin(MaterialCardView::setStrokeColor, it)
                    }
                }
            }
        }

        return view
    }

    // On the first WebView: refresh the skin shortly after if it was changed, and reset the font scale
    private fun onEachView(view: View?) {
        when (view) {
            is WebView -> {
                // firstWebView is never set back to true in the shown code, so this block runs for
                // the first WebView only.
                if (firstWebView) {
                    firstWebView = false
                    if (skinChanged) {
                        // The refresh is delayed by 300 ms and then run on the main thread.
                        Observable.timer(300, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread(), false)
                            .subscribe { SkinMode.refresh() }
                    }
                    (listOfNotNull(topActivity?.resources, view.resources)).forEach {
                        it.configuration?.fontScale = 1.0f
                        it.updateConfiguration(it.configuration, it.displayMetrics)
                    }
                }
            }
        }
    }
}
