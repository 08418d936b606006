package com.next.space.cflow.table.ui.dialog

import kotlin.Pair

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.block.common.color.BaseColorList

import io.reactivex.rxjava3.functions.Consumer

internal class TableNumberPropertyStyleProgressColorPickHandler(private val style: TableNumberPropertyStyle) : Consumer<Pair<BottomSheetDialogFragment, Int>> {


    override fun accept(it: Pair<BottomSheetDialogFragment, Int>) {
        // The raw color index is kept, and block and background colors are derived from it on each
        // use.
        style.progressColor = it.second
        style.binding.colorValue.setBackgroundColor(BaseColorList.getTableProgressBlockColor(style.progressColor))
        // Clearing the text hides any icon previously shown in the swatch.
        style.binding.colorValue.text = ("")
        style.binding.progressView.setProgressColor(
                BaseColorList.getTableProgressBlockColor(style.progressColor),
                BaseColorList.getTableProgressBackground(style.progressColor))
        // The progress view is redrawn explicitly after its colors change.
        style.binding.progressView.invalidate()
    }

}
