/*
 * Shows a bottom sheet of actions for one block and reports the user's choice as a
 * BlockSheetOption result. When the view is created, initView wires the fixed buttons and the
 * last-edit row, and loadData fills two lists. The main list is built by BlockSheetOptionFactory,
 * filtered by whether the user has editor rights, and can be inspected by an optional interceptor.
 * The second list holds either a reference row or a page-style row. Each click handler shown
 * passes its option to setComponentResult, and the clickColor flag, reset in show, decides whether
 * onDismiss also reports Undef.
 */
package com.next.space.cflow.editor.ui.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.project.com.editor_provider.common.blockTypeSupportConversion
import android.project.com.editor_provider.model.BlockOptionEntry
import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.BlockSheetOption
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import by.kirich1409.viewbindingdelegate.internal.emptyVbCallback
import by.kirich1409.viewbindingdelegate.viewBinding
import com.effective.android.panel.utils.PanelUtil
import com.next.space.block.model.BlockType
import com.next.space.block.model.PermissionDTO
import com.next.space.cflow.arch.recycleview.decoration.MenuItemDecoration
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.utils.TimeFormats
import com.next.space.cflow.arch.utils.getAIContainBlockTypeList
import com.next.space.cflow.arch.utils.targetType
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.bean.event.CloseOptionEvent
import com.next.space.cflow.editor.databinding.EditorSheetDialogBlockOptionBinding
import com.next.space.cflow.editor.ui.adapter.BlockAdapterOption
import com.next.space.cflow.editor.ui.dialog.info.BlockSheetOptionFactory
import com.next.space.cflow.resources.R as ResourcesR
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.getDisplayName
import com.zenrorel.application.applicationContext
import com.zenrorel.bus.RxBus
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.getDp
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * The block can be reassigned, but it is read only when the view is built and when data is loaded.
 * The interceptor is optional; when it is null, the menu is bound exactly as filtered.
 */
class BlockSheetOptionDialog(
    var block: BlockResponse,
    private val optionInterceptor: DialogOptionInterceptor? = null,
) : TransparentBottomSheetDialogFragment<BlockSheetOption>(
    R.layout.editor_sheet_dialog_block_option
) {
    private val binding: EditorSheetDialogBlockOptionBinding by viewBinding(
        BlockSheetOptionDialogViewBinder(),
        emptyVbCallback()
    )

    /**
     * Adapter for the secondary list. A click reports the row's option directly, with no
     * disabled-row check and no change to the background flag.
     */
    private val refAdapter: BlockAdapterOption by lazy {
        BlockAdapterOption().apply {
            setOnItemClickListener { _, _, _, _, item: BlockOptionEntry ->
                setComponentResult(item.option)
            }
        }
    }
    /**
     * Adapter for the main menu. Rows are looked up by position in the adapter's own data, so the
     * result is null if that slot holds null.
     */
    private val adapter: BlockAdapterOption by lazy {
        BlockAdapterOption().apply {
            setOnItemClickListener { _, _, _, position, item: BlockOptionEntry ->
                if (data[position]?.option == BlockSheetOption.BACKGROUND && !item.disableItemClick) {
                    clickColor = true
                }
                // Disabled rows do nothing; a disabled background row leaves the flag unset, so
                // the dismiss still emits Undef.
                if (item.disableItemClick) return@setOnItemClickListener
                setComponentResult(data[position]?.option)
            }
        }
    }
    /**
     * When false, onDismiss reports Undef. Only an enabled BACKGROUND row sets it to true, and
     * show resets it.
     */
    private var clickColor = false

    override fun onViewCreated(contentView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(contentView, savedInstanceState)
        initView()
        loadData()
    }

    /**
     * Starts three independent streams, each bound to this fragment's lifecycle, and adds the
     * page-style row synchronously for page-like blocks.
     */
    private fun loadData(){
        // 检查AI功能是否可用，只有可用时才显示AI辅助按钮
        UserProvider.getInstance().aiEnable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this)
            .subscribe {
                // it.first must be true and the block type must be in the AI list. If either check
                // fails, the button stays hidden.
                binding.aiAssist.isVisible = it.first && block.block.type in getAIContainBlockTypeList()
            }
        
        // 检查当前用户对block的最大权限
        Observable.fromCallable {
            // The menu is paired with one boolean. It is true when the user's highest role is at
            // least EDITOR, treating a null role as NONE, and false when the lookup fails.
            // BlockSheetOptionDialogUnSyncOptionRemover turns the list and that flag into the list
            // that is shown.
            BlockSheetOptionFactory.menuList(block)
        }.flatMap { menuList ->
            // 检查用户权限
            BlockRepository.getSelfMaxPermission(block.block.uuid ?: "")
                .map { permissionDTO ->
                    (permissionDTO.currentRole ?: PermissionDTO.PermissionRole.NONE) >= PermissionDTO.PermissionRole.EDITOR
                }
                .onErrorReturnItem(false) // 出错时默认无权限
                .map(BlockSheetOptionDialogUnSyncOptionRemover(this, menuList))
        }.observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this)
            .subscribe { menuList ->
                optionInterceptor?.onInterceptOptions(this, menuList)
                // The interceptor receives the filtered list before the adapter binds it.
                adapter.bindData(true, menuList)
            }
        // observeOn posts this item to the main thread, so it arrives after the synchronous
        // page-style binding below. When both apply, it replaces that row, and the title text set
        // there stays.
        BlockSheetOptionFactory.referenceMenu(block).observeOn(AndroidSchedulers.mainThread(),false)
            .bindLifecycle(this)
            .subscribe { referenceInfo: BlockOptionEntry ->
                binding.refTitle.isVisible = true
                binding.refItem.isVisible = true
                binding.refItem.adapter = refAdapter
                refAdapter.bindData(true, listOf(referenceInfo))
            }
        // targetType is used here instead of the raw type, so page-like targets get a page-style
        // settings row in the secondary list.
        val target = block.block.targetType
        if (target in listOf(BlockType.Page,BlockType.COLLECTION_VIEW_PAGE,BlockType.MIND_MAP_PAGE,BlockType.Folder)) {
            binding.refTitle.isVisible = true
            binding.refTitle.text = applicationContext.getString(ResourcesR.string.blocksheetoptiondialog_kt_str_0)
            binding.refItem.isVisible = true
            binding.refItem.adapter = refAdapter
            refAdapter.bindData(
                true, listOf(
                    BlockOptionEntry(
                        BlockSheetOption.PAGE_STYLE_SETTING,
                        iconSource = ResourcesR.drawable.ic_page_style,
                        title = applicationContext.getString(ResourcesR.string.blocksheetoptiondialog_kt_str_0),
                        block = block,
                        rightIconResource = ResourcesR.mipmap.editor_icon_bottom_option_right_arrow
                    )
                )
            )
        }
    }

    override fun onStart() {
        super.onStart()
        // For example, with a stored keyboard height of 800 px and 44.getDp() returning 132, the
        // window is 932 px tall.
        setWindowHeight(PanelUtil.getKeyBoardHeight(requireActivity()) + 44.getDp())
    }


    private fun initView() {
        // One decoration instance draws the 16 dp inset dividers in both lists.
        val decoration = MenuItemDecoration(requireContext(), dividerColorRes = ResourcesR.color.divider_color_3, dividerInset = 16.getDp())
        binding.refItem.addItemDecoration(decoration)
        binding.recyclerView.addItemDecoration(decoration)
        binding.recyclerView.adapter = adapter

        binding.aiAssist.clicksThrottle().observeOn(AndroidSchedulers.mainThread()).bindLifecycle(this).subscribe {
            setComponentResult(BlockSheetOption.AI_ADJUNCT)
        }
        // The conversion button appears only for types in blockTypeSupportConversion. Its click
        // handler is attached even when the button is hidden.
        if (blockTypeSupportConversion.contains(block.block.type)) {
            binding.llConversion.makeVisible()
        }else {
            binding.llConversion.makeGone()
        }
        binding.llConversion.clicksThrottle().observeOn(AndroidSchedulers.mainThread()).bindLifecycle(this).subscribe {
            setComponentResult(BlockSheetOption.CONVERSION)
        }
        binding.llDuplicate.clicksThrottle().observeOn(AndroidSchedulers.mainThread()).bindLifecycle(this).subscribe {
            setComponentResult(BlockSheetOption.DUPLICATE)
        }
        binding.llDelete.clicksThrottle().observeOn(AndroidSchedulers.mainThread()).bindLifecycle(this).subscribe {
            setComponentResult(BlockSheetOption.DELETE)
        }
        // A CloseOptionEvent with close set to true dismisses the sheet. Unless a background row
        // was clicked, that dismiss reports Undef.
        RxBus.subscribeEvent(CloseOptionEvent::class.java, false)
            .observeOn(AndroidSchedulers.mainThread())
            .bindLifecycle(this)
            .subscribe {
                if (it.close) {
                    dismiss()
                }
            }

        // The last-edit row is shown only when an editor id is present. The time is formatted at
        // once, and the name fills in once the user lookup returns.
        val updatedBy = block.block.updatedBy
        if (!updatedBy.isNullOrEmpty()) {
            binding.lastEditUser.makeVisible()
            binding.lastEditTime.makeVisible()
            binding.lastEditTime.text = TimeFormats.getFormatTime(block.block.updatedAt)
            UserProvider.getInstance().getUser(updatedBy ?: "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), false)
                .bindLifecycle(this)
                .subscribe {
                    // The label keeps its layout text until the user lookup emits.
                    binding.lastEditUser.text = it.getDisplayName().name
                }
        } else {
            binding.lastEditUser.makeGone()
            binding.lastEditTime.makeGone()
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        // The flag is cleared after showing, so a reused instance does not carry a background
        // click over from an earlier showing.
        clickColor = false
    }

    override fun onDismiss(dialog: DialogInterface) {
        // After any other choice, a later dismiss reports Undef following that choice's own
        // result. The result is sent before super.onDismiss runs.
        if (!clickColor) {
            // 如果该弹窗被非颜色点击进行关闭，通过call通知关闭弹窗
            setComponentResult(BlockSheetOption.Undef)
        }
        super.onDismiss(dialog)
    }
}
