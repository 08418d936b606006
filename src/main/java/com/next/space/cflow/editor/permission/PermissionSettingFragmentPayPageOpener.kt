package com.next.space.cflow.editor.permission

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.user.pay.statistics.PayFrom
import com.next.space.cflow.user.provider.UserWidgetProvider
import com.zenrorel.application.activity.getTopFragmentActivity

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Jumps to the pay page for the block's space
 */
object PermissionSettingFragmentPayPageOpener : Function<BlockDTO, ObservableSource<out Boolean>> {
    /**
     * Opens the pay page for the block's space and emits its Boolean result.
     */
    override fun apply(block: BlockDTO): ObservableSource<out Boolean> {
        // Throws if no top fragment activity exists; a null spaceId is sent as an empty string.
        return UserWidgetProvider.instance.jumpPayPage(
            getTopFragmentActivity()!!,
            spaceId = block.spaceId ?: "",
            payFrom = PayFrom.FONT_LAYOUT
        )
    }
}
