/*
 * Bulk actions on file blocks: delete, move and duplicate record a tracking event and pass the
 * list on to BlocksBatchOperation, and download does the download itself. Download reads the
 * selected workspace and checks whether its plan type allows batch download. If it does, the
 * server returns the files and their ancestors, each file's folder path is rebuilt from parent
 * links, and the results go to FileDownloadManager. If it does not, an upgrade dialog is shown
 * instead. UI work and the dialog run on the main thread.
 */
package com.next.space.cflow.cloud.ui.operation

import android.view.Gravity
import androidx.fragment.app.FragmentManager
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.user.pay.statistics.PayFrom
import com.next.space.cflow.arch.commons.getAuthenticationUrl
import com.next.space.cflow.arch.dialog.TopButtonStyle
import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.cloud.api.CloudApiService
import com.next.space.cflow.cloud.model.BatchFileItem
import com.next.space.cflow.cloud.model.BatchReq
import com.next.space.cflow.cloud.model.BatchResp
import com.next.space.cflow.cloud.model.DownloadBlockEntity
import com.next.space.cflow.editor.ui.operation.BlocksBatchOperation
import com.next.space.cflow.file.FileDownloadManager
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.UserWidgetProvider
import com.next.space.cflow.user.provider.model.batchDownload
import com.next.space.cflow.user.provider.tracker.trackEvent
import com.next.space.kmm.entity.getDisplayName
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.arch.XXF
import com.zenrorel.arch.apiService
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

object FilesBatchOperation {

    /**添加删除的入口*/
    fun delete(list: List<BlockDTO>): Completable {
        "bulk_delete".trackEvent()
        return BlocksBatchOperation.delete(list, false)
    }

    /**添加移动的入口*/
    fun move(list: List<BlockDTO>): Completable {
        "bulk_remove".trackEvent()
        return BlocksBatchOperation.move(list, track = false)
    }

    fun duplicate(list: List<BlockDTO>): Completable {
        "bulk_copy".trackEvent()
        return BlocksBatchOperation.duplicate(list, track = false)
    }

    /**
     * Unlike the other entries, this one records no tracking event before delegating.
     */
    fun duplicateToPage(list: List<BlockDTO>): Completable {
        return BlocksBatchOperation.duplicateToPage(list)
    }

    /**添加download的入口*/
    fun download(fragmentManager: FragmentManager, list: List<BlockDTO>): Completable {
        "bulk_download".trackEvent()
        val userProvider = UserProvider.getInstance()
        // Each workspace emission runs the flatMap below on the main thread, and ignoreElements at
        // the end keeps only completion or error from the whole chain.
        return userProvider.selectWorkspace
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap { workspaceDTO: BlockDTO ->
                val isBatchDownload = workspaceDTO.planType.batchDownload()
                // The plan type of the workspace decides the branch: request the files, or show
                // the upgrade dialog and emit nothing.
                if (isBatchDownload) {
                    apiService<CloudApiService>()
                        .batch(
                            BatchReq(
                                UserProvider.getInstance().loginUserIdBlock.orEmpty(),
                                spaceId = workspaceDTO.uuid.orEmpty(), fileIds = list.map { entity ->
                                    entity.uuid.orEmpty()
                                }
                            )
                        )
                        .map(HttpResultFunction())
                        .map { fileBatch: BatchResp ->
                            val fileMap: Map<String, BatchFileItem>? =
                                fileBatch.blocks?.associateBy { fileItem -> fileItem.id.orEmpty() }
                            // Only blocks with both an id and an ossName become downloads, since
                            // the URL needs both.
                            fileBatch.blocks
                                ?.filter { fileItem -> !fileItem.id.isNullOrEmpty() && !fileItem.ossName.isNullOrEmpty() }
                                ?.map { fileItem: BatchFileItem ->
                                    var parentId: String? = fileItem.parentId
                                    var chain =  ""
                                    // An empty or missing parentId, or one not in the map, leaves
                                    // the chain empty, so the file sits at the top level.
                                    var parentEntity =  parentId?.takeIf { it.isNotEmpty() }?.let { fileMap?.get(it) }
                                    // Walks up the ancestors, putting each title in front. For
                                    // example, a file whose parent is "Docs", whose own parent is
                                    // "Work" with no parent, gets "Docs/" and then "Work/Docs/",
                                    // always with a trailing slash.
                                    while (parentEntity != null ){
                                        chain = "${parentEntity.title}/$chain"
                                        parentEntity = parentEntity?.parentId?.takeIf { it.isNotEmpty() }?.let { fileMap?.get(it) }
                                    }
                                    DownloadBlockEntity().apply {
                                        // The download URL is built from the block id and its
                                        // stored object name.
                                        url = getAuthenticationUrl(fileItem.id.orEmpty(),fileItem.ossName)
                                        fileName = fileItem.title
                                        fileDir = chain
                                    }
                                }.orEmpty()
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(UIErrorTransformer(XXF.errorHandler, Gravity.CENTER, ErrorNoFilter))
                        .flatMap { entities: List<DownloadBlockEntity> ->
                            FileDownloadManager.downloadUrl(entities)
                            // A single Unit is emitted after the entities are handed to the
                            // download manager, so this branch yields one item.
                            Observable.just(Unit)
                        }
                } else {
                    showUpgradeDialog(userProvider,fragmentManager)
                    // Completes without emitting, so no download starts when the plan does not
                    // allow it.
                    Observable.empty()
                }
            }
            .ignoreElements()

    }

    /**
     * Zip pairs the workspace with the list of plans so the dialog can name the plan the workspace
     * is on; the subscription is not kept by the caller.
     */
    private fun showUpgradeDialog(userProvider: UserProvider, fragmentManager: FragmentManager) {
        /*同时获取当前用户所在空间的plantype和所有的planDetail*/
        Observable.zip(
            userProvider.selectWorkspace,
            userProvider.getWorkspacePlans()
        ) { workspaceDTO, plans ->
            workspaceDTO to plans
        }.observeOn(AndroidSchedulers.mainThread()).subscribe {
            val (workspaceDTO, plans) = it
            // 当中间没有联网的空间时候，可能找不到符合匹配的planDetail，则不响应点击事件
            val planDetail = plans.firstOrNull { plan ->
                plan.planType == workspaceDTO.planType
            } ?: return@subscribe
            showDialog(fragmentManager, TopButtonStyle.NORMAL_1) {
                val dialog = this
                dialog.setTitle(XXF.application.getString(R.string.editor_dialog_upgrade_to_download_title))
                dialog.setContent(
                    XXF.application.getString(
                        R.string.editor_dialog_upgrade_to_download_content,
                        planDetail.planType?.getDisplayName()
                    )
                )
                dialog.setLeftButtonText(XXF.application.getString(R.string.user_workspace_upgrade))
                dialog.setRightButtonText(XXF.application.getString(R.string.editor_dialog_upgrade_to_download_cancel))
                // The upgrade button opens the pay page for this workspace, tagged as coming from
                // bulk download, and then closes the dialog.
                dialog.setLeftButtonListener {
                    UserWidgetProvider.getInstance().jumpPayPage(
                        getTopFragmentActivity()!!,
                        workspaceDTO.uuid.orEmpty(),
                        PayFrom.BULK_DOWNLOAD
                    )
                        .subscribe()
                    dialog.dismiss()
                }
                // The cancel button only closes the dialog.
                dialog.setRightButtonListener {
                    dialog.dismiss()
                }
            }
        }
    }

}
