package com.next.space.cflow.editor.ui.dialog

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.model.UserPermission
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * 订阅数据加载器
 */
internal object AtTipsPopupWindowSpaceMembersLoader : Function<BlockDTO, ObservableSource<out List<UserPermission>>> {
    /**
     * A space without uuid completes immediately with no emissions instead of querying
     * subscriptions.
     */
    override fun apply(space: BlockDTO): ObservableSource<out List<UserPermission>> =
        space.uuid?.let { UserProvider.getInstance().subscriptionData(it) } ?: Observable.empty()
}
