package com.next.space.cflow.user.ui.fragment

import com.next.space.block.model.SpaceSettingDTO

import io.reactivex.rxjava3.functions.Consumer

class WorkspaceDetailsFragmentWatermarkTextHandler(
    private val fragment: WorkspaceDetailsFragment
) : Consumer<String> {

    override fun accept(it: String) {
        // An empty watermark text turns the switch back off without firing its listener, so no
        // setting update is sent.
        if (it.isEmpty()) {
            fragment.binding.imageWatermarkSwitch.setCheckedNoEvent(false)
        } else {
            // A non-empty text turns the watermark on and saves that text together with it.
            fragment.updateSpaceSetting(
                SpaceSettingDTO().apply {
                    openImageWatermark = true
                    imageWatermarkText = it
                }
            )
        }
    }
}
