/*
 * Shows a bottom sheet of batch actions for the blocks held in a MultiSelection, and runs the
 * chosen action through BlocksBatchOperation. The host must assign selection, adapter and
 * recyclerView before the view is created, or the sheet closes itself. The option list is rebuilt
 * whenever the selection changes, based on whether AI is available and on which options every
 * selected top-level block supports. Taps, Ctrl shortcuts and the delete key all go through
 * menuItemClick, which dismisses the sheet and clears the selection once the action's Completable
 * completes, and every dismissal reports Unit as the component result.
 */
package com.next.space.cflow.editor.ui.fragment

import android.app.Application
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.project.com.editor_provider.model.BlockSheetOption
import android.project.com.editor_provider.model.toTitle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import by.kirich1409.viewbindingdelegate.viewBinding
import com.bumptech.glide.Glide
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.AppEnvironment
import com.next.space.cflow.arch.appenvironment.ability
import com.next.space.cflow.arch.keyboard.DispatchKeyResolver
import com.next.space.cflow.arch.skin.setValueInSkin
import com.next.space.cflow.arch.utils.getAIContainBlockTypeList
import com.next.space.cflow.editor.databinding.EditorMultiSelectAiItemBinding
import com.next.space.cflow.editor.databinding.EditorMultiSelectDialogBinding
import com.next.space.cflow.editor.databinding.EditorMultiSelectItemBinding
import com.next.space.cflow.editor.ui.adapter.BaseBlockAdapter
import com.next.space.cflow.editor.ui.dialog.AIWritingDialog
import com.next.space.cflow.editor.ui.dialog.SharePageBitmapDialog
import com.next.space.cflow.editor.ui.dialog.info.BlockSheetOptionFactory
import com.next.space.cflow.editor.ui.operation.BlocksBatchOperation
import com.next.space.cflow.editor.ui.operation.MultiSelection
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.getApplicationContext
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.view.actiondialog.ItemMenuImpl
import com.zenrorel.view.model.ItemMenu
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerListAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers

class BlockSheetMultiSelectDialog :
    TransparentBottomSheetDialogFragment<Any>(com.next.space.cflow.editor.R.layout.editor_multi_select_dialog) {

    /**
     * Ids carried as ItemMenu.item, matched in menuItemClick and reused as a view type for
     * AI_ADJUNCT; the lazy menus below are built only on first use and serve the keyboard
     * shortcuts, which bypass the adapter list.
     */
    companion object {
        const val CUT = 0
        const val COPY = 1
        const val CAPTURE = 2
        const val DELETE = 3
        const val DUPLICATE = 4
        const val MOVE = 5
        const val COLOR = 6
        const val CONVERT = 7
        const val DUPLICATE_TO_PAGE = 8
        const val BLOCK_GRAVITY = 9
        const val AI_ADJUNCT = 10
        const val SELECT_ALL = 11

        const val KEY_PAGE_ID = "page_id"

        val copyMenu by lazy {
            ItemMenuImpl(
                COPY,
                R.drawable.ic_line_block_copy,
                getApplicationContext().getString(R.string.copy)
            )
        }

        /**
         * Triggered by Ctrl+X; copyMenu and duplicateMenu are the Ctrl+C and Ctrl+D counterparts.
         */
        val catMenu by lazy {
            ItemMenuImpl(
                CUT,
                R.drawable.ic_line_block_cut,
                getApplicationContext().getString(R.string.editor_block_option_cut)
            )
        }

        val duplicateMenu by lazy {
            ItemMenuImpl(
                DUPLICATE,
                R.drawable.ic_line_block_ectype,
                getApplicationContext().getString(R.string.editor_block_option_duplicate)
            )
        }

        /**
         * Triggered by the delete key on its ACTION_DOWN event.
         */
        val deleteMenu by lazy {
            ItemMenuImpl(
                DELETE,
                R.drawable.ic_line_block_delete,
                getApplicationContext().getString(R.string.delete)
            )
        }
    }

    /**
     * Read from the fragment arguments with an empty default, and passed on to the capture and AI
     * dialogs.
     */
    private val pageId: String by bindExtra(KEY_PAGE_ID, "")
    /**
     * Assigned by the host, not restored from arguments; its changes stream drives refresh, and
     * its lists feed each action.
     */
    lateinit var selection: MultiSelection
    /**
     * The editor's block adapter; its dataSize decides whether Select all is offered, and CONVERT
     * receives it together with recyclerView.
     */
    lateinit var adapter: BaseBlockAdapter

    private val binding by viewBinding(EditorMultiSelectDialogBinding::bind)
    lateinit var recyclerView: RecyclerView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These fields come from outside the arguments, so when any is missing, for example after
        // the system recreates the fragment, the sheet closes instead of throwing
        // UninitializedPropertyAccessException.
        if (!this::selection.isInitialized || !this::recyclerView.isInitialized || !this::adapter.isInitialized) {
            dismiss()
            return
        }
        initView()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Ctrl is checked first, so Ctrl+Shift keys never reach the shift branch; within each
        // branch only ACTION_DOWN runs an action, so one key press triggers it once.
        dialog.setOnKeyListener { _, keyCode, event ->
            if (event.isCtrlPressed) {
                if (event.action == KeyEvent.ACTION_DOWN) when (keyCode) {
                    KeyEvent.KEYCODE_C -> {
                        menuItemClick(copyMenu)
                    }

                    KeyEvent.KEYCODE_D -> {
                        menuItemClick(duplicateMenu)
                    }

                    KeyEvent.KEYCODE_X -> {
                        menuItemClick(catMenu)
                    }
                }
                // Every Ctrl event is consumed, including unmapped keys and ACTION_UP, so none
                // fall through to the dialog's default handling.
                return@setOnKeyListener true
            }
            if (event.isShiftPressed) {
                return@setOnKeyListener DispatchKeyResolver.onKeyShortcut(keyCode, event)
            }
            // KEYCODE_DEL is consumed on both down and up, but the delete runs only on down.
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                if (event.action == KeyEvent.ACTION_DOWN) menuItemClick(deleteMenu)
                return@setOnKeyListener true
            }
            false
        }
        return dialog
    }

    /**
     * Fills the option list once right away, then again on every selection change, and routes item
     * taps into menuItemClick.
     */
    private fun initView() {
        binding.apply {
            val adapter = OptionsAdapter()
            refresh(adapter)
            // The true flag delays an error until already queued changes are delivered, and
            // bindLifecycle ends the subscription with the dialog.
            selection.changes
                .observeOn(AndroidSchedulers.mainThread(), true)
                .bindLifecycle(this@BlockSheetMultiSelectDialog)
                .subscribe {
                    refresh(adapter)
                }
            adapter.setOnItemClickListener { _, _, _, _, item ->
                menuItemClick(item!!)
            }
            options.adapter = adapter
        }
    }

    /**
     * Each branch yields a Completable, and on completion the sheet dismisses and the selection is
     * cleared. SELECT_ALL returns never(), so the sheet stays open with the enlarged selection,
     * whose change event then reruns refresh. AI_ADJUNCT and CAPTURE open another dialog and
     * complete at once, so this sheet closes right behind it.
     */
    private fun menuItemClick(item: ItemMenu<Int>) {
        (when (item.item) {
            CUT -> {
                // Cut and copy receive the top-level blocks plus the text of all selected entries
                // from getSelectText.
                BlocksBatchOperation.cut(getBlocks(), getSelectText())
            }

            COPY -> {
                BlocksBatchOperation.copy(getBlocks(), getSelectText())
            }

            DELETE -> {
                BlocksBatchOperation.delete(getBlocks())
            }

            DUPLICATE -> {
                BlocksBatchOperation.duplicate(getBlocks())
            }

            MOVE -> {
                BlocksBatchOperation.move(getBlocks())
            }

            COLOR -> {
                // Passes the selection entries themselves rather than just their blocks.
                BlocksBatchOperation.setColor(this, selection.selectedTopList.toList())
            }

            CONVERT -> {
                BlocksBatchOperation.convert(
                    recyclerView,
                    adapter,
                    selection.selectedTopList.map { it.block })
            }

            DUPLICATE_TO_PAGE -> {
                BlocksBatchOperation.duplicateToPage(selection.selectedTopList.map { it.block })
            }

            BLOCK_GRAVITY -> {
                BlocksBatchOperation.blockGravity(selection.selectedTopList.map { it.block })
            }

            SELECT_ALL -> {
                selection.addAll()
                Completable.never()
            }

            AI_ADJUNCT -> {
                showAIWritingDialog()
                Completable.complete()
            }

            CAPTURE -> {
                SharePageBitmapDialog.newInstance(pageId, arrayListOf<String>().apply {
                    // Uses every selected entry, not just the top-level ones, and drops entries
                    // whose uuid is null.
                    addAll(selection.selected.mapNotNull { it.value.block.uuid })
                }).show(requireActivity().supportFragmentManager, SharePageBitmapDialog::class.java.name)
                Completable.complete()
            }

            else -> {
                Completable.complete()
            }
        }).subscribe {
            dismiss()
            selection.clear()
        }
    }

    /**
     * Uses two row layouts, one for the AI entry and one for all other options; DiffUtil matches
     * rows by id.
     */
    internal inner class OptionsAdapter :
        XXFRecyclerListAdapter<ViewBinding, ItemMenu<Int>>(object :
            DiffUtil.ItemCallback<ItemMenu<Int>>() {
            override fun areItemsTheSame(
                oldItem: ItemMenu<Int>,
                newItem: ItemMenu<Int>
            ): Boolean {
                return oldItem.item == newItem.item
            }

            override fun areContentsTheSame(
                oldItem: ItemMenu<Int>,
                newItem: ItemMenu<Int>
            ): Boolean {
                // Contents count as equal when hash codes match, so whether a row redraws depends
                // on how the menu item computes hashCode.
                return oldItem.hashCode() == newItem.hashCode()
            }
        }) {
        // The AI_ADJUNCT id doubles as a view type so that row gets its own layout; every other
        // row keeps the default type from super.
        override fun getItemViewType(position: Int): Int {
            val item = getItem(position)
            return if (item != null) {
                if (item.item == AI_ADJUNCT) {
                    AI_ADJUNCT
                } else {
                    super.getItemViewType(position)
                }
            } else {
                super.getItemViewType(position)
            }
        }

        override fun onCreateBinding(
            inflater: LayoutInflater?,
            parent: ViewGroup?,
            viewType: Int
        ): ViewBinding {
            // Assumes the inflater and parent passed in are non-null.
            return if(viewType == AI_ADJUNCT){
                EditorMultiSelectAiItemBinding.inflate(inflater!!, parent!!, false)
            } else {
                EditorMultiSelectItemBinding.inflate(inflater!!, parent!!, false)
            }
        }

        override fun onBindHolder(
            holder: XXFViewHolder<ViewBinding, ItemMenu<Int>>?,
            item: ItemMenu<Int>?,
            index: Int
        ) {
            holder?.binding.let {
                if (it == null || item == null) {
                    return
                }

                // The AI row's layout has nothing bound from the item.
                if(item.item == AI_ADJUNCT){
                    return
                }

                // Only rows of the default view type reach this cast, and onCreateBinding gave
                // those an EditorMultiSelectItemBinding.
                it as EditorMultiSelectItemBinding
                it.apply {
                    val icon = item.itemIcon
                    // An Int icon is treated as a drawable resource and applied through the skin
                    // setter, so it follows the active skin; any other value is loaded with Glide.
                    when (icon) {
                        is Int -> {
                            this.icon.setValueInSkin(BlockSheetMultiSelectDialogIconResourceSetter, icon)
                        }

                        else -> {
                            Glide.with(this.icon).load(icon).into(this.icon)
                        }
                    }

                    title.text = item.itemTitle
                }
            }
        }

    }

    /**
     * Builds the options in a fixed order: Cut, Copy, optional Capture, Duplicate, optional AI,
     * Move, optional Color, Convert and Gravity, optional Select all, Duplicate to page, Delete.
     * The work is subscribed on the IO scheduler, and the list is handed to the binder for this
     * adapter on the main thread.
     */
    private fun refresh(adapter: OptionsAdapter) {
        UserProvider.getInstance()
            .aiEnable()
            .map {
                val list = arrayListOf<ItemMenu<Int>>()
                // AI is offered when the first value from aiEnable is true and at least one
                // top-level block's type is in the AI-capable list.
                val showAIAdjunctMenu = it.first && selection.selectedTopList.any {val contain = getAIContainBlockTypeList().contains(it.block.type);
                    (contain) };

                // One option list per top-level block; the checks below need an option in all of
                // them, so with an empty selection all() is true and Color, Convert and Gravity
                // all appear.
                val menuList = selection.selectedTopList.map { BlockSheetOptionFactory.menuList(it) }

                list.add(
                    ItemMenuImpl(
                        CUT,
                        R.drawable.ic_line_block_cut,
                        getString(R.string.editor_block_option_cut)
                    )
                )
                list.add(
                    ItemMenuImpl(
                        COPY,
                        R.drawable.ic_line_block_copy,
                        getString(R.string.copy)
                    )
                )
                if (AppEnvironment.ability.shareLongPicEnable) {
                    list.add(
                        ItemMenuImpl(
                            CAPTURE,
                            R.drawable.ic_line_block_image,
                            getString(R.string.share_long_image)
                        )
                    )
                }
                list.add(
                    ItemMenuImpl(
                        DUPLICATE,
                        R.drawable.ic_line_block_ectype,
                        getString(R.string.editor_block_option_duplicate)
                    )
                )

                if (showAIAdjunctMenu) {
                    list.add(
                        ItemMenuImpl(
                            AI_ADJUNCT,
                            com.next.space.kmm_resources.R.drawable.ic_ai_24,
                            getString(R.string.editor_block_option_ai_assist)
                        )
                    )
                }

                list.add(
                    ItemMenuImpl(
                        MOVE,
                        R.drawable.ic_line_block_move,
                        getString(R.string.move_to)
                    )
                )

                // These options are offered only when every selected block supports them
                if (menuList.all { it.any { it.option == BlockSheetOption.BACKGROUND } }) {
                    list.add(
                        ItemMenuImpl(
                            COLOR,
                            R.drawable.ic_line_block_color,
                            getString(R.string.editor_block_option_background)
                        )
                    )
                }
                if (menuList.all { it.any { it.option == BlockSheetOption.CONVERSION } }) {
                    list.add(
                        ItemMenuImpl(
                            CONVERT,
                            com.next.space.cflow.editor.R.drawable.ic_line_multiselect_turn_into,
                            getString(R.string.convert)
                        )
                    )
                }
                if (menuList.all { it.any { it.option == BlockSheetOption.CONTENT_GRAVITY } }) {
                    list.add(
                        ItemMenuImpl(
                            BLOCK_GRAVITY,
                            R.drawable.ic_menu_align_left_28,
                            getString(R.string.editor_block_option_content_gravity)
                        )
                    )
                }

                // For example, with 3 of 10 blocks selected Select all is shown, and with all 10
                // selected it is hidden.
                if (selection.selected.size != this@BlockSheetMultiSelectDialog.adapter.dataSize) {
                    list.add(
                        ItemMenuImpl(
                            SELECT_ALL,
                            R.drawable.ic_table_muti_select_20,
                            getString(R.string.editor_block_option_select_all)
                        )
                    )
                }
                list.add(
                    ItemMenuImpl(
                        DUPLICATE_TO_PAGE,
                        R.drawable.ic_menu_copy_text_24,
                        getString(R.string.editor_block_option_duplicate_to_page)
                    )
                )
                list.add(
                    ItemMenuImpl(
                        DELETE,
                        R.drawable.ic_line_block_delete,
                        getString(R.string.delete)
                    )
                )
                list
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe(BlockSheetMultiSelectDialogOptionsBinder(adapter))
    }

    /**
     * Only top-level selected entries, mapped to their blocks in selectedTopList order.
     */
    private fun getBlocks(): List<BlockDTO> {
        return selection.selectedTopList.map { it.block }
    }

    /**
     * Covers every selected entry, not only top-level ones; titles are joined by newlines, so
     * blocks titled A and B give "A\nB".
     */
    private fun getSelectText(): String {
        return selection.selected.map { it.value.block }.joinToString(separator = "\n") {
            it.data?.segments.toTitle()
        }
    }

    /**
     * Reports Unit on every dismissal, whether after an action or when the user closes the sheet.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        setComponentResult(Unit)
    }

    /**
     * Collects top-level block ids, writing an empty string for a null uuid, so the list keeps one
     * entry per top-level block.
     */
    private fun showAIWritingDialog() {
        val list = arrayListOf<String>()
        selection.selectedTopList.forEach {
            list.add(it.block.uuid ?: "")
        }
        val dialog = AIWritingDialog.newInstance(pageId, list)
        dialog.show(requireActivity().supportFragmentManager, "aiProcessDialog")
    }
}
