package com.next.space.cflow.editor.ui.dialog

import android.project.com.editor_provider.model.BlockBottomColorOptionEntry
import android.view.Gravity
import androidx.fragment.app.Fragment
import com.next.space.block.common.color.BaseColorList
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.editor.ui.fragment.BlockColorSelectFragment
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer

internal class SubPageStyleSettingFragmentBackgroundColorHandler(
    private val fragment: SubPageStyleSettingFragment,
    private val newInstance: BlockColorSelectFragment
) : Consumer<Pair<Fragment, BlockBottomColorOptionEntry>> {
    override fun accept(it: Pair<Fragment, BlockBottomColorOptionEntry>) {
        // The field is set before the swatch update so the swatch reads the new colour and not the
        // previous one.
        fragment.backgroundColor = it.second.color
        fragment.binding.colorValue.setBackgroundColor(
            BaseColorList.getBackgroundColor(
                fragment.backgroundColor
            )
        )
        // The swatch changes at once, before the server write. A failed submit leaves the new
        // colour shown and the picker open.
        BlockRepository
            .submitAsCurrentSpaceTransArgs(
                BlockSubmit.changeBackgroundColor(
                    fragment.uuid,
                    it.second.color,
                )
            )
            .observeOn(AndroidSchedulers.mainThread())
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe(ColorSelectFinishConsumer(newInstance))
    }
}
