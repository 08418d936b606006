/*
 * Groups the actions the editor's page menus trigger: copying a share link, opening search,
 * creating, locking and unlocking pages, toggling blocks open, and adding comments. Most actions
 * build an RxJava chain that reads user or workspace state from UserProvider and submits operation
 * lists through BlockRepository.submitAsCurrentSpaceTransArgs. Each chain then switches to the
 * main thread for toasts, dialogs or RxBus events. Submit errors pass through UIErrorTransformer,
 * shown centered. The lifecycle-aware createPage checks workspace membership before calling the
 * internal createPage, and falls back to showNotMemberDialog.
 */
package com.next.space.cflow.editor.ui.operation

import android.project.com.editor_provider.model.OpenPageEvent
import android.project.com.editor_provider.model.isContainsSelf
import android.project.com.editor_provider.model.getShareUrl
import android.view.Gravity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.dialog.BaseBottomSheetNavigationDialogFragment
import com.next.space.cflow.arch.dialog.TopButtonStyle
import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.block.sdk.createBlockCallable
import com.next.space.cflow.comment.CommentLog
import com.next.space.cflow.editor.ui.dialog.BlockSearchDialog
import com.next.space.cflow.editor.ui.dialog.CommentsSendDialog
import com.next.space.cflow.editor.ui.repo.EditorRepository
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.editor.utils.BlockFocusUtils
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.tracker.AppLogBuilder
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.bus.RxBus
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.view.utils.SystemUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.schedulers.Schedulers

object EditorOperation {

    /**
     * 复制页面链接
     */
    fun copyPageUrl(pageInfo: BlockDTO) {
        // A null spaceId is passed as an empty string. The workspace lookup only provides the
        // domain that getShareUrl needs.
        UserProvider.getInstance().getWorkspace(pageInfo.spaceId ?: "")
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe { space ->
                val url: String? = pageInfo.uuid?.let { if (it.isNotEmpty()) it else null }
                    ?.let { it.getShareUrl(false, space.domain) }
                // url is null when the page uuid is null or empty, and then nothing is copied and
                // no toast appears.
                if (url != null) {
                    SystemUtils.copyTextToClipboard(url)
                    ToastUtils.showToast(XXF.getApplication().getString(R.string.clipboard_url_copied))
                }
            }
    }

    /**
     *
     * 搜索弹窗
     *
     */
    fun openSearchDialog(lifecycleOwner: LifecycleOwner, fragmentManager: FragmentManager) {
        // The selected page's uuid becomes the dialog's starting keyword. An empty result and an
        // error both turn into "", so the dialog still opens with an empty keyword in those cases.
        UserProvider.getInstance().getSelectPage().map { it.uuid ?: "" }
            .defaultIfEmpty("")
            .onErrorReturnItem("")
            .observeOn(AndroidSchedulers.mainThread(), true)
            .bindLifecycle(lifecycleOwner)
            .subscribe { keyword ->
                BaseBottomSheetNavigationDialogFragment(defaultNavHost = {
                    BlockSearchDialog.newInstance(keyword)
                })
                    .show(fragmentManager, BlockSearchDialog::class.java.name)
            }
    }

    /**
     * --------------------------------页面 Top Menu----------------------------
     */
    fun createPage(lifecycleOwner: LifecycleOwner, fragmentManager: FragmentManager): Disposable {
        // Errors are shown by UIErrorTransformer and then replaced with true, and an empty result
        // also defaults to true. So creation is blocked only when the check positively returns
        // false.
        return isMember().compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .defaultIfEmpty(true)
            .onErrorReturnItem(true)
            .observeOn(AndroidSchedulers.mainThread(), true)
            .bindLifecycle(lifecycleOwner)
            .subscribe { isMember: Boolean ->
                if (isMember) {
                    createPage()
                } else {
                    //弹出去加入空间提醒弹窗
                    showNotMemberDialog(fragmentManager)
                }
            }
    }

    /**
     * Starts two independent chains, analytics and the lock submit, with no ordering between them;
     * an analytics failure cannot affect the submit.
     */
    fun lockPage(pageId: String, lock: Boolean) {
        Observable.fromCallable {
            AppLogBuilder().apply {
                setTitle("page_lock")
                properties = mutableListOf("is_open" to lock, "is_from" to "menu")
                isAssemble = true
            }.send()
            // Returning Unit gives fromCallable a non-null item whatever send returns.
            Unit
        }
            .subscribeOn(Schedulers.io())
            .onErrorComplete()
            .subscribe() //打点，打开页面锁不影响后续操作，不阻塞线程

        // The lock flag is sent as an operation list in a current-space transaction. The emitted
        // result is ignored, and only errors reach the user.
        BlockRepository.submitAsCurrentSpaceTransArgs(
            BlockSubmit.setPageIsLock(pageId, lock).toOpListResult(),
        )
            .observeOn(AndroidSchedulers.mainThread(), false)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe()
    }

    fun toggleLockPage(pageId: String) {
        // The fetched page record is handed to EditorOperationPageLockToggler as the subscriber.
        BlockRepository.getNoteInfo(pageId).subscribe(EditorOperationPageLockToggler)
    }

    fun toggleOpenBlocks(pageId: String, filter: (BlockDTO) -> Boolean) {
        // Loads the document with closedChildren set to true. The caller's filter goes to
        // EditorOperationToggleBlocksOpenSwitcher, which receives that result.
        EditorRepository.getDocInfoInDb(pageId, closedChildren = true)
            .subscribe(EditorOperationToggleBlocksOpenSwitcher(filter))
    }

    /**
     * Returns false at once when no block has focus. True means the comment window was requested,
     * not that a comment was sent.
     */
    fun addComments(editText: CustomRichEditText): Boolean {
        val focus = BlockFocusUtils.getFocus() ?: return false
        val text = editText.text
        val component = CommentsSendDialog.showCommentsWindow(
            blockId = focus,
            contextText = text
        )
        // If showCommentsWindow returns null, nothing is subscribed, but the method still returns
        // true.
        component?.componentObservable
            ?.observeOn(AndroidSchedulers.mainThread(), false)
            ?.subscribe {
                // Only emissions whose second element is a CharSequence trigger a submit; other
                // emissions from the window are ignored.
                if (it.second is CharSequence) {
                    // Both texts go to createComments: the typed comment from the window's input
                    // and the editor text captured when the window opened.
                    BlockRepository.submitAsCurrentSpaceTransArgs(
                        BlockSubmit.createComments(
                            component.blockId,
                            null,
                            component.binding.editContent.text,
                            text,
                            true
                        ),
                    ).compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                        .observeOn(AndroidSchedulers.mainThread(), false)
                        .subscribe {
                            // These steps run only after a successful submit. On an error the
                            // window stays open with its typed text, so the user can retry.
                            CommentLog.save(component.blockId, null, it.t, "add_comment", "page")
                            component.binding.editContent.setText("")
                            component.dismiss()
                        }
                }
            }
        return true
    }

    /**
     * 判断用户是否空间成员
     *
     * @return 是否空间成员
     */
    private fun isMember(): Observable<Boolean> {
        // zip pairs the first login id with the first selected workspace. If either source
        // completes without emitting, the result is empty, and createPage then defaults it to
        // true.
        return Observable.zip(
            UserProvider.getInstance().loginUserId,
            UserProvider.getInstance().selectWorkspace,
            BiFunction<String, BlockDTO, Boolean> { loginId, space ->
                space.isContainsSelf(
                    loginId
                )
            })
    }

    internal fun showNotMemberDialog(fragmentManager: FragmentManager) {
        // Shows a single-button dialog whose content joins three string resources. Its only button
        // just dismisses it.
        showDialog(fragmentManager, TopButtonStyle.SINGLE_BUTTON) { _ ->
            setTitle(applicationContext.getString(R.string.blockrepository_kt_str_14))
            setContent(
                applicationContext.getString(R.string.blockrepository_kt_text_5)
                        + applicationContext.getString(R.string.blockrepository_kt_text_6)
                        + applicationContext.getString(R.string.blockrepository_kt_str_15)
            )
            setLeftButtonText(applicationContext.getString(R.string.got_it))
            setLeftButtonListener { dismiss() }
        }
    }

    internal fun createPage() {
        // The block is created with type Page, then flatMapped into its create operation, so the
        // whole creation is submitted as one transaction.
        val observable = (createBlockCallable { this.type = BlockType.Page }
            .flatMap { blockDTO: BlockDTO ->
                BlockSubmit.createBlockOp(
                    blockDTO,
                )
            })
        BlockRepository.submitAsCurrentSpaceTransArgs(
            observable,
        )
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe {
                // The new page from the submit result is broadcast with isDefaultEdit set, so
                // listeners open it as a fresh page ready for editing.
                val event = OpenPageEvent(block = it.t, isDefaultEdit = true)
                RxBus.postEvent(event)
            }
    }
}
