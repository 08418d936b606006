/*
 * Copies a template page into the current space, and offers the options and delete dialogs for
 * custom templates. createSpaceSubPage reads the stored template page and creates a new Page block
 * with the same data. It submits that block, asks the repository to copy the template content
 * under the new id, then closes any template screens and opens the new page.
 * startSyncAndCopyTemplate and performCopy run their steps through the TemplateOperation helper
 * objects: performCopy forces a sync first and shows a progress HUD when a top FragmentActivity
 * exists. The options menu appears only after an edit-permission check. Deleting submits an unmark
 * operation and a delete operation.
 */
package com.next.space.cflow.template.ui.operation

import android.view.Gravity
import com.next.space.cflow.arch.dialog.setTitle
import com.next.space.cflow.arch.dialog.setContent
import com.next.space.cflow.arch.dialog.setLeftButtonText
import com.next.space.cflow.arch.dialog.setRightButtonText
import android.project.com.editor_provider.model.OpenPageEvent
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.user.activity.GuideTasksV1
import com.next.space.cflow.arch.dialog.TopButtonStyle
import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockRepository.submitAsCurrentSpaceTransArgs
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.model.MaxPermission
import com.next.space.cflow.block.sdk.createBlockCallable
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.bean.EditorMode
import com.next.space.cflow.editor.bean.isEditable
import com.next.space.cflow.editor.utils.GuideHelper
import com.next.space.cflow.resources.R
import com.next.space.cflow.template.ui.activity.TemplateActivity
import com.next.space.cflow.template.ui.fragment.TemplateDisplayFragment
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.application.activity.getAllActivity
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.bus.RxBus
import com.zenrorel.utils.ResourcesUtil
import com.google.gson.JsonElement
import com.next.space.cflow.arch.http.model.BaseResultDto
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * The object keeps no state of its own, and each call builds a new chain, so concurrent copies do
 * not share anything here.
 */
object TemplateOperation {

    /** 复制到当前空间 **/
    fun createSpaceSubPage(firstPageId: String): Observable<BlockDTO> =
        BlockRepository.getNoteInDb(firstPageId)
            .flatMap {
                // The new page gets a random uuid and the stored template page's data, so it
                // starts as a copy of the template's root page.
                createBlockCallable {
                    uuid = UUID.randomUUID().toString()
                    type = BlockType.Page
                    data = it.data
                }
            }
            .flatMap {
                // The create operation is submitted as a current-space transaction with async set
                // to false before the content copy is requested.
                BlockSubmit.createBlockOp(it)
            }
            .submitAsCurrentSpaceTransArgs(async = false)
            .flatMap {
                // The content is copied under the new page's uuid, or under an empty string if it
                // has none. The copy result is dropped and the created block is emitted instead.
                BlockRepository.copyTemplate(firstPageId, it.t.uuid ?: "" ).map { result ->  it.t}
            }
            .run {
                // The HUD is only added when a top FragmentActivity exists; otherwise the chain
                // runs unchanged. The loading notice is empty and success shows this string.
                val loadingText = applicationContext.getString(R.string.templateoperation_kt_str_0)
                getTopFragmentActivity()?.let {
                    compose(
                        ProgressHUDTransformerImpl<BlockDTO>(it).apply {
                            loadingNotice = ""
                            successNotice = loadingText
                            errorNotice = null
                        }
                    )
                } ?: this
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { block ->
                clearTemplateActivities()
                // The timers are nested: the open-page event is posted 200 ms after the template
                // screens are closed, and the guide tasks complete about 200 ms after that, so
                // roughly 400 ms in. These subscriptions are not tied to the outer chain, so
                // disposing the copy does not cancel them.
                Observable.timer(200, TimeUnit.MILLISECONDS).subscribe {
                    RxBus.postEvent(
                        OpenPageEvent(
                            block = block,
                            fromActivity = "NoteActivity"
                        )
                    )
                    Observable.timer(200, TimeUnit.MILLISECONDS).subscribe {
                        //Complete the copy template guide tasks
                        GuideHelper.complete(GuideTasksV1.UUID_GUIDE_FIRST_TIME_COPY_TEMPLATE)
                        GuideHelper.complete("7f32f8fb-8b3c-4b02-b58f-6cdad6466200")
                    }
                }

                //Track the template copy
                trackTemplateCopy(firstPageId)
            }

    /**
     * combineLatest waits until both page infos have emitted, then emits again whenever either one
     * does. Each such emission runs the loader, copy resolver and tracker again.
     */
    fun startSyncAndCopyTemplate(
        pageId: String, firstPageId: String, targetId: String, templateTitle: String? = null
    ): Observable<Unit> = Observable.combineLatest(
        BlockRepository.getNoteInfo(firstPageId),
        BlockRepository.getNoteInfo(targetId),
        TemplateOperationTemplateTargetPairer

    ).flatMap(TemplateOperationTargetPageLoader)
        .flatMap(TemplateOperationCopyTargetResolver(pageId, firstPageId, templateTitle))
        .doOnNext(TemplateOperationCopyDoneTracker(firstPageId))


    /**
     * If the forced sync fails, it becomes false so the copy request still goes ahead. Errors from
     * the request go to the error reporter, and the upstream work runs on the io scheduler.
     */
    internal fun performCopy(
        pageId: String, firstPageId: String, targetId: String, templateTitle: String? = null
    ): Observable<Disposable> = BlockRepository.startSyncCommitTask() // copy 模版前强制同步一次当前空间
        .onErrorReturnItem(false)
        .flatMap(TemplateOperationCopyRequester(firstPageId, targetId))
        .onErrorResumeNext(TemplateOperationCopyErrorReporter(templateTitle, pageId))
        .subscribeOn(Schedulers.io())
        .run {
            // This is the same HUD setup as createSpaceSubPage, but typed for the raw copy
            // response, and it is skipped when there is no top FragmentActivity.
            val loadingText = applicationContext.getString(
                R.string.templateoperation_kt_str_0
            )
            getTopFragmentActivity()?.let {
                compose(
                    ProgressHUDTransformerImpl<BaseResultDto<JsonElement>>(it).apply {
                        loadingNotice = ""
                        successNotice = loadingText
                        errorNotice = null
                    }
                )
            } ?: this
        }
        .observeOn(AndroidSchedulers.mainThread())
        .map(TemplateOperationCopySuccessCleanup)

    /** Track the template copy **/
    fun trackTemplateCopy(firstPageId: String) {
        // This is fire-and-forget: the subscription is neither kept nor disposed here.
        BlockRepository.isCustomTemplate(firstPageId)
            .subscribe(TemplateOperationCopyEventSender(firstPageId))
    }

    fun clearTemplateActivities() {
        // Every tracked activity is checked, and each one that matches is finished.
        getAllActivity().forEach {
            // A template page is a fragment nested in a sheet's navigation, so an activity is
            // finished when its fragment tree holds one; TemplateActivity is matched by exact class.
            if ((it as? FragmentActivity)?.supportFragmentManager?.holdsTemplateDisplay() == true || it.javaClass == TemplateActivity::class.java) {
                it.finish()
            }
        }
    }

    /**
     * The search is depth-first. A TemplateDisplayFragment at this level matches whether or not it
     * is added, but only added fragments have their child managers searched.
     */
    private fun FragmentManager.holdsTemplateDisplay(): Boolean =
        fragments.any { it is TemplateDisplayFragment || (it.isAdded && it.childFragmentManager.holdsTemplateDisplay()) }


    fun showOptionsMenuDialog(
        fragmentManager: FragmentManager,
        template: BlockDTO,
        onEdit: () -> Unit,
        onDeleted: () -> Unit,
    ) {
        // The menu is shown on the main thread once permission is known. canEdit decides whether
        // editing is offered.
        canEdit(template)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(TemplateOperationOptionsMenuShower(template, fragmentManager, onEdit, onDeleted))
    }

    /**
     * A template with no uuid is checked as an empty id. If no permission record is found, a
     * default MaxPermission is used, so the result still emits.
     */
    private fun canEdit(template: BlockDTO): Observable<Boolean> = UserProvider.instance.getLoginUserId()
        .flatMap { uid ->
            BlockRepository.getSelfMaxPermission(template.uuid ?: "", uid)
                .defaultIfEmpty(MaxPermission())
        }
        .map {
            // The mode starts as editable and is narrowed by the current role, so the outcome
            // depends entirely on that role.
            EditorMode.newEditable().apply { setByPermissionRole(it.currentRole) }.isEditable()
        }


    fun showDeleteDialog(
        fragmentManager: FragmentManager,
        template: BlockDTO,
        onDelete: () -> Unit,
    ) {
        // In this dialog the left button deletes and the right button cancels.
        fragmentManager.showDialog(TopButtonStyle.DELETE_2) {
            setTitle(ResourcesUtil.getString(R.string.editor_custom_template_delete_title))
            setContent(ResourcesUtil.getString(R.string.editor_custom_template_delete_content))
            setLeftButtonText(ResourcesUtil.getString(R.string.delete))
            setRightButtonText(ResourcesUtil.getString(R.string.cancel))
            setLeftClickListener {
                // The dialog closes before any request is sent. The unmark and delete operations
                // are separate subscriptions: the delete does not wait for the unmark. Only the
                // delete reports back through onDelete, and both show errors centred.
                dismiss()
                //1. unmark as template
                BlockSubmit.asTemplate(template.uuid ?: "", false).toOpListResult()
                    .submitAsCurrentSpaceTransArgs()

                    .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                    .subscribe()

                //2. delete the template

                BlockSubmit.deleteBlock(template).toOpListResult()
                    .submitAsCurrentSpaceTransArgs()
                    .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(TemplateOperationDeletedCallback(onDelete))
            }
            // Cancel only closes the dialog and changes nothing.
            setRightClickListener {
                dismiss()
            }
        }
    }
}
