/*
 * Works out where a clip will be saved, as a workspace plus an optional page, shows both as icon
 * labels, and lets the user change either one. getClipLocation picks the starting pair, and
 * loadData writes it into selectedSpace and selectedPage, whose setters refresh the labels. The
 * pickers opened from initView update the same two fields. notifyChange then publishes the current
 * pair on destinationChanges. saveClip checks the block limit, adds the clip to the selected space
 * and page, records the destination and returns the space followed by the two blocks the
 * repository emitted.
 */
package com.next.space.cflow.clipper.ui.fragment

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.project.com.editor_provider.fragment.AbsClipperDestinationFragment
import android.project.com.editor_provider.model.getDisplayTitle
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.dialog.BaseBottomSheetNavigationDialogFragment
import com.next.space.cflow.arch.drawable.MixedIconDrawable
import com.next.space.cflow.arch.drawable.fromBlockIcon
import com.next.space.cflow.arch.drawable.fromWorkspace
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.utils.FileType
import com.next.space.cflow.arch.utils.OptionalX
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.clipper.model.ClipContent
import com.next.space.cflow.clipper.model.ClipItem
import com.next.space.cflow.clipper.repo.ClipperRepository
import com.next.space.cflow.cloud.ui.dialog.ImportFileSelectWorkspaceFragment
import com.next.space.cflow.editor.databinding.FragmentClipperDestinationBinding
import com.next.space.cflow.editor.ui.fragment.BlockSelectFragment
import com.next.space.cflow.editor.ui.widget.spans.RuntimeIconSpan
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.putExtra
import com.zenrorel.application.activity.topFragmentActivity
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * Picks the source of the initial (space, page) pair. A given spaceId comes first. Without one,
 * initWithCurrentSpace false reads the user's stored clipper location and true uses the currently
 * selected workspace. Either member of the pair may be null.
 */
internal fun getClipLocation(
    spaceId: String? = null,
    initWithCurrentSpace: Boolean = true,
    item: ClipItem?,
): Observable<Pair<BlockDTO?, BlockDTO?>> {
    return when {
        spaceId != null -> {
            UserProvider.getInstance().getWorkspace(spaceId)
                .flatMap { getClipLocationInSpace(it, item) }
        }
        !initWithCurrentSpace -> {
            getWechatClipLocation()
        }
        else -> {
            UserProvider.getInstance().selectWorkspace
                .flatMap { getClipLocationInSpace(it, item) }
        }
    }
}


/**
 * Loads the page stored as the login user's clipperLocation and pairs it with that page's
 * workspace. A user with no stored location, or a page whose status is not NORMAL, yields (null,
 * null).
 */
private fun getWechatClipLocation(): Observable<Pair<BlockDTO?, BlockDTO?>> {
    return UserProvider.getInstance().loginUser
        .flatMap { user ->
            user.clipperLocation?.let { location ->
                BlockRepository
                    .getNoteInfo(location)
                    .map { OptionalX.of(it) }
            } ?: run { Observable.just(OptionalX.empty<BlockDTO>()) }
        }
        .flatMap { optionalPage ->
            if (optionalPage.isPresent) {
                // isPresent was checked just above, so value is set here.
                optionalPage.value!!.let { page ->
                    if (page.status == BlockStatus.NORMAL) {
                        // The filter repeats the status check already made above. If the workspace
                        // stream completes without emitting, defaultIfEmpty turns that into (null,
                        // null).
                        UserProvider.getInstance().getWorkspace(page.spaceId ?: "")
                            .filter { page.status == BlockStatus.NORMAL }
                            .map<Pair<BlockDTO?, BlockDTO?>> { it to page }
                            .defaultIfEmpty(null to null)
                    } else {
                        Observable.just(null to null)
                    }
                }
            } else {
                Observable.just(null to null)
            }
        }
}

/**
 * Takes the clipper page from the settings of the first space view only. A space with no
 * configured page gives (space, null), and a space without a uuid gives (null, null).
 */
private fun getClipLocationInSpace(
    space: BlockDTO,
    item: ClipItem?,
): Observable<Pair<BlockDTO?, BlockDTO?>> = space.uuid?.let { uuid ->
    BlockRepository
        .getSpaceViews(uuid)
        .flatMap<Pair<BlockDTO?, BlockDTO?>> { spaceView ->
            spaceView.firstOrNull()?.setting?.clipperPage?.let { clipperPage ->
                BlockRepository.getNoteInfo(clipperPage)
                    .map<Pair<BlockDTO?, BlockDTO?>> { page ->
                        space to page.takeIf { it.status == BlockStatus.NORMAL }
                    }
            } ?: run { Observable.just(space to null) }
        }
        .flatMap<Pair<BlockDTO?, BlockDTO?>> {
            // A page that is not NORMAL arrives here as null.
            if (it.second?.type == BlockType.Folder) {
                // a folder page is only kept as destination for file clips
                if (item?.content is ClipContent.File) {
                    Observable.just(it.first to it.second)
                } else {
                    Observable.just(it.first to null)
                }
            } else {
                Observable.just(it.first to it.second)
            }
        }
} ?: Observable.just(null to null)


/**
 * Stores the pair as the user's last clipper location. The returned stream is subscribed with no
 * handlers, so callers get no result back.
 */
internal fun saveDestination(spaceId: String?, pageId: String?) {
    UserProvider.getInstance().setLastClipperLocation(spaceId, pageId).subscribe()
}

class ClipperDestinationFragment : AbsClipperDestinationFragment() {
    companion object {
        /**
         * The keys here must match the bindExtra keys below; initWithNewPage is stored under
         * "show_default_page". The clip item is only put when non-null, so the bound delegate
         * falls back to null.
         */
        fun newInstance(
            openNewWindow: Boolean = false,
            initWithCurrentSpace: Boolean = true,
            initWithNewPage: Boolean = true,
            item: ClipItem? = null,
        ): ClipperDestinationFragment {
            return ClipperDestinationFragment().apply {
                putExtra("open_new_window", openNewWindow)
                putExtra("init_with_current_workspace", initWithCurrentSpace)
                putExtra("show_default_page", initWithNewPage)
                if (item != null) {
                    putExtra("clip_item", item)
                }
            }
        }
    }

    /**
     * These defaults (all false) apply only when no argument was put. newInstance defaults two of
     * the flags to true instead.
     */
    private val openNewWindow by bindExtra<Boolean>("open_new_window", false)
    private val initWithCurrentSpace by bindExtra<Boolean>("init_with_current_workspace", false)
    private val initWithNewPage by bindExtra<Boolean>("show_default_page", false)
    private val item by bindExtra<ClipItem?>("clip_item", null)

    /**
     * Label shown when no page is selected. loadData sets it only when initWithNewPage is true.
     */
    private var defaultPageName: CharSequence? = null;

    /**
     * Assigning null keeps the previous space label, because the setter returns before
     * updateSpaceName.
     */
    var selectedSpace: BlockDTO? = null
        set(value) {
            field = value
            if (value == null) return
            updateSpaceName()
        }
    /**
     * Every assignment, null included, refreshes the page label; null shows defaultPageName or an
     * empty text.
     */
    var selectedPage: BlockDTO? = null
        set(value) {
            field = value
            updatePageName()
        }

    init {
        // The default binding; a host may assign its own before the view is created.
        onCreateBinding = { inflater, container, _ ->
            FragmentClipperDestinationBinding.inflate(inflater, container, false).let { binding ->
                Binding(
                    binding.root,
                    binding.selectPage,
                    binding.pageName,
                    binding.selectSpace,
                    binding.spaceName
                )
            }
        }
    }

    /**
     * Emits only when notifyChange runs. As a PublishSubject it does not replay, so a subscriber
     * sees only pairs published after it subscribed.
     */
    private val _destinationChanges = PublishSubject.create<Pair<BlockDTO?, BlockDTO?>>()
    override val destinationChanges: Observable<Pair<BlockDTO?, BlockDTO?>> by this::_destinationChanges

    // Re-resolves the page when it is not inside the selected space
    internal fun normalizeLocation() {
        // Returns without notifying when the page's spaceId equals the space uuid, which includes
        // both being null. Example: space A is selected and the page belongs to space B, so
        // getClipLocation runs with A's uuid and takes the spaceId branch. That replaces the page
        // with A's clipper page or null.
        if (selectedPage?.spaceId == selectedSpace?.uuid) {
            return
        }
        getClipLocation(
            selectedSpace?.uuid,
            initWithCurrentSpace,
            item
        ).observeOn(AndroidSchedulers.mainThread()).subscribe { (_, page) ->
            selectedPage = page
            notifyChange()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding must exist before onViewCreated, since initView and both label updaters read
        // it.
        binding = onCreateBinding(inflater, container, savedInstanceState)
        return binding.root
    }

    override fun saveDestination() {
        // The fully qualified name calls the top-level function rather than this override itself.
        com.next.space.cflow.clipper.ui.fragment.saveDestination(selectedSpace?.uuid, selectedPage?.uuid)
    }

    fun saveClip(clipItem: ClipItem): Observable<Triple<BlockDTO, BlockDTO, BlockDTO>> {
        // Without a selected space the stream completes at once, emitting nothing and saving
        // nothing.
        val space = this.selectedSpace ?: return Observable.empty()
        // Each emission of the limit check triggers one add into the selected space and page. A
        // null page uuid is passed through as is.
        return UserProvider.instance.checkBlockLimit(space.spaceId)
            .flatMap {
                ClipperRepository.add(
                    childFragmentManager, this, space.uuid ?: "", selectedPage?.uuid, clipItem
                ).observeOn(AndroidSchedulers.mainThread())
                    .run {
                        // The progress HUD is attached only when a top activity exists; otherwise
                        // the stream passes through unchanged.
                        topFragmentActivity?.let {
                            compose(
                                ProgressHUDTransformerImpl<Pair<BlockDTO, BlockDTO>>(it).apply {
                                    setLoadingNotice("")
                                    setSuccessNotice("")
                                    setErrorNotice(null)
                                }
                            )
                        } ?: this
                    }
                    .compose(UIErrorTransformer(XXF.errorHandler, Gravity.CENTER, ErrorNoFilter))
                    .doOnNext(ClipperDestinationFragmentSavedDestinationRecorder(this@ClipperDestinationFragment, clipItem))
                    .map(ClipperDestinationFragmentSpacePrepender(space))
            }
    }

    /**
     * Gives the tracking type label for a clip. Image files report "picture", while other single
     * files and file lists report "file".
     */
    internal fun clipTypeName(clipItem: ClipItem): String {
        return when (clipItem.content) {
            is ClipContent.Text -> "text"
            is ClipContent.URL -> "link"
            is ClipContent.File -> if (clipItem.content.type == FileType.IMAGE) "picture" else "file"
            is ClipContent.FileList -> "file"
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        loadData()
    }

    internal fun notifyChange() {
        _destinationChanges.onNext(selectedSpace to selectedPage)
    }

    /**
     * with returns its last expression, so the Disposable returned is the selectSpace
     * subscription.
     */
    private fun initView(): Disposable {
        return with(binding) {
            selectPage.clicksThrottle()
                .subscribe {
                    // The page picker is limited to the selected space. Folders are offered only
                    // for file clips, which matches the folder rule in getClipLocationInSpace.
                    BlockSelectFragment.newInstance(
                        selectedSpace?.uuid ?: "",
                        applicationContext.getString(R.string.fragment_block_select_text_1),
                        listOfNotNull(
                            BlockType.Page,
                            BlockType.COLLECTION_VIEW,
                            BlockType.COLLECTION_VIEW_PAGE,
                            item?.content.takeIf { it is ClipContent.File }?.let { BlockType.Folder },
                        )
                    ).also { fragment ->
                        fragment.componentObservable.observeOn(AndroidSchedulers.mainThread())
                            .subscribe(ClipperDestinationFragmentPagePickResult(this@ClipperDestinationFragment))
                    }
                        .run { showFragmentInDialog(this) }
                }
            selectSpace.clicksThrottle()
                .subscribe {
                    ImportFileSelectWorkspaceFragment().also { fragment ->
                        fragment.componentObservable.observeOn(AndroidSchedulers.mainThread())
                            .subscribe(ClipperDestinationFragmentSpacePickResult(this@ClipperDestinationFragment))
                    }
                        .run { showFragmentInDialog(this) }
                }
        }
    }

    /**
     * When initWithNewPage is set, the next icon is fetched first so that defaultPageName exists
     * before the location arrives and the page label refreshes. Otherwise Observable.just(Unit)
     * lets the lookup start at once.
     */
    private fun loadData() {
        (if (initWithNewPage) {
            ClipperRepository.nextIcon().doOnNext { icon ->
                defaultPageName =
                    applicationContext.getString(R.string.target_my_clipping, icon)
            }
        } else {
            Observable.just(Unit)
        }).flatMap {
            // The null spaceId means initWithCurrentSpace alone chooses the branch in
            // getClipLocation.
            getClipLocation(null, initWithCurrentSpace, item)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(ClipperDestinationFragmentLoadedLocationSetter(this@ClipperDestinationFragment))
        }.subscribe()
    }

    private fun showFragmentInDialog(fragment: BaseFragment<*>) {
        // When true, the picker opens in a bottom sheet on childFragmentManager. When false, it is
        // pushed on the nav controller, and nothing opens if none is found.
        when (openNewWindow) {
            true -> BaseBottomSheetNavigationDialogFragment {
                fragment
            }.show(childFragmentManager, "select_page")

            false -> findSafeNavController()?.navigation(fragment)
        }
        // Every result the picked fragment emits navigates up from it, closing the picker. This
        // runs alongside the result consumer the caller subscribed.
        fragment.componentObservable
            .subscribe(ClipperDestinationFragmentDialogResultCloser(fragment))
    }

    private fun updatePageName() {
        binding.apply {
            selectedPage?.also {
                pageName.text =
                    SpannableStringBuilder()
                        .appendIcon(pageName, MixedIconDrawable.fromBlockIcon(it))
                        .append(" ")
                        .append(it.getDisplayTitle())
            } ?: run {
                pageName.text = defaultPageName ?: ""
            }
        }
    }

    private fun updateSpaceName() {
        binding.apply {
            selectedSpace?.also {
                spaceName.text =
                    SpannableStringBuilder()
                        .appendIcon(spaceName, MixedIconDrawable.fromWorkspace(it))
                        .append(" ")
                        .append(it.title ?: "")
            }
        }
    }

    private fun SpannableStringBuilder.appendIcon(textView: TextView, drawable: Drawable): SpannableStringBuilder {
        // A single placeholder character carries the RuntimeIconSpan, so the drawable is drawn in
        // its place ahead of the title.
        return append("\u2023", RuntimeIconSpan(textView, drawable), 0)
    }
}
