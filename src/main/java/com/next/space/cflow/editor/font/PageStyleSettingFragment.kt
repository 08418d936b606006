/*
 * Shows font and page-layout pickers, either for one page or, when no page id is given, for the
 * current workspace's default style. The starting values come from the page block's format or from
 * the workspace's space view setting. initConfig then builds both lists off the main thread and
 * preselects the matching entries. Picking a pro entry in a space whose plan lacks page styles
 * opens the pay page; otherwise the choice goes out through setComponentResult, and fonts start
 * downloading, after a prompt when off Wi-Fi. Progress from FontDownloadManager updates the
 * matching font entries and redraws only that row.
 */
package com.next.space.cflow.editor.font

import android.os.Bundle
import android.view.View
import by.kirich1409.viewbindingdelegate.internal.emptyVbCallback
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.block.model.BlockType
import com.next.space.block.model.FontFormat
import com.next.space.block.model.PageLayoutEnum
import com.next.space.block.model.user.pay.statistics.PayFrom
import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.arch.font.FontDownloadManager
import com.next.space.cflow.arch.font.entity.StyleEntity
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.utils.isTable
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.databinding.FragmentPageStyleSettingBinding
import com.next.space.cflow.editor.font.adapter.FontAdapter
import com.next.space.cflow.editor.font.adapter.PageStyleAdapter
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.UserWidgetProvider
import com.next.space.cflow.user.provider.model.isPageStyle
import com.zenrorel.application.applicationContext
import com.zenrorel.application.activity.topFragmentActivity
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.utils.NetUtils
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.RecyclerViewUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

class PageStyleSettingFragment :
    BaseFragment<Any?>(com.next.space.cflow.editor.R.layout.fragment_page_style_setting) {

    /**
     * Falls back to an empty string when the argument is missing, and initData treats empty as
     * workspace mode.
     */
    val pageId: String by bindExtra(KEY_pageId, "")

    val binding: FragmentPageStyleSettingBinding by viewBinding(
        PageStyleSettingFragmentBindingFactory(),
        emptyVbCallback()
    )

    /**
     * Set in initData once the workspace loads; until then the pay page receives an empty string.
     */
    private var currentSpaceId: String? = null

    /**
     * Both branches of initData set this before calling initConfig, which copies it into both
     * adapters for their pro checks.
     */
    private var isProSpace: Boolean = false

    /**
     * Null, or a value absent from the font list, makes initConfig preselect index 0.
     */
    private var initFontFormat: FontFormat? = null

    /**
     * Null, or a value absent from the style list, makes initConfig preselect index 1, the DEFAULT
     * layout.
     */
    private var initPageLayout: PageLayoutEnum? = null

    /**
     * The pro check reads the adapter's own isProSpace, which initConfig sets, not the fragment
     * field.
     */
    private val fontAdapter = FontAdapter().also { adapter ->
        adapter.setOnItemClickListener { _, _, _, position, t ->
            if (t.isPro && !adapter.isProSpace) {
                jumpPayPage()
            } else {
                adapter.currentSelect = position
                setComponentResult(t.fontType)

                // Off Wi-Fi, ask before downloading a font that has not been fetched yet
                if (!NetUtils.isWifiConnection(requireContext())) {
                    // Only status 0 prompts. Statuses 1 and 2 are set by the progress observer in
                    // onViewCreated, and for those the click falls through to the direct
                    // startDownload call below.
                    if (t.downloadStatus == 0) {
                        childFragmentManager.showDialog {
                            setTitle(applicationContext.getString(R.string.data_usage_warning))
                            setContent(
                                applicationContext.getString(
                                    R.string.download_warning_message,
                                    t.sizeFormat.toString()
                                )
                            )
                            setLeftButtonText(applicationContext.getString(R.string.continue_download))
                            setRightButtonText(applicationContext.getString(R.string.cancel))
                            setLeftButtonListener {
                                dismiss()
                                FontDownloadManager.startDownload(t.downloadUrl ?: "")
                            }
                            setRightButtonListener { dismiss() }
                        }
                        // Returning here skips the unconditional startDownload below, so off Wi-Fi
                        // an unfetched font downloads only if the user chooses continue.
                        return@setOnItemClickListener
                    }
                }
                FontDownloadManager.startDownload(t.downloadUrl ?: "")
            }
        }
    }

    /**
     * Works like fontAdapter, but a layout pick needs no download, so the selection is simply
     * recorded and reported.
     */
    private val styleAdapter = PageStyleAdapter().also { adapter ->
        adapter.setOnItemClickListener { _, _, _, position, t ->
            if (t.isPro && !adapter.isProSpace) {
                jumpPayPage()
            } else {
                adapter.currentSelect = position
                setComponentResult(t.layoutType)
            }
        }
    }

    private fun jumpPayPage() {
        // The returned stream is subscribed only to trigger navigation; its result is ignored.
        UserWidgetProvider.instance.jumpPayPage(
            topFragmentActivity!!,
            currentSpaceId ?: "",
            PayFrom.FONT_LAYOUT
        )
            .subscribe()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.textFontList.adapter = fontAdapter
        binding.textStyleList.adapter = styleAdapter

        // Removes the item animators, so the repeated notifyItemChanged calls during downloads
        // redraw rows without change animations.
        RecyclerViewUtils.clearItemAnimator(binding.textStyleList)
        RecyclerViewUtils.clearItemAnimator(binding.textFontList)

        initData()

        // Each emission is a triple of url, bytes done and total. For example, (url, 50, 100)
        // marks the matching entity as status 1, and (url, 100, 100) marks it as status 2. The
        // entities are mutated in place before the hop to the main thread.
        FontDownloadManager.downloadSubject.map {
            var result = -1
            fontAdapter.data.forEachIndexed { index, fontEntity ->
                if (fontEntity.downloadUrl == it.first) {

                    fontEntity.current = it.second
                    fontEntity.total = it.third

                    if (it.second == it.third) {
                        fontEntity.downloadStatus = 2
                    } else {
                        fontEntity.downloadStatus = 1
                    }

                    // When several entries share the url, every one is updated, but only the last
                    // index is reported.
                    result = index
                }
            }
            result
        }.observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this)
            .subscribe {
                // A value of -1 means no font in the list matched, so nothing is redrawn.
                if (it >= 0) fontAdapter.notifyItemChanged(it)
            }


    }

    private fun initData() {
        // Without a page, the workspace's default style is edited
        if (pageId.isEmpty()) {
            // Looks up the selected workspace first, then loads its space view by uuid, and reads
            // the stored style defaults from that space view's setting.
            UserProvider
                .getInstance()
                .selectWorkspace
                .flatMap { workspace ->
                    isProSpace = workspace.planType.isPageStyle()
                    currentSpaceId = workspace.uuid
                    UserProvider.getInstance().getSpaceViewBySpaceId(workspace.uuid ?: "")
                }
                .observeOn(AndroidSchedulers.mainThread(), false)
                .bindLifecycle(this)
                .subscribe {
                    initFontFormat = it?.setting?.fontFormat
                    initPageLayout = it?.setting?.pageLayout
                    initConfig()
                }
            // Workspace mode swaps the page top bar for a title bar and a description of the
            // space-wide setting.
            binding.topBar.root.makeGone()
            binding.titleBar.makeVisible()
            binding.spaceSettingDesc.makeVisible()
            // The back button in the title bar pops this screen from the navigation stack.
            binding.titleBar.leftButton.clicksThrottle().subscribe {
                findSafeNavController()?.navigationUp()
            }
        } else {
            binding.topBar.root.makeVisible()
            binding.titleBar.makeGone()
            binding.spaceSettingDesc.makeGone()

            // zipWith waits for both the block and the workspace and pairs their emissions one to
            // one.
            BlockRepository.getNoteInDb(pageId)
                .zipWith(UserProvider.getInstance().selectWorkspace,
                    PageStyleSettingFragmentBlockPairer)
                .observeOn(AndroidSchedulers.mainThread(), false)
                .subscribe {
                    val (dto, workspace) = it

                    // Tables and folders offer no page layout choice, so only the font section
                    // stays visible.
                    if (dto.type.isTable() || dto.type == BlockType.Folder) {
                        binding.textStyleTitle.makeGone()
                        binding.textStyleList.makeGone()
                    } else {
                        binding.textStyleTitle.makeVisible()
                        binding.textStyleList.makeVisible()
                    }

                    currentSpaceId = workspace.uuid
                    isProSpace = workspace.planType.isPageStyle()
                    initFontFormat = dto.data?.format?.fontFormat
                    initPageLayout = dto.data?.format?.pageLayout

                    initConfig()
                }
        }
    }

    private fun initConfig() {
        Observable.fromCallable {
            // Maps every known font to an entity on the io scheduler.
            val result = FontDownloadManager.fontList
                .map(FontDownloadManager::getFontEntity)
            val index = result.indexOfFirst { it.fontType == initFontFormat }
            // Selection and pro flag are set inside the callable, so they are already in place
            // when bindData runs on the main thread.
            fontAdapter.currentSelect = if (index >= 0) index else 0
            fontAdapter.isProSpace = isProSpace
            result
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe {
                fontAdapter.bindData(true, it)
            }

        Observable.fromCallable {
            val result = listOf(
                StyleEntity().apply {
                    styleName = applicationContext.getString(R.string.pagestylesettingfragment_kt_str_2)
                    layoutType = PageLayoutEnum.COMPACT
                    // COMPACT and LOOSE are marked pro; DEFAULT is the free choice.
                    isPro = true
                    leftDrawable = R.drawable.img_layout_1
                },
                StyleEntity().apply {
                    styleName = applicationContext.getString(R.string.table_number_property_style_text_1)
                    layoutType = PageLayoutEnum.DEFAULT
                    leftDrawable = R.drawable.img_layout_2
                },
                StyleEntity().apply {
                    styleName = applicationContext.getString(R.string.pagestylesettingfragment_kt_str_3)
                    layoutType = PageLayoutEnum.LOOSE
                    isPro = true
                    leftDrawable = R.drawable.img_layout_3
                }
            )

            val index = result.indexOfFirst { it.layoutType == initPageLayout }

            // For example, when initPageLayout is null, indexOfFirst gives -1, so entry 1, the
            // DEFAULT layout, is preselected.
            styleAdapter.currentSelect = if (index >= 0) index else 1
            styleAdapter.isProSpace = isProSpace

            result
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe {
                styleAdapter.bindData(true, it)
            }
    }

    companion object {

        private const val KEY_pageId = "pageId"

        /**
         * Stores the page id under KEY_pageId, where bindExtra reads it; passing an empty id opens
         * workspace mode.
         */
        fun newInstance(pageId: String) =
            PageStyleSettingFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_pageId, pageId)
                }
            }
    }

}
