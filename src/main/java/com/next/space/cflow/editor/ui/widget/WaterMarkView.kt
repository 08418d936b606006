/*
 * Shows the space's watermark text, styled from skin and dimension resources, and keeps it updated
 * while attached. On attach it sets the current text, then subscribes to later changes through the
 * view's lifecycle owner; on detach that subscription is disposed.
 */
package com.next.space.cflow.editor.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.LifecycleOwner
import com.next.space.cflow.arch.skin.setColorIdInSkin
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.SpaceSecuritySettings
import com.zenrorel.application.lifecycle.findViewLifecycleOwner
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.getDp
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer

class WaterMarkView(
    context: Context,
    attrs: AttributeSet?
) : me.aurelion.x.ui.view.watermark.WaterMarkView(context, attrs) {

    private var disposable: Disposable? = null

    init {
        setColorIdInSkin(WaterMarkView::setTextColor, R.color.water_mark_text)
        textSize = context.resources.getDimensionPixelSize(R.dimen.C3_14px_regular)
        dx = getDp(60)
        dy = getDp(100)
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Sets the current text right away, so the view is not blank before any emission arrives.
        text = SpaceSecuritySettings.watermarkText
        // If no lifecycle owner is found, no subscription is made and the text stays at the value
        // read above.
        findViewLifecycleOwner(this)?.let { observeSpaceWaterMarkState(it) }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clearing the reference lets a later attach start a fresh subscription.
        disposable?.dispose()
        disposable = null
    }

    /**
     * 监听空间水印设置
     * @param lifecycleOwner
     */
    private fun observeSpaceWaterMarkState(lifecycleOwner: LifecycleOwner) {
        // Disposing any earlier subscription first keeps repeated attaches from stacking
        // subscriptions.
        disposable?.dispose()
        // Emissions are moved to the main thread because setting text changes the view.
        disposable = SpaceSecuritySettings.observeWatermarkText()
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(lifecycleOwner)
            .subscribe {
                text = it
            }
    }

}
