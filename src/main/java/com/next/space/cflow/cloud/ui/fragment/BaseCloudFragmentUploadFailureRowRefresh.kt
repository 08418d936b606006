package com.next.space.cflow.cloud.ui.fragment

import com.next.disk_provider.UploadException
import com.next.space.cflow.cloud.ui.adapter.FileListAdapter
import com.zenrorel.arch.utils.ToastUtils

import kotlinx.coroutines.CoroutineScope

/**
 * Runs when an upload fails and refreshes only the row at index, passing a payload so the adapter
 * can update part of the row instead of rebinding all of it.
 */
internal class BaseCloudFragmentUploadFailureRowRefresh(
    private val fragment: BaseCloudFragment,
    private val index: Int,
    private val exception: UploadException,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // partial refresh payload for the failed item
        fragment.fileListAdapter.notifyItemChanged(index, FileListAdapter.UPDATE_PROGRESS)
        // The toast shows the exception's raw toString text.
        ToastUtils.showToast(exception.toString())
    }
}
