package com.next.space.cflow.user.router

import com.next.space.cflow.user.repo.WorkspaceRepository
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * 将页面ID设置为空间的最后剪切器位置
 */
internal class UserProviderImplSpaceClipperPageUpdater(
    private val spaceId: String?,
    private val pageId: String?
) : Function<Any?, ObservableSource<out Any?>> {
    /**
     * The upstream value is ignored. With a null spaceId, no request is made and the chain still
     * continues with Unit.
     */
    override fun apply(it: Any?): ObservableSource<out Any?> {
        // 空间id为空则直接返回，否则更新空间的剪切器页面
        val clipperUpdate: Observable<*>? = spaceId?.let {
            WorkspaceRepository
                .updateClipperPage(it, pageId)
        }
        return clipperUpdate ?: Observable.just(Unit)
    }
}
