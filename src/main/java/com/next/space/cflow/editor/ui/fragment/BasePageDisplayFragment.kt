/*
 * Loads the block named by the page id, keeps its space id in user preferences, and places a
 * read-only child fragment that matches the block type into the shared container. After each load
 * it reads the stored navigation chain and trims it so the title path starts at firstPageId. The
 * title bar is wired first: a root click or a pick from the path dialog posts an OpenPageEvent on
 * RxBus. Subclasses supply the title layout and firstPageId, may supply a title for error reports,
 * and are told about the block through onPageBlock before the child is placed.
 */
package com.next.space.cflow.editor.ui.fragment

import android.os.Bundle
import android.project.com.editor_provider.model.OpenPageEvent
import android.view.Gravity
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.TitlePathLayout
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.utils.UserSpService
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.cloud.ui.fragment.FileListFragment
import com.next.space.cflow.editor.bean.EditorMode
import com.next.space.cflow.editor.ui.dialog.SelectPathDialog
import com.next.space.cflow.editor.ui.repo.EditorRepository
import com.next.space.cflow.file.fragment.FileBaseFragment
import com.next.space.cflow.resources.R
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.fragment.XXFBottomSheetDialogFragment
import com.zenrorel.arch.http.ResponseException
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.bus.RxBus
import com.zenrorel.rxjava.bindLifecycle
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

abstract class BasePageDisplayFragment<T>(
    @LayoutRes contentLayoutId: Int,
) : BaseFragment<T>(contentLayoutId) {
    /**
     * Used only when reporting a 1403 response error; when null or empty, no report is sent.
     */
    protected open val pageTitle: String? = null
    protected abstract val titleLayout: TitlePathLayout
    /**
     * The title path starts at the block with this uuid; if it is absent from the chain, the path
     * shown is empty.
     */
    protected abstract val firstPageId: String? //直到页面
    val pageId by bindExtra(KEY_uuid, "")

    /**
     * Null until the first load emits, then set before onPageBlock runs.
     */
    protected var pageBlock: BlockDTO? = null

    //子Fragment容器
    protected val containerId: Int
        get() = com.next.space.cflow.editor.R.id.fragment_container

    /**
     * Called on the main thread for each loaded block, before the child fragment transaction is
     * built.
     */
    protected open fun onPageBlock(block: BlockDTO) { }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Click streams are bound before the load, so the title bar responds even when the block
        // never arrives.
        initNavigationBar()

        // The doOnNext below sits before observeOn, so the space id is saved on whatever thread
        // getNoteInfo emits on.
        BlockRepository.getNoteInfo(pageId)
            .doOnNext {
                saveTemplateSpace(spaceId = it.spaceId)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError {
                // Only a ResponseException with code 1403 triggers a report; doOnError only
                // observes, and the error still goes downstream.
                if (it is ResponseException) {
                    // A local copy lets the open property smart-cast to a non-null String after
                    // the isNullOrEmpty check.
                    val pageTitle = pageTitle
                    when (it.code) {
                        1403 ->
                            if (!pageTitle.isNullOrEmpty()) {
                                // The report is subscribed on its own, and its result is ignored.
                                EditorRepository.sendTemplateError(
                                    title = applicationContext.getString(R.string.basepagedisplayfragment_kt_str_0),
                                    templateName = pageTitle,
                                    templateId = pageId,
                                    errorMessage = it.stackTraceToString(),
                                )
                                    .subscribe()
                            }
                    }
                }
            }
            .bindLifecycle(this)
            .subscribe {
                pageBlock = it

                onPageBlock(it)

                // Every branch replaces under the same "contentFragment" tag, so a later emission
                // swaps out the earlier child. commitAllowingStateLoss lets the commit go ahead
                // even after state was saved.
                when (it.type) {
                    BlockType.Page -> {
                        childFragmentManager.beginTransaction()
                            .replace(
                                containerId,
                                NoteFragment.newInstance(
                                    uuid = pageId,
                                    editorMode = EditorMode.newOnlyRead(),
                                ),
                                "contentFragment"
                            )
                            .commitAllowingStateLoss()
                    }

                    BlockType.MIND_MAP_PAGE, BlockType.MIND_MAP -> {
                        // Walks up the parent chain to the nearest XXFBottomSheetDialogFragment
                        // and turns off its dragging while a mind map is shown. Only that one
                        // sheet changes; if there is none, nothing happens.
                        var parentFragment: Fragment? = parentFragment
                        while (parentFragment != null) {
                            if (parentFragment !is XXFBottomSheetDialogFragment<*>) {
                                parentFragment = parentFragment.parentFragment
                            } else {
                                parentFragment.behavior?.setDraggable(false)
                                break
                            }
                        }

                        childFragmentManager.beginTransaction()
                            .replace(
                                containerId,
                                TreeViewFragment.newInstance(
                                    uuid = pageId,
                                    editorMode = EditorMode.newOnlyRead(),
                                ),
                                "contentFragment"
                            )
                            .commitAllowingStateLoss()
                    }

                    BlockType.Folder ->{
                        childFragmentManager.beginTransaction()
                            .replace(
                                containerId,
                                FileListFragment.newInstance(
                                    uuid = pageId,
                                    editorMode = EditorMode.newOnlyRead(),
                                ),
                                "contentFragment"
                            )
                            .commitAllowingStateLoss()
                    }
                    BlockType.COLLECTION_VIEW_PAGE,BlockType.COLLECTION_VIEW -> {
                        childFragmentManager.beginTransaction()
                            .replace(
                                containerId,
                                TableFragment.newInstance(
                                    uuid = pageId,
                                    editorMode = EditorMode.newOnlyRead(),
                                ),
                                "contentFragment"
                            )
                            .commitAllowingStateLoss()
                    }
                    // Unlike the other branches, the file fragment is built from the block itself
                    // and padded by the navigation bar heights.
                    BlockType.FILE->{
                        val fragment = FileBaseFragment.fromFileBlock(
                            block =   it,
                            topPadding = topPadding,
                            bottomPadding = bottomPadding
                        )
                        childFragmentManager.beginTransaction()
                            .replace(
                                containerId,
                                fragment,
                                "contentFragment"
                            )
                            .commitAllowingStateLoss()

                    }
                    else -> {
                        // Unsupported block types leave the container unchanged and only show a
                        // toast.
                        ToastUtils.showToast(
                            applicationContext.getString(R.string.sharepagebitmapdialog_kt_str_0),
                        )
                    }
                }
                // Runs after every loaded block, whichever branch was taken, reading the chain on
                // the io scheduler.
                BlockRepository.getNoteNavsInDb(pageId)
                    //从firstPageId对应的块开始截取路径
                    .map {
                        // Example: chain [A, B, C, D] with firstPageId = B gives index 1 and the
                        // result [B, C, D]. A null or unknown firstPageId gives an empty list.
                        val subList = it.withIndex()
                            .find { item -> item.value.uuid == firstPageId }
                            ?.index
                            .let { index ->
                                if (index == null || index < 0 || index >= it.size) {
                                    emptyList()
                                } else {
                                    it.subList(index, it.size)
                                }
                            }
                        return@map subList
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .bindLifecycle(this)
                    .subscribe {
                        // Runs on the main thread because the layout is a view.
                        titleLayout.updateTitlePath(it)
                    }
            }
    }

    /**
     * The stored set is copied, extended and written back whole. A null spaceId rewrites the same
     * set, and a duplicate id leaves it unchanged.
     */
    private fun saveTemplateSpace(spaceId: String?) {
        UserSpService.templateSpaceSet = UserSpService.templateSpaceSet.let {
            val newSet = it.toMutableSet()
            if (spaceId != null) {
                newSet.add(spaceId)
            }
            newSet
        }
    }

    private fun initNavigationBar() {
        //返回首页
        titleLayout.setRootTitleClick()
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .bindLifecycle(this)
            .subscribe {
                // The first entry of the path is treated as the root page to open.
                titleLayout.titlePath?.get(0)?.let { rootPage ->
                    val action = OpenPageEvent(
                        block = rootPage
                    )
                    RxBus.postEvent(action)
                }
            }

        //中间切换页面
        titleLayout.setMiddleTitleClick()
            .bindLifecycle(this)
            .subscribe {
                // The click payload is handed to the dialog, and choosing an item posts the same
                // open event as a root click.
                SelectPathDialog(it) { item ->
                    val action = OpenPageEvent(
                        block = item
                    )
                    RxBus.postEvent(action)
                }
                    .show(childFragmentManager, "selectPathDialog")
            }
    }

    /**
     * Lazy, so resources are read only on first use, which happens inside the FILE branch after
     * the view exists.
     */
    private val topPadding by lazy {
        resources.getDimensionPixelSize(R.dimen.top_navigation_height)
    }

    private val bottomPadding by lazy {
        resources.getDimensionPixelSize(R.dimen.bottom_navigation_height)
    }

    companion object {
        /**
         * Argument key read into pageId; a missing argument yields an empty id.
         */
        const val KEY_uuid: String = "uuid"
    }
}
