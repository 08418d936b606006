/*
 * Shows a bottom sheet of grouped menu items, with an optional header for a block that shows its
 * title, icon, last editor, last edit time and word or node counts. initView runs from
 * onViewCreated. It sets the header and title bar visibility from the block and sheet style,
 * starts loadData for page and mind-map types, and posts the menu binding. GroupAdapter renders
 * one row per inner list and gives each row its own ItemAdapter, which renders the items; a click
 * on an enabled item goes to setComponentResult. Background reads run on the io scheduler and
 * deliver to the main thread, bound to the fragment lifecycle.
 */
package com.next.space.cflow.editor.ui.fragment

import android.os.Bundle
import android.project.com.editor_provider.model.getDisplayTitle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil

import by.kirich1409.viewbindingdelegate.viewBinding

import com.bumptech.glide.Glide
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.commons.ItemMenuString
import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.dialog.config.isDialogStyle
import com.next.space.cflow.arch.recycleview.decoration.LinearLayoutSpacingDecoration
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.skin.setColorIdInSkin
import com.next.space.cflow.arch.skin.setValueInSkin
import com.next.space.cflow.arch.utils.TimeFormats
import com.next.space.cflow.arch.widget.disable
import com.next.space.cflow.arch.widget.enable
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeInvisible
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.common.BlockFindChidrenForEditorWordCountDbFunction
import com.next.space.cflow.editor.common.BlockFindChidrenForMindMapFunction
import com.next.space.cflow.editor.databinding.AdapterMenuGroupBinding
import com.next.space.cflow.editor.databinding.AdapterMenuItemBinding
import com.next.space.cflow.editor.databinding.DialogFragmentActionSheetBinding
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.getDisplayName
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.application.applicationContext
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.getDp
import com.zenrorel.view.model.ItemMenu
import com.zenrorel.view.recyclerview.adapter.EdgeSpringEffectViewHolder
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerListAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Bottom sheet built from groups of menu items: menus is a list of groups, each rendered as its
 * own list; block, when given, fills the header; bindItemListener runs after the default binding
 * of every item; sheetStyle picks the dialog or form layout; hidePageInfoFooter hides the footer.
 */
open class ActionSheetDialogFragment<F>(
    private val block: BlockDTO? = null,
    private val menus: List<List<ItemMenu<F>>>,
    private val bindItemListener: OnBindItemListener<F> = object : OnBindItemListener<F> {
        /**
         * The default hook does nothing, so items keep only the standard binding.
         */
        override fun onBindItem(
            dialog: ActionSheetDialogFragment<F>,
            holder: XXFViewHolder<AdapterMenuItemBinding, ItemMenu<F>>,
            item: ItemMenu<F>,
            index: Int,
        ) {
        }
    },
    override var sheetStyle: SheetStyle = SheetStyle.FORM_SHEET(true, true),
    private val hidePageInfoFooter: Boolean = false,
) : BaseBottomDialogFragment<ItemMenu<F>>(com.next.space.cflow.editor.R.layout.dialog_fragment_action_sheet) {

    // Read only once, in initView, so it must be set before the view is created; later changes
    // don't show until the view is rebuilt.
    var showFileUploadLimitTipView: Boolean = false

    // Valid only while the fragment's view exists, so it is used only from initView onwards and
    // from callbacks bound to the lifecycle.
    private val binding by viewBinding(DialogFragmentActionSheetBinding::bind)

    // Created on first use and kept for the fragment instance, so a recreated view reuses the same
    // adapter.
    private val adapter by lazy { GroupAdapter() }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super so the view is in place before initView reads the binding.
        initView()
    }

    private fun initView() {
        // In dialog style, only the navigation bar handle shows. In other styles the title bar
        // shows instead, and a click on either of its buttons dismisses the sheet.
        if (sheetStyle.isDialogStyle()) {
            binding.topLine.navigationBar.makeVisible()
            binding.titleBar.makeGone()
        } else {
            binding.topLine.navigationBar.makeGone()
            binding.titleBar.makeVisible()
            binding.titleBar.leftButton.clicksThrottle()
                .subscribe {
                    dismiss()
                }
            binding.titleBar.rightButton.clicksThrottle()
                .subscribe {
                    dismiss()
                }
        }
        // With a block, the header and both last-edit fields are shown and filled; without one,
        // the run branch below hides them.
        block?.apply {
            binding.title.text = getDisplayTitle()
            binding.blockIcon.setIcon(this)
            binding.titleLayout.setVisibility(View.VISIBLE)
            binding.lastEditUser.makeVisible()
            binding.lastEditTime.makeVisible()
            binding.lastEditTime.text = TimeFormats.getFormatTime(this.updatedAt)
            // A null updatedBy becomes an empty id for getUser; the name is set on the main
            // thread, and delayError is false here, unlike in loadData.
            UserProvider.getInstance()
                .getUser(this.updatedBy ?: "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), false)
                .bindLifecycle(this@ActionSheetDialogFragment)
                .subscribe {
                    binding.lastEditUser.text = it.getDisplayName().name
                }

            // Only these three types load counts. wordCountTv is made visible here even for mind
            // maps, and loadData hides it again for them once the node count arrives.
            if (this.type == BlockType.Page || this.type == BlockType.MIND_MAP_PAGE || this.type == BlockType.MIND_MAP) {
                loadData()
                binding.wordCountTv.makeVisible()
            } else {
                binding.wordCountTv.makeGone()
            }
        } ?: kotlin.run {
            // Without a block, the word count is made invisible, so it keeps its layout space,
            // while the title layout, divider and last-edit fields are removed.
            binding.titleLayout.setVisibility(View.GONE)
            binding.wordCountTv.makeInvisible()
            binding.divider.makeGone()

            binding.lastEditUser.makeGone()
            binding.lastEditTime.makeGone()
        }
        // Runs once, synchronously, so it sees only the visibility set above; later changes from
        // loadData's callbacks don't update the divider.
        refreshDivider()
        // Adds 12dp spacing between the group rows.
        binding.recyclerView.addItemDecoration(LinearLayoutSpacingDecoration(getDp(12)))
        binding.recyclerView.adapter = adapter
        // Deferred with post, so the groups are bound on the main thread after initView returns
        // rather than during it.
        binding.recyclerView.post {
            adapter.bindData(true, menus)
        }
        binding.fileUploadLimitTip.setVisibility(if (showFileUploadLimitTipView) View.VISIBLE else View.GONE)
        if (hidePageInfoFooter) {
            binding.pageInfoFooter.makeGone()
        }
    }

    // Shows the divider when at least one of word count, last editor or last edit time is visible,
    // and removes it otherwise.
    private fun refreshDivider() {
        binding.divider.setVisibility(
            if (binding.wordCountTv.getVisibility() == View.VISIBLE
                || binding.lastEditUser.getVisibility() == View.VISIBLE
                || binding.lastEditTime.getVisibility() == View.VISIBLE
            ) View.VISIBLE else View.GONE
        )
    }

    // Counts the block's children from the box off the main thread. The two mind-map branches do
    // the same work: they emit Pair(childCount, 0), show the node count and hide the word count,
    // so five children show the node_count string with 5. Other types use the word-count function,
    // whose pair gives words first and blocks second.
    private fun loadData() {
        if (block?.type == BlockType.MIND_MAP) {
            BlockRepository.getBox()
                .flatMap { b ->
                    val columnList = BlockFindChidrenForMindMapFunction(block?.uuid ?: "").apply(b)
                    // Builds a fileName-methodName tag from a frame of the current thread's stack
                    // trace; the debug entry with the child count is queued only when
                    // saveLogForTag allows that tag.
                    val element = Thread.currentThread().stackTrace[2]
                    val tag = element.fileName + "-" + element.methodName
                    if (saveLogForTag(tag)) {
                        enqueueLog(LogLevel.D, tag, "columnList=${columnList.size}")
                    }
                    // The second value is a placeholder; the subscriber reads only first.
                    Observable.just(Pair(columnList.size, 0))
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), true)
                .bindLifecycle(this@ActionSheetDialogFragment)
                .subscribe {
                    binding.blockCountTv.text = getString(R.string.node_count, it.first)
                    binding.wordCountTv.makeGone()
                }
        } else if (block?.type == BlockType.MIND_MAP_PAGE) {
            BlockRepository.getBox()
                .flatMap { b ->
                    val columnList = BlockFindChidrenForMindMapFunction(block?.uuid ?: "").apply(b)
                    val element = Thread.currentThread().stackTrace[2]
                    val tag = element.fileName + "-" + element.methodName
                    if (saveLogForTag(tag)) {
                        enqueueLog(LogLevel.D, tag, "columnList=${columnList.size}")
                    }
                    Observable.just(Pair(columnList.size, 0))
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), true)
                .bindLifecycle(this@ActionSheetDialogFragment)
                .subscribe {
                    binding.blockCountTv.text = getString(R.string.node_count, it.first)
                    binding.wordCountTv.makeGone()
                }
        } else {
            // Reached only for Page blocks, since initView calls loadData just for the three
            // listed types.
            BlockRepository.getBox()
                .map(BlockFindChidrenForEditorWordCountDbFunction(block?.uuid ?: ""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), true)
                .bindLifecycle(this@ActionSheetDialogFragment)
                .subscribe {
                    binding.wordCountTv.makeVisible()
                    binding.wordCountTv.text = getString(R.string.word_count, it.first)
                    binding.blockCountTv.text = getString(com.next.space.kmm_resources.R.string.block_count, it.second)
                }
        }
    }

    // Outer adapter: each item is one group of menus, shown as a row holding its own nested list.
    inner class GroupAdapter : XXFRecyclerAdapter<AdapterMenuGroupBinding, List<ItemMenu<F>>>() {

        override fun onCreateBinding(
            inflater: LayoutInflater?,
            viewGroup: ViewGroup?,
            viewType: Int,
        ): AdapterMenuGroupBinding {
            // Inflates with the fragment's layoutInflater instead of the nullable inflater
            // parameter.
            return AdapterMenuGroupBinding.inflate(layoutInflater, viewGroup, false)
        }

        override fun onCreateItemHolder(
            binding: AdapterMenuGroupBinding?,
            viewGroup: ViewGroup?,
            viewType: Int,
        ): XXFViewHolder<AdapterMenuGroupBinding, List<ItemMenu<F>>> {
            // Needs a non-null binding; the null check throws if onCreateBinding ever returned
            // null.
            return EdgeSpringEffectViewHolder(this, binding!!, true)
        }

        override fun onBindHolder(
            holder: XXFViewHolder<AdapterMenuGroupBinding, List<ItemMenu<F>>>?,
            item: List<ItemMenu<F>>?,
            index: Int,
        ) {
            holder!!.binding!!.apply {
                // The nested adapter and its click listener are created only once per row view,
                // and reused when a recycled row is bound to another group. Clicks on disabled
                // items are ignored; any other click passes the menu to setComponentResult.
                if (recyclerView.adapter == null) {
                    recyclerView.adapter = ItemAdapter().apply {
                        setOnItemClickListener { adapter, holder, view, i, menu ->
                            if (menu.isItemDisable) return@setOnItemClickListener
                            setComponentResult(menu)
                        }
                    }
                }
                // The cast is unchecked because F is erased at runtime; the adapter set above is
                // always an ItemAdapter.
                @Suppress("UNCHECKED_CAST")
                (recyclerView.adapter as ActionSheetDialogFragment<F>.ItemAdapter).bindData(true, item!!)
            }
        }
    }

    // Diffing treats items with equal titles as the same entry and compares their contents by
    // hashCode, so two menus with the same title in one group count as one identity.
    inner class ItemAdapter : XXFRecyclerListAdapter<AdapterMenuItemBinding, ItemMenu<F>>(
        object : DiffUtil.ItemCallback<ItemMenu<F>>() {
            override fun areItemsTheSame(oldItem: ItemMenu<F>, newItem: ItemMenu<F>): Boolean =
                oldItem.itemTitle == newItem.itemTitle

            override fun areContentsTheSame(oldItem: ItemMenu<F>, newItem: ItemMenu<F>): Boolean =
                oldItem.hashCode() == newItem.hashCode()
        }
    ) {

        override fun onCreateBinding(
            inflater: LayoutInflater?,
            viewGroup: ViewGroup?,
            viewType: Int,
        ): AdapterMenuItemBinding {
            return AdapterMenuItemBinding.inflate(layoutInflater, viewGroup, false)
        }

        override fun onBindHolder(
            holder: XXFViewHolder<AdapterMenuItemBinding, ItemMenu<F>>?,
            item: ItemMenu<F>?,
            index: Int,
        ) {
            // Only ItemMenuString entries flagged isWarning get the warning colours; any other
            // ItemMenu type never does.
            val isWarn = (item as? ItemMenuString)?.isWarning == true

            holder!!.binding!!.apply {
                val itemIcon = item!!.itemIcon
                // An Int icon is taken as a drawable resource and tinted only for warnings. The
                // filter is cleared otherwise, so a recycled view doesn't keep an earlier tint.
                // Any other icon value is loaded by Glide with no tint.
                if (itemIcon is Int) {
                    icon.imageView.setValueInSkin({ value: Int -> setImageResource(value) }, itemIcon)

                    if (isWarn) {
                        icon.imageView.setValueInSkin(
                            { color: Int -> setColorFilter(color) },
                            requireContext().getColor(R.color.main_color_R1)
                        )
                    } else {
                        icon.imageView.colorFilter = null
                    }
                } else {
                    icon.imageView.colorFilter = null
                    Glide.with(icon.imageView)
                        .load(item.itemIcon)
                        .into(icon.imageView)
                }

                // The title uses the warning colour or the normal text colour, set through the
                // skin helper like the icon.
                title.text = item.itemTitle
                title.setColorIdInSkin(
                    { color: Int -> setTextColor(color) },
                    if (isWarn) R.color.main_color_R1 else R.color.text_color_1
                )

                // The selection marker is always hidden in this sheet.
                select.setVisibility(View.GONE)

                // Hides the divider after the last row: with 3 items, index 2 is at itemCount - 1,
                // so it is gone.
                holder.binding!!.divider.setVisibility(if (index >= itemCount - 1) View.GONE else View.VISIBLE)

                // Disabled items are greyed through disable() and also ignored by the click
                // listener in GroupAdapter.
                if (item.isItemDisable) {
                    holder.binding!!.root.disable()
                } else {
                    holder.binding!!.root.enable()
                }

                // Called last, so the hook can change anything the default binding set.
                bindItemListener.onBindItem(this@ActionSheetDialogFragment, holder, item, index)
            }
        }
    }

    // Callback for changing the binding of single items, given the dialog, holder, item and its
    // index in its group.
    interface OnBindItemListener<F> {
        fun onBindItem(
            dialog: ActionSheetDialogFragment<F>,
            holder: XXFViewHolder<AdapterMenuItemBinding, ItemMenu<F>>,
            item: ItemMenu<F>,
            index: Int,
        )
    }

    // Shared menu entries. Their labels are read from applicationContext when the companion is
    // first used, so they keep the language in force at that moment.
    companion object {
        val MENU_QUIT_PAGE = ItemMenuString(applicationContext.getString(R.string.exit_collaboration), R.drawable.ic_line_page_list_logout)
        val MENU_MOVE = ItemMenuString(applicationContext.getString(R.string.move_to), R.drawable.ic_menu_move_24px)
        val MENU_EXPORT = ItemMenuString(applicationContext.getString(R.string.export_page), R.drawable.ic_line_page_list_export)
        val MENU_COLLECT = ItemMenuString(applicationContext.getString(R.string.add_to_quick_access), R.drawable.ic_title_fav)
        val MENU_COLLECT_CANCEL = ItemMenuString(applicationContext.getString(R.string.remove_from_quick_access), R.drawable.ic_title_fav_cancel)
        val MENU_COPY_PAGE_LINK = ItemMenuString(applicationContext.getString(R.string.copy_page_access_link), R.drawable.ic_more_option_link)
        val MENU_COPY = ItemMenuString(applicationContext.getString(R.string.create_copy), R.drawable.ic_menu_duplicate)
        val MENU_RENAME = ItemMenuString(applicationContext.getString(R.string.rename), R.drawable.ic_menu_rename_24px)

        /**
         * The plain and permanent delete entries share one icon and differ only in their label.
         */
        val MENU_DELETE = ItemMenuString(applicationContext.getString(R.string.delete), R.drawable.ic_menu_delete_24px)
        val MENU_DELETE_DEEP = ItemMenuString(applicationContext.getString(R.string.permanently_delete), R.drawable.ic_menu_delete_24px)
        val MENU_DOWNLOAD = ItemMenuString(applicationContext.getString(R.string.save_locally), R.drawable.ic_line_block_download)
        val MENU_OPEN_IN_OTHER = ItemMenuString(applicationContext.getString(R.string.open_with_other_app), R.drawable.ic_editor_icon_menu_share)
        val MENU_HISTORY = ItemMenuString(applicationContext.getString(R.string.page_history), R.drawable.ic_editor_icon_menu_history)
        val MENU_DYNAMIC = ItemMenuString(applicationContext.getString(R.string.page_activity), R.drawable.ic_line_page_list_updates)
        val MENU_PAGE_INFO = ItemMenuString(applicationContext.getString(R.string.page_info), R.drawable.ic_page_message)
        val UNSUBSCRIBE = ItemMenuString(applicationContext.getString(R.string.unsubscribe), R.drawable.ic_unsubscription)
        val SUBSCRIPTION = ItemMenuString(applicationContext.getString(R.string.subscribe), R.drawable.ic_subscription)
    }
}
