/*
 * Shows and edits how the block `uuid` is displayed as a card: a three-way show-type radio group,
 * a grid of card styles, icon and cover switches, and a fill-colour row. Data flows one way. The
 * block's stored copy, then its changes, are combined with the selected workspace, and each pair
 * goes to onDataRefresh, which records workspace state and redraws the controls. User actions
 * write partial updates through BlockSubmit, and the redraw logic only reacts to what comes back
 * on the stream. The redraw sets two flags first, so control changes it makes itself are not sent
 * back as edits.
 */
package com.next.space.cflow.editor.ui.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import by.kirich1409.viewbindingdelegate.internal.emptyVbCallback
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.block.common.color.BaseColorList
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.CardFormat
import com.next.space.block.model.CardStyleEnum
import com.next.space.block.model.PageShowType
import com.next.space.block.model.ViewMode
import com.next.space.block.model.user.pay.statistics.PayFrom
import com.next.space.cflow.arch.dialog.BaseBottomSheetNavigationDialogFragment
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.utils.isMindMap
import com.next.space.cflow.arch.utils.targetType
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.editor.bean.CardStyleBean
import com.next.space.cflow.editor.databinding.FragmentSubPageStyleSettingBinding
import com.next.space.cflow.editor.ui.adapter.PageCardStyleAdapter
import com.next.space.cflow.editor.ui.fragment.BlockColorSelectFragment
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.UserWidgetProvider
import com.next.space.cflow.user.provider.model.isFree
import com.next.space.kmm.base.launchInWithCatchError
import com.zenrorel.arch.fragment.navigation.findNavController
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.getDp
import com.zenrorel.view.recyclerview.itemdecorations.GridItemDecoration
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.rx3.asFlow
import skin.support.content.res.SkinCompatResources

/**
 * `uuid` is the block whose display is edited. `isFolder` chooses the folder path (ViewMode) over
 * the page path (CardFormat show type and style).
 */
class SubPageStyleSettingFragment(val uuid: String,private val isFolder: Boolean = false) : BaseFragment<Unit>(
    com.next.space.cflow.editor.R.layout.fragment_sub_page_style_setting) {


    internal val binding: FragmentSubPageStyleSettingBinding by viewBinding(
        SubPageStyleSettingFragmentBindingFactory(), emptyVbCallback())

    /**
     * The page background colour from the last refresh, null until the first one. It tints the
     * fill-colour swatch and is handed to the colour picker as the current value.
     */
    internal var backgroundColor: Int? = null
    /**
     * True only inside onDataRefresh, so adapter clicks raised by redrawing the style list are
     * ignored.
     */
    private var cardStyleChange = false//卡片样式切换事件
    /**
     * True only inside onDataRefresh. Setting a radio button programmatically fires the group
     * listener at once, and this flag stops that from submitting a show type.
     */
    private var showTypeChange = false//当前是否在刷新卡片类型
    /**
     * Starts true, so until the first workspace arrives, picking the thumbnail-image style goes to
     * the pay page.
     */
    private var isFreeSpace = true

    private val pageCardStyleAdapter = PageCardStyleAdapter()

    /**
     * Empty until onDataRefresh runs, or when the workspace has no uuid; passed to the pay page.
     */
    private var mSelectWorkspaceId = ""
    /**
     * replay = 1 keeps the latest workspace, so combine can pair it with every later page
     * emission.
     */
    private val spaceSharedFlow = MutableSharedFlow<BlockDTO>(replay = 1)
    /**
     * Held so refreshWorkspace can cancel the previous collector before starting a new one,
     * leaving only one source emitting into spaceSharedFlow.
     */
    private var workspaceJob: Job? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Two columns, so each four-item style list lays out as a 2 by 2 grid.
        binding.cardStyleList.layoutManager = GridLayoutManager(requireContext(), 2)
        //卡片样式
        binding.cardStyleList.addItemDecoration(
            GridItemDecoration(
                getDp(4),
                false
            )
        )

        binding.cardStyleList.adapter = pageCardStyleAdapter

        binding.colorValueBorder.setTextColorBg( SkinCompatResources.getColor(requireContext(),R.color.divider_color_3), getDp(12.toFloat()),true)

        //添加注释、评论
        binding.setDescText.clicksThrottle()
            .subscribe {
                // Leaves this settings screen before opening the comments window for the same
                // block.
                findNavController().navigationUp()
                CommentsSendDialog.showCommentsWindow(uuid, null)
            }

        //卡片显示类型点击
        binding.showType.setOnCheckedChangeListener { _, checkedId ->
            if(showTypeChange){
                // Ignore checks caused by onDataRefresh; only user taps reach the submit methods.
                return@setOnCheckedChangeListener
            }
            if(isFolder){
                // Folders store a ViewMode and pages store a CardFormat show type, but both use
                // the same three radio buttons.
                selectFolderShowType(checkedId)
            }else{
                selectPageShowType(checkedId)
            }
        }
        //是否显示图标
        binding.showIconSwitch.setOnCheckedChangeListener { _, isChecked ->
            BlockSubmit.updateCardFormatSubmit(uuid, CardFormat().apply { isShowIcon = isChecked })
                .subscribe(SubPageStyleSettingFragmentShowIconIgnorer, SubPageStyleSettingFragmentShowIconErrorIgnorer)
        }
        //是否显示封面
        binding.showPictureSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            BlockSubmit.updateCardFormatSubmit(uuid, CardFormat().apply { isShowCover = isChecked })
                .subscribe(SubPageStyleSettingFragmentShowCoverIgnorer, SubPageStyleSettingFragmentShowCoverErrorIgnorer)
        }
        //卡片样式选择
        pageCardStyleAdapter.setOnItemClickListener { adapter, holder, itemView, position, s ->
            if(cardStyleChange || pageCardStyleAdapter.selectCard == s.styleEnum){
                // Skips clicks during a redraw and taps on the style that is already selected, so
                // no duplicate submit is sent.
                return@setOnItemClickListener
            }
            // The highlight moves before the paid-style check, so it has already changed when the
            // pay-page branch returns.
            pageCardStyleAdapter.setSelectPageStyleCard(s.styleEnum)
            //缩略图卡片判断是否免费空间
            if(s.styleEnum == CardStyleEnum.THUMBNAIL_IMAGE && isFreeSpace){
                // A free workspace cannot save the thumbnail-image style. It opens the pay page
                // instead, and that subscription is disposed on ON_DESTROY.
                UserWidgetProvider.getInstance().jumpPayPage(this, mSelectWorkspaceId, PayFrom.PAGE_CARD)
                    .bindLifecycle(this, Lifecycle.Event.ON_DESTROY)
                    .subscribe(SubPageStyleSettingFragmentPaidWorkspaceRefresher(this))
                return@setOnItemClickListener
            }
            // Sends a CardFormat with only cardStyle set. The UI itself is refreshed when the
            // change comes back through the page stream.
            BlockSubmit.updateCardFormatSubmit(uuid, CardFormat().apply { cardStyle = s.styleEnum })
                .subscribe(SubPageStyleSettingFragmentCardStyleLogger(s), SubPageStyleSettingFragmentCardStyleErrorIgnorer)
        }
        // Must run before the combine below can emit, because combine waits for one value from
        // each side.
        refreshWorkspace()
        // The eager concat subscribes to both sources at once and emits the stored block before
        // any change events, holding back errors until the end. flowWithLifecycle collects only
        // while the fragment is at least RESUMED and restarts the upstream when it resumes.
        Observable.concatArrayEagerDelayError(BlockRepository.getNoteInDb(uuid), BlockRepository.observeChange(uuid))
            .subscribeOn(Schedulers.io())
            .asFlow()
            .combine(spaceSharedFlow.asSharedFlow()) { page, space -> Pair(page, space) }
            .onEach { onDataRefresh(it.first, it.second) }
            .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
            .launchInWithCatchError(lifecycleScope)
    }
    /**
     * Can be called again to restart the workspace source. Because the shared flow replays its
     * last value, combine keeps pairing page updates with the newest workspace.
     */
    internal fun  refreshWorkspace() {
        workspaceJob?.cancel()
        workspaceJob = UserProvider.getInstance().selectWorkspace
            .asFlow()
            .onEach { spaceSharedFlow.emit(it) }
            .launchInWithCatchError(lifecycleScope)
    }
    //卡片显示类型
    private fun selectPageShowType(checkedId: Int) {
        // The small button maps to SMALL and the button with id `lager` maps to LARGE. Any other
        // id, including the normal button, maps to DEFAULT.
        val showType = when(checkedId) {
            binding.small.id->PageShowType.SMALL
            binding.lager.id->PageShowType.LARGE
            else-> PageShowType.DEFAULT
        }
        // Sends only the show type. Other CardFormat fields are left unset in this request.
        BlockSubmit.updateCardFormatSubmit(uuid, CardFormat().apply { this.showType = showType })
            .subscribe(SubPageStyleSettingFragmentPageShowTypeIgnorer, SubPageStyleSettingFragmentPageShowTypeErrorIgnorer)
    }

    private fun selectFolderShowType(checkedId: Int) {
        // Folder mapping: small maps to CARD, `lager` maps to PREVIEW, and anything else maps to
        // NORMAL.
        val showType = when(checkedId) {
            binding.small.id->ViewMode.CARD
            binding.lager.id->ViewMode.PREVIEW
            else-> ViewMode.NORMAL
        }
        BlockSubmit.updateViewMode(uuid, showType)
            .subscribe(SubPageStyleSettingFragmentFolderShowTypeIgnorer, SubPageStyleSettingFragmentFolderShowTypeErrorIgnorer)
    }


    //数据刷新UI
    private fun onDataRefresh(page: BlockDTO, space:BlockDTO){
        // Stored for the pay page; an empty string when the workspace uuid is null.
        mSelectWorkspaceId = space.uuid ?: ""
        isFreeSpace = space.planType.isFree()
        pageCardStyleAdapter.setSpaceFreeState(isFreeSpace)
        backgroundColor = page.backgroundColor//背景色
        // Both redraw methods run synchronously, so the listeners see these flags for the whole
        // redraw and the flags are cleared right after.
        showTypeChange = true//设置当前在刷新uI 过滤掉事件响应
        cardStyleChange = true
        if(isFolder) {
            refreshUIWithFolder(page)
        }else{
            refreshUIWithPage(page)
        }
        showTypeChange = false
        cardStyleChange = false
    }

    //刷新page  Ui
    private fun refreshUIWithPage(page: BlockDTO){
        // With no card format, the page is shown as a normal (non-card) page and the style
        // controls are hidden.
        val cardFormat = page.data?.format?.cardFormat
        val mindMap = page.targetType?.isMindMap() == true
        val isMindMap  = page.targetType?.isMindMap() == true
        if (cardFormat ==null) {
            binding.normal.isChecked = true
            binding.cardSettingGroup.makeGone()
            return
        }
        when(cardFormat.showType){
            PageShowType.SMALL ->{//精简卡片
                binding.small.isChecked = true
                binding.cardSettingGroup.makeVisible()
                pageCardStyleAdapter.setPageShowType(PageShowType.SMALL)
                pageCardStyleAdapter.bindData(true,smallCardStyle())
            }
            PageShowType.LARGE ->{//大图卡片
                binding.lager.isChecked = true
                binding.cardSettingGroup.makeVisible()
                pageCardStyleAdapter.setPageShowType(PageShowType.LARGE)
                pageCardStyleAdapter.bindData(true,largeCardStyle())
            }
            else ->{//默认卡片
                binding.normal.isChecked = true
                binding.cardSettingGroup.makeGone()
            }
        }

        // Style, icon and cover controls only apply to SMALL and LARGE cards.
        if(cardFormat.showType !=PageShowType.DEFAULT){
            // Both style lists offer only REGULAR, FILL, THUMBNAIL_PAGE and THUMBNAIL_IMAGE. The
            // two rectangle styles have no tile, so they are highlighted as REGULAR.
            val cardStyle = if(cardFormat.cardStyle == CardStyleEnum.SMALL_VERTICAL_RECTANGLE
                ||cardFormat.cardStyle == CardStyleEnum.HORIZONTAL_RECTANGLE){
                CardStyleEnum.REGULAR
            }else{
                cardFormat.cardStyle
            }
            pageCardStyleAdapter.setSelectPageStyleCard(cardStyle)
            //显示卡片样式
            when(cardStyle){
                // For the thumbnail and fill styles, the row switches to the cover form unless the
                // page is a mind map or the cover is explicitly off; null counts as on. Example:
                // FILL, not a mind map, isShowCover null gives true, so the row shows the 70dp
                // cover form.
                CardStyleEnum.THUMBNAIL_IMAGE->{//缩略卡片
                    binding.iconSettingGroup.makeGone()
                    setFillColorViewState(!isMindMap && cardFormat.isShowCover !=false)
                }
                CardStyleEnum.THUMBNAIL_PAGE -> {//封面卡片
                    binding.iconSettingGroup.makeGone()
                    setFillColorViewState(!isMindMap && cardFormat.isShowCover !=false)
                }
                CardStyleEnum.FILL->{//填充色
                    binding.iconSettingGroup.isVisible = !mindMap
                    setFillColorViewState(!isMindMap && cardFormat.isShowCover !=false)
                }
                else ->{
                    // Regular and any other style always show the editable colour row.
                    binding.iconSettingGroup.isVisible = !mindMap
                    setFillColorViewState(false)
                }
            }
            // Picture settings are hidden for mind maps.
            binding.picSettingGroup.isVisible = !isMindMap
            //卡片图片显示
            binding.showIconSwitch.setCheckedImmediatelyNoEvent(cardFormat.isShowIcon !=false)
            binding.showPictureSwitch.setCheckedImmediatelyNoEvent(cardFormat.isShowCover !=false)
        }
    }

    //刷新文件(目录) Ui
    private fun refreshUIWithFolder(folder: BlockDTO) {
        // A folder with no view mode is shown as normal.
        val viewMode = folder.data?.viewMode ?: ViewMode.NORMAL
        when (viewMode) {
            ViewMode.CARD ->{
                binding.small.isChecked = true
            }
            ViewMode.PREVIEW ->{
                binding.lager.isChecked = true
            }
            else ->{
                binding.normal.isChecked = true
            }
        }
        // Card style controls never apply to folders.
        binding.cardSettingGroup.makeGone()

    }

    /**
     * true gives the cover form: description visible, white swatch, no click handler, arrow
     * hidden, 70dp tall. false gives the colour form: swatch tinted from backgroundColor, opens
     * the picker, arrow shown, 50dp tall.
     */
    private fun setFillColorViewState(isShowCover: Boolean){
        val height = if(isShowCover){
            binding.tvFillColorDescription.makeVisible()
            binding.colorValueBorder.visibility = View.VISIBLE
            binding.colorValue.setBackgroundColor(Color.WHITE)
            binding.llFillColor.setOnClickListener(null)
            binding.imFillColorArrow.visibility = View.GONE
            getDp(70)
        }else{
            binding.tvFillColorDescription.makeGone()
            binding.colorValueBorder.visibility = View.GONE
            binding.colorValue.setBackgroundColor(BaseColorList.getBackgroundColor(backgroundColor))
            binding.llFillColor.setOnClickListener(getColorClickListener())
            binding.imFillColorArrow.visibility = View.VISIBLE
            getDp(50)
        }
        // Assigning layoutParams back, rather than only changing its height, makes the view lay
        // out again at the new height.
        binding.llFillColor.layoutParams  = binding.llFillColor.layoutParams .apply { this.height  = height }
    }

    private fun getColorClickListener(): View.OnClickListener {
        // Each tap builds a new picker seeded with the current backgroundColor. Its result handler
        // is subscribed before the sheet is shown under the tag `cardBgColorDialog`.
        return View.OnClickListener {
            val selectColorDialog =
                BlockColorSelectFragment.newInstance(backgroundColor, null,true)
            selectColorDialog.componentObservable.subscribe(SubPageStyleSettingFragmentBackgroundColorHandler(this, selectColorDialog))
            BaseBottomSheetNavigationDialogFragment(SheetStyle.BOTTOM_SHEET) {
                selectColorDialog
            }.show(childFragmentManager, "cardBgColorDialog")
        }
    }

    /**
     * List order fixes the tile positions in the two-column grid: REGULAR and FILL on the first
     * row, then the two thumbnail styles.
     */
    private fun smallCardStyle(): List<CardStyleBean> {
        val list = ArrayList<CardStyleBean>()
        list.add(CardStyleBean(CardStyleEnum.REGULAR,R.drawable.block_page_small_1))
        list.add(CardStyleBean(CardStyleEnum.FILL,R.drawable.block_page_small_2))
        list.add(CardStyleBean(CardStyleEnum.THUMBNAIL_PAGE,R.drawable.block_page_small_3))
        list.add(CardStyleBean(CardStyleEnum.THUMBNAIL_IMAGE,R.drawable.block_page_small_4))
        return list
    }

    /**
     * Same four styles in the same order as smallCardStyle, with the large-card preview images.
     */
    private fun largeCardStyle(): List<CardStyleBean> {
        val list = ArrayList<CardStyleBean>()
        list.add(CardStyleBean(CardStyleEnum.REGULAR,R.drawable.block_page_large_1))
        list.add(CardStyleBean(CardStyleEnum.FILL,R.drawable.block_page_large_2))
        list.add(CardStyleBean(CardStyleEnum.THUMBNAIL_PAGE,R.drawable.block_page_large_3))
        list.add(CardStyleBean(CardStyleEnum.THUMBNAIL_IMAGE,R.drawable.block_page_large_4))
        return list

    }


}
