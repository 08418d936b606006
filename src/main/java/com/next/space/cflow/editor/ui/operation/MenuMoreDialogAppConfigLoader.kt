package com.next.space.cflow.editor.ui.operation

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockStatus
import com.next.space.cflow.block.model.MaxPermission
import com.next.space.cflow.user.provider.UserProvider
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Loads the app config, applies the menu flags and keeps the pair.
 */
internal object MenuMoreDialogAppConfigLoader : Function<Pair<Triple<BlockStatus, BlockDTO, Boolean>, MaxPermission>, ObservableSource<Pair<Triple<BlockStatus, BlockDTO, Boolean>, MaxPermission>>> {
    override fun apply(pair: Pair<Triple<BlockStatus, BlockDTO, Boolean>, MaxPermission>): ObservableSource<Pair<Triple<BlockStatus, BlockDTO, Boolean>, MaxPermission>> {
        // The menu flags are written as a side effect of this stream, so they are only set once
        // the config emits before the pair moves on.
        return UserProvider.getInstance().getAppConfig()
            .map(MenuConfigApplier)
            .map(PassThroughPair(pair))
    }
}
