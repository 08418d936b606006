package com.next.space.cflow.user.ui.compose

import com.next.space.block.model.IconDTO
import io.reactivex.rxjava3.functions.Function

internal object SettingsIconNameEditUploadedIconMapper : Function<String, IconDTO> {
    /**
     * The uploaded string becomes the value of an UPLOAD-type icon, stored unchanged.
     */
    override fun apply(t: String): IconDTO {
        return IconDTO().apply {
            type = IconDTO.IconType.UPLOAD
            value = t
        }
    }
}
