/*
 * Implements the EditorProvider contract, mostly by forwarding to the block, editor, clipboard,
 * download, clipper and cloud repositories and by opening screens through DRouter routes, activity
 * launches or bottom-sheet dialogs. The only state it holds is a signal subject: setActivityViewed
 * pushes into it, and observeNewActivityEvent reads from it to reload activity data after a view
 * is recorded. init must run before network calls for its global error handler to be in place.
 * Several entry points need a current top activity and either skip their work or throw when there
 * is none.
 */
package com.next.space.cflow.editor.router

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.project.com.editor_provider.BlockPasteAction
import android.project.com.editor_provider.EditorProvider
import android.project.com.editor_provider.fragment.AbsClipperDestinationFragment
import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.BlockSheetOption
import android.project.com.editor_provider.span.SpanClickListener
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.widget.TextView

import androidx.collection.ArraySet
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.didi.drouter.api.DRouter
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.space.WorkspaceCapacity
import com.next.space.block.model.user.activity.ActivityDataResultDTO
import com.next.space.block.model.user.activity.ActivityDetailDTO
import com.next.space.block.request.SaveDTO
import com.next.space.cflow.arch.AppEnvironment
import com.next.space.cflow.arch.activity.WebViewActivity
import com.next.space.cflow.arch.appenvironment.pages
import com.next.space.cflow.arch.coroutine.RxIO
import com.next.space.cflow.arch.dialog.BaseBottomSheetNavigationDialogFragment
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.fragment.WebViewFragment
import com.next.space.cflow.arch.http.BaseCallAdapter
import com.next.space.cflow.arch.http.GlobalHostConfig
import com.next.space.cflow.arch.http.model.BaseResultDto
import com.next.space.cflow.arch.utils.OptionalX
import com.next.space.cflow.arch.utils.mapOptionalX
import com.next.space.cflow.arch.utils.UserSpService
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.clipper.ui.fragment.ClipperDestinationFragment
import com.next.space.cflow.clipper.ui.operation.ClipperOperation
import com.next.space.cflow.cloud.api.CloudApiService
import com.next.space.cflow.cloud.ui.dialog.showNoSpaceLeftDialog
import com.next.space.cflow.cloud.ui.dialog.Scene
import com.next.space.cflow.editor.font.PageStyleSettingFragment
import com.next.space.cflow.editor.permission.SpacePublicShareListFragment
import com.next.space.cflow.editor.ui.activity.CommonPageDisplayActivity
import com.next.space.cflow.editor.ui.fragment.BlockSheetOptionDialog
import com.next.space.cflow.editor.ui.fragment.UserGuestPageListFragment
import com.next.space.cflow.editor.ui.repo.EditorRepository
import com.next.space.cflow.editor.ui.spanParse.SpanDataParser
import com.next.space.cflow.editor.ui.widget.spans.LinkPageInlineSpan
import com.next.space.cflow.editor.utils.EditorClipboardUtils
import com.next.space.cflow.editor.utils.GuideHelper
import com.next.space.cflow.editor.utils.toPageSpan
import com.next.space.cflow.file.fragment.SpaceFileManagerFragment
import com.next.space.cflow.file.utils.DownloadRepository
import com.next.space.cflow.resources.R
import com.next.space.cflow.subscribe.ui.fragment.SubscriptionFragment
import com.next.space.cflow.table.ui.dialog.CommonSelectionDialog
import com.next.space.cflow.table.ui.dialog.PageAdapter
import com.next.space.cflow.trash.fragment.TrashPageFragment
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import com.next.space.kmm.base.launchWithCatchError
import com.next.space.kmm.base.appGlobalScope
import com.next.space.kmm.net.core.parseAppOpenUrl
import com.zenrorel.application.applicationContext
import com.zenrorel.application.activity.topActivity
import com.zenrorel.application.activity.topFragmentActivity
import com.zenrorel.arch.apiService
import com.zenrorel.arch.fragment.XXFBottomSheetDialogFragment
import com.zenrorel.arch.http.ResponseException

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.Dispatchers

import retrofit2.CacheType

class EditorProviderImpl : EditorProvider {

    /**
     * Emits one Unit each time setActivityViewed completes. As a PublishSubject it replays
     * nothing, so only subscribers already attached see an emission, and it never completes, so
     * streams built on it stay open.
     */
    private val activityViewedObservable = PublishSubject.create<Unit>()

    override fun init() {
        // Registers a handler on every call. It returns true only for a ResponseException whose
        // code is 412, 2103 or 2104, after trying to show the no-space dialog. Every other
        // throwable, and every other code, returns false.
        BaseCallAdapter.addErrorHandler { throwable, request ->
            if (throwable is ResponseException) {
                when (throwable.code) {
                    412,
                    2103,
                    2104 -> {
                        // With no top FragmentActivity no dialog appears, but the error is still
                        // reported as handled.
                        topFragmentActivity?.let {
                            // The last argument is true only for code 2104, so codes 412 and 2103
                            // pass false.
                            showNoSpaceLeftDialog(
                                it.supportFragmentManager,
                                Scene.OTHERS,
                                throwable.code == 2104
                            )
                        }
                        return@addErrorHandler true
                    }
                }
            }
            return@addErrorHandler false
        }
    }

    override fun getSpanText(inputText: Spannable): MutableList<SegmentDTO> {
        return SpanDataParser.parseToServiceData(inputText).toMutableList()
    }

    /**
     * Wraps the whole string in a single plain segment with no spans, so an empty string still
     * yields a one-element list.
     */
    override fun getSpanText(str: String): MutableList<SegmentDTO> {
        return mutableListOf<SegmentDTO>().also { it.add(SegmentDTO().also { it.text = str }) }
    }

    override fun parseSpanData(
        blockId: String?,
        segments: List<SegmentDTO>?,
        textView: TextView,
        spanClick: SpanClickListener?
    ): SpannableStringBuilder {
        return SpanDataParser.parseFromService(blockId, segments, textView, spanClick)
    }

    /**
     * Joins the text of each segment in order and drops all span data. An empty list gives an
     * empty string.
     */
    override fun parseSpanData(segments: List<SegmentDTO>): String {
        return StringBuffer().let {
            segments.forEach { item ->
                it.append(item.text)
            }
            it.toString()
        }

    }

    /**
     * Same joining as parseSpanData(List), but it also accepts null, and null or an empty list
     * returns an empty string.
     */
    override fun parseSegments(segments: List<SegmentDTO>?): String {
        return StringBuffer().let {
            if (segments != null && segments.isNotEmpty()) {
                segments.forEach { item ->
                    it.append(item.text)
                }
            }
            return@let it.toString()
        }
    }

    override fun showOptionDialog(block: BlockResponse): XXFBottomSheetDialogFragment<BlockSheetOption> {
        return BlockSheetOptionDialog(block)
    }

    override fun copyBlockListToClipboard(
        context: Context?,
        list: List<BlockDTO>?,
        action: BlockPasteAction,
        title: String?
    ) {
        EditorClipboardUtils.copyBlockListToClipboard(context, list, action, title)
    }

    override fun getBlockListFromClipboard(context: Context?): List<BlockDTO>? {
        return EditorClipboardUtils.getBlockListFromClipboard(context)
    }

    /**
     * Finds the index range covered by parentBlock and its descendants in a flattened list where
     * descendants directly follow their ancestor. The first block whose uuid matches starts the
     * range and seeds a uuid set. Each later block whose parentId is in the set is added to it,
     * and the first block whose parentId is not in the set ends the range at the index before it.
     * Example: for [A, B(parent A), C(parent B), D(parent X)] with parent A, the result is 0 to 2.
     */
    override fun selectParent(
        parentBlock: BlockResponse?,
        list: List<BlockResponse>
    ): Pair<Int, Int> {
        if (list.isEmpty()) {
            // An empty list returns 0 to 0, not a -1 marker.
            return 0 to 0
        }
        val childBlock = ArraySet<String>()
        var parentIndex = -1
        list.forEachIndexed { index, block ->
            if (parentIndex == -1 && block.block?.uuid == parentBlock?.block?.uuid) {
                childBlock.add(block.block?.uuid!!)
                parentIndex = index ///确定节点
                return@forEachIndexed
            }
            if (parentIndex != -1) {
                if (childBlock.contains(block.block?.parentId).not()) {
                    // A non-local return from the inline forEachIndexed, which leaves selectParent
                    // as soon as the first non-descendant is seen.
                    return parentIndex to (index - 1) ///一边确定父节点，一边确定最后一个子节点
                }
                childBlock.add(block.block?.uuid!!)
            }
        }
        // Reached when descendants run to the end of the list, for example A, B(parent A) gives 0
        // to 1. It is also reached when no uuid matches, which gives -1 to size - 1.
        return parentIndex to list.size - 1 ///最后一父节点
    }


    /**
     * Queues the save in BlockRepository rather than sending it right away. isUse is passed
     * through unchanged.
     */
    override fun save(saveDTO: SaveDTO, isUse: Boolean): Observable<Boolean> {
        return BlockRepository.addTaskQueue(saveDTO, isUse)
    }

    override fun cleanDownloadDir(): Observable<Unit> {
        return DownloadRepository.cleanPreviewsDir()
    }

    override fun getDownloadDirSize(): Observable<Long> {
        return DownloadRepository.getPreviewsDirSize()
    }

    /**
     * A null id is sent as an empty string. The cast only widens the repository's element type to
     * nullable and is not checked at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getPage(blockId: String?): Observable<BlockDTO?> {
        return BlockRepository.getPage(blockId.orEmpty()) as Observable<BlockDTO?>
    }

    @Suppress("UNCHECKED_CAST")
    override fun getBlock(blockId: String?): Observable<BlockDTO?> {
        return BlockRepository.getNoteInfo(blockId.orEmpty()) as Observable<BlockDTO?>
    }

    /**
     * Never returns null. When there is no box, or the stored note is missing, the elvis operator
     * returns a fresh empty BlockDTO.
     */
    override fun getBlockBlocking(blockId: String?): BlockDTO? {
        return BlockRepository.getBoxSync()?.let {
            BlockRepository.getNoteInDbSync(it, blockId.orEmpty())
        } ?: BlockDTO()
    }

    /**
     * A null id is looked up as an empty string, and the result is copied into a new mutable list.
     */
    override fun getPathNavBlocking(blockId: String?): MutableList<BlockDTO>? {
        return BlockRepository.getNoteNavsInDbSync(blockId.orEmpty()).toMutableList()
    }

    override fun startReleasePageDisplay(
        context: Context,
        pageId: String,
        sheetStyle: SheetStyle?
    ) {
        // pageId is passed for both of the launch's id parameters.
        CommonPageDisplayActivity.launch(context, pageId, pageId, sheetStyle)
    }


    override fun startSharePageDisplay(context: Context, pageId: String, domain: String?) {
        DRouter.build("/common/webView")
            .putExtra("url", "https://${domain?.takeIf { it.isNotEmpty() } ?: GlobalHostConfig.h5Host}/share/$pageId")
            .start()
    }

    override fun startCommonPageDisplay(context: Context, pageId: String) {
        CommonPageDisplayActivity.launch(context, pageId, pageId)
    }

    /**
     * A null url becomes an empty string. Only a url that parseAppOpenUrl recognises, and whose
     * result reports isValid, goes to the scheme dispatcher as a Uri. Everything else opens the
     * web-view route with the raw string.
     */
    override fun showUrl(context: Context, url: String?) {
        val url = url.orEmpty()
        val uri = url.toUri()
        url.parseAppOpenUrl()?.let { app ->
            if (app.isValid()) {
                DRouter.build("/app/SchemeDispatcherActivity").putExtra("uri", uri).start()
                // The return skips the web-view fallback below.
                return
            }
        }
        DRouter.build("/common/webView")
            .putExtra("url", url)
            .start()
    }


    override fun showWorkspaceShareHome(context: Context, space: BlockDTO) {
        val url = if (space.domain.isNullOrEmpty()) {
            if (space.publicHomePage.isNullOrEmpty()) {
                GlobalHostConfig.h5Host
            } else {
                "${GlobalHostConfig.h5Host}/share/${space.publicHomePage}"
            }
        } else {
            "${space.domain}.${GlobalHostConfig.h5Host}"
        }
        DRouter.build("/common/webView")
            .putExtra("url", "https://$url")
            .start()
    }


    /**
     * Builds an Intent without starting it. Unlike showUrl, this checks only for the "flowus"
     * scheme, which goes to the "<packageName>.dispatcher" action. Every other url, including an
     * empty one, goes to WebViewActivity.
     */
    override fun showUrlIntent(context: Context, url: String?): Intent {
        val url = url.orEmpty()
        val uri = url.toUri()
        return if (uri.scheme == "flowus") {
            Intent("${context.packageName}.dispatcher").apply {
                putExtra("uri", uri)
            }
        } else
            Intent(context, WebViewActivity::class.java).apply {
                putExtra("url", url)
            }
    }

    override fun createGuestPageListFragment(user: String, currentSpaceId: String?): Fragment {
        return UserGuestPageListFragment.newInstance(user, currentSpaceId)
    }

    override fun getAllActivityList(
        state: ActivityDetailDTO.ActivityState?,
        type: ActivityDetailDTO.ActivityType?
    ): Observable<ActivityDataResultDTO> {
        // Uses the firstCache strategy, while observeNewActivityEvent uses ifCache for its first
        // load.
        return EditorRepository.getAllActivityEventList(state, type, CacheType.firstCache)
    }


    /**
     * Emits once for the initial ifCache load of all activities. After that load completes,
     * concatWith subscribes to activityViewedObservable, and each viewed signal triggers another
     * load through the loader function. Signals sent before the first load completes are lost,
     * because the subject does not replay. Every loaded result then passes through the pairing
     * flatMap and the Boolean check.
     */
    override fun observeNewActivityEvent(): Observable<Boolean> {
        return EditorRepository.getAllActivityEventList(
            ActivityDetailDTO.ActivityState.ALL,
            ActivityDetailDTO.ActivityType.ALL,
            CacheType.ifCache
        )
            .concatWith(activityViewedObservable.flatMap(EditorProviderImplRemoteActivitiesLoader))
            .flatMap(EditorProviderImplWelfareUnreadPairer)
            .map(EditorProviderImplNewActivityCheck)
    }

    override fun setActivityViewed(uuid: String): Observable<Boolean> {
        // The signal is sent only on successful completion, so a failed view request triggers no
        // reload in observeNewActivityEvent.
        return EditorRepository.viewActivityEvent(uuid)
            .doOnComplete {
                activityViewedObservable.onNext(Unit)
            }
    }

    override fun setActivityCompleted(uuid: String): Observable<Boolean> {
        return EditorRepository.completeActivityEvent(uuid)
    }

    override fun guideComplete(uuid: String) {
        GuideHelper.complete(uuid)
    }

    override fun getActivityCompletedStatus(uuid: String): Observable<ActivityDetailDTO> {
        return EditorRepository.getActivityDetail(uuid)
    }

    override fun selectHomepage(spaceId: String): Observable<BlockDTO?> {
        // A blank keyword yields a single Observable that zips the workspace with the block box
        // and maps the pair through the public sub-page query. Any other keyword yields a paged
        // iterable holding three AtomicReference cursors and a page size of 20.
        val dialog = CommonSelectionDialog(
            dataSource = { keyword: String ->
                if (keyword.isBlank()) {
                    listOf(
                        Observable.zip(
                            UserProvider.getInstance().getWorkspace(spaceId),
                            BlockRepository.getBox(),
                            EditorProviderImplHomepageBoxPairer
                        )
                            .map(EditorProviderImplPublicSubPagesQuery)
                    )
                } else {
                    // results for the entered text, loaded lazily in pages of 20
                    EditorProviderImplPublicPageSearchIterable(
                        AtomicReference<Int?>(null),
                        AtomicReference(0),
                        AtomicReference(0),
                        20,
                        keyword
                    )
                }
            },
            adapter = PageAdapter(),
            title = applicationContext.getString(R.string.user_workspace_homepage_hint),
            filterHint = applicationContext.getString(R.string.dialog_search_page_hint_text_0),
        )
        // A tap outside does not close the picker; it is set once the dialog window exists.
        dialog.lifecycle.addObserver(object : androidx.lifecycle.DefaultLifecycleObserver {
            override fun onStart(owner: androidx.lifecycle.LifecycleOwner) {
                dialog.dialog?.setCanceledOnTouchOutside(false)
            }
        })
        // Throws if no FragmentActivity is on top, because of the non-null assertion.
        dialog.show(topFragmentActivity!!.supportFragmentManager, "select-page")
        // Maps each selection to the first element of the first entry in its second component, so
        // an empty or missing selection maps to null.
        return dialog.componentObservable.mapOptionalX {
            OptionalX.of(it.second?.firstOrNull()?.first)
        }.map<BlockDTO?> { it }
    }

    override fun getPageTitleSpannable(textView: TextView, block: BlockDTO): CharSequence {
        // The span covers only the "‣" glyph, and SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed next
        // to it outside the span. The trailing space is plain text.
        return SpannableStringBuilder()
            .append(
                "‣",
                block.toPageSpan(textView, LinkPageInlineSpan.Config(true, false, false, true)),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            .append(" ")
    }

    override fun addClipFromClipboard() {
        // The clipboard is checked only when the user setting clipboardClipper is on; otherwise
        // the call does nothing.
        if (UserSpService.clipboardClipper) {
            ClipperOperation.checkClipboard()
        }
    }

    override fun createClipDestinationFragment(): AbsClipperDestinationFragment {
        return ClipperDestinationFragment()
    }

    @Suppress("UNCHECKED_CAST")
    override fun getPageStyleSettingFragment(pageId: String): BaseFragment<Any> {
        // An unchecked cast that lets callers treat the fragment as BaseFragment<Any>.
        return PageStyleSettingFragment.newInstance(pageId) as BaseFragment<Any>
    }

    override fun checkUserTaskComplete(): Observable<Boolean> {
        // Uses getAllActivityList with no arguments, so state and type come from the parameter
        // defaults, and maps each result to a Boolean.
        return getAllActivityList().map(EditorProviderImplNewUserTaskCompleteCheck)
    }

    override fun showWebViewDialog(fragmentManager: FragmentManager, url: String) {
        val fragment = BaseBottomSheetNavigationDialogFragment {
            WebViewFragment.newInstance(url)
        }
        // The observer is attached before show, so it receives the sheet's lifecycle events from
        // the start.
        fragment.lifecycle.addObserver(EditorProviderImplWebSheetDragDisabler(fragment))
        fragment.show(fragmentManager, WebViewFragment::class.java.name)
    }

    override fun exportLogRecord() {
        // Runs the log exporter in the app-wide scope on the RxIO dispatcher, so the export is not
        // tied to any screen's lifetime.
        appGlobalScope.launchWithCatchError(Dispatchers.RxIO, block = EditorProviderImplLogZipExporter())

    }

    override fun spaceCapacity(
        spaceId: String,
        cacheType: CacheType,
        cacheTime: Long
    ): Observable<BaseResultDto<WorkspaceCapacity>> {
        // Calls the capacity API directly, passing the caller's cache type and cache time
        // unchanged.
        return apiService(CloudApiService::class.java).capacity(
            spaceId = spaceId,
            cacheType = cacheType,
            cacheTime = cacheTime
        )
    }

    override fun jumpTrash(fragmentManager: FragmentManager) {
        // The tracking event is sent before the sheet is built, so it is recorded even if showing
        // fails.
        DataTrackerUtils.trackEvent("recycle_click")
        val fragment = TrashPageFragment()
        // The observer goes on the trash fragment itself, not on the sheet that hosts it.
        fragment.lifecycle.addObserver(EditorProviderImplTrashCreateSyncer())
        BaseBottomSheetNavigationDialogFragment(
            SheetStyle.PAGE_FROM_SHEET(false),
            { fragment }
        ).show(fragmentManager, fragment.javaClass.name)
    }

    override fun jumpHelp(fragmentManager: FragmentManager) {
        // Returns quietly when there is no top activity. Otherwise it opens the help-center page
        // in the release display with the page-from-sheet style.
        startReleasePageDisplay(
            topActivity ?: return,
            AppEnvironment.pages.helpCenter,
            SheetStyle.PAGE_FROM_SHEET(false),
        )
    }

    override fun getSubscriptionFragment(): Fragment {
        return SubscriptionFragment.newInstance()
    }

    override fun spaceSharePageFragment(spaceId: String): Fragment {
        return SpacePublicShareListFragment.newInstance(spaceId)
    }

    override fun spaceFileManagerFragment(spaceId: String): Fragment {
        return SpaceFileManagerFragment.newInstance(spaceId)
    }

}
