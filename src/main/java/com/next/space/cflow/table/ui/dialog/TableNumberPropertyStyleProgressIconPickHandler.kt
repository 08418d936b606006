package com.next.space.cflow.table.ui.dialog

import android.graphics.Color
import kotlin.Pair

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import io.reactivex.rxjava3.functions.Consumer

internal class TableNumberPropertyStyleProgressIconPickHandler(private val style: TableNumberPropertyStyle) : Consumer<Pair<BottomSheetDialogFragment, String>> {


    override fun accept(it: Pair<BottomSheetDialogFragment, String>) {
        style.binding.colorValue.setBackgroundColor(Color.TRANSPARENT)
        // A chosen icon replaces the color swatch, so the background is cleared and the icon text
        // shown instead.
        style.binding.colorValue.text = it.second
        style.binding.progressView.setProgressIcon(it.second, style.totalValue)
        // The icon is stored on the style so later rendering and saving use it.
        style.progressIcon = (it.second)
        style.binding.progressView.invalidate()
    }

}
