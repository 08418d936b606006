package com.next.space.cflow.cloud.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.editor.ui.repo.EditorRepository
import com.zenrorel.arch.http.ResponseException
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * 链接 socket 后重新拉取文档信息校验权限
 * 错误码 1403 时通知父页无权限, 请求成功则通知父页有权限
 *
 * @param fragment 宿主 [FileListFragment] 实例
 */
internal class FileListFragmentSocketPermissionRecheck(
    private val fragment: FileListFragment
) : Function<Boolean, ObservableSource<out Pair<BlockDTO?, List<BlockDTO>>>> {
    override fun apply(it: Boolean): ObservableSource<out Pair<BlockDTO?, List<BlockDTO>>> {
        // The incoming Boolean is ignored; every emission triggers a fresh document fetch for the
        // fragment's page.
        return EditorRepository.getDocInfo(fragment.pageId)
            .onErrorResumeNext { error ->
                if (error is ResponseException && error.code == 1403) {
                    //没有操作权限
                    (fragment.iParent)?.requestSetPagePermission(false)
                }
                // The error is always re-emitted after the 1403 notice, so subscribers still see
                // the failure.
                Observable.error(error)
            }
            .doOnNext {
                // Runs only on a successful fetch, so permission is granted once per emitted
                // document.
                fragment.iParent?.requestSetPagePermission(true)
            }
    }
}
