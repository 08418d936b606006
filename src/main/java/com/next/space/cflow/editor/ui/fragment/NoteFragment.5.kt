package com.next.space.cflow.editor.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.project.com.editor_provider.span.SpanClickListener
import android.project.com.editor_provider.viewHolder.IEditorToolsBar
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.effective.android.panel.PanelSwitchHelper
import com.effective.android.panel.interfaces.listener.OnKeyboardStateListener
import com.effective.android.panel.interfaces.listener.OnPanelChangeListener
import com.michaelflisar.dragselectrecyclerview.DragSelectTouchListener
import com.michaelflisar.dragselectrecyclerview.DragSelectionProcessor
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.commons.AppConstants
import com.next.space.cflow.arch.keyboard.KeymapDispatcher
import com.next.space.cflow.arch.recycleview.draghelper.ConcatDragCallback
import com.next.space.cflow.arch.recycleview.draghelper.RecycleViewDragHelper
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.skin.ChangeFontHost
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.bean.isEditable
import com.next.space.cflow.editor.ui.adapter.BaseBlockAdapter
import com.next.space.cflow.editor.ui.adapter.StableViewAdapter
import com.next.space.cflow.editor.ui.gesture.BlockItemContainerDragListener
import com.next.space.cflow.editor.ui.gesture.BlockItemTouchCallback
import com.next.space.cflow.editor.ui.gesture.FormItemDragCallback
import com.next.space.cflow.editor.ui.gesture.FormOptionDragCallback
import com.next.space.cflow.editor.ui.gesture.PropertyItemDragCallback
import com.next.space.cflow.editor.ui.keymap.BlockEditKeymap
import com.next.space.cflow.editor.ui.keymap.BlockSelectedKeymap
import com.next.space.cflow.editor.ui.keymap.CollectionKeymap
import com.next.space.cflow.editor.ui.keymap.CommonEditKeymap
import com.next.space.cflow.editor.ui.keymap.PageKeymap
import com.next.space.cflow.editor.ui.keymap.SimpleTableKeymap
import com.next.space.cflow.editor.ui.keymap.TextSelectedKeymap
import com.next.space.cflow.editor.ui.keymap.TransitionKeymap
import com.next.space.cflow.editor.ui.widget.BlockAdapterToggleInfo
import com.next.space.cflow.editor.ui.widget.EditorLayoutManager
import com.next.space.cflow.editor.ui.widget.HighlightDecoration
import com.next.space.cflow.editor.ui.widget.MultiSelectDecoration
import com.next.space.cflow.editor.ui.widget.SyncBlockDecoration
import com.next.space.cflow.editor.ui.widget.ToggleDecoration
import com.next.space.cflow.editor.utils.getTopAdapterCount
import com.next.space.cflow.table.ui.tablelayout.TableMenuListener
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.RecyclerViewUtils
import com.zenrorel.utils.getDp
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable

// This file shows part 5 of the NoteFragment class. This part sets up the page once its view
// is created: the list and its touch and drag handling, the concatenated adapters, the item
// decorations, the topic button, the panel helper and the keymaps.
//
// Used here, declared in other parts:
//   public final IPageNavigation getIParent()
//   public EditBar getEditBarView()
//   public final String getPageId()
//   final EditorMode getEditorMode()
//   public final FragmentNoteBinding getBinding()
//   final EditorHeaderView getHeaderView()
//   final BlockAdapter getAdapter()
//   private final PropertyAdapter getPropertyAdapter()
//   private final PageRefFootView getFootRefPage()
//   private final TopicDialog getTopDialog()
//   private final CommentsAdapter getCommentsAdapter()
//   private final UsersPresenceDecoration getActiveUserDecoration(RecyclerView view, ConcatAdapter concatAdapter)
//   private final void hideKeyboard()
//   by name only: propertyFooter, tableRowTemplateAdapter, templateBinding, templateCenterBinding,
//   initReceiveContentListener, onRecyclerTouch, onPropertyMoved, pageComplete, setListener, updateTemplateView
class NoteFragment : BasePageFragment<Unit>(), SpanClickListener, IPageChild,
    View.OnLayoutChangeListener, ChangeFontHost, TableMenuListener {

    private var iParent: IPageNavigation? = null

    private var mDragSelectTouchListener: DragSelectTouchListener? = null
    private var mDragSelectionProcessor: DragSelectionProcessor? = null

    private var subscribe: Disposable? = null
    private var mHelper: PanelSwitchHelper? = null
    private var multiSelectDecoration: MultiSelectDecoration? = null
    private var highlightDecoration: HighlightDecoration? = null
    private var onPanelChangeListener: OnPanelChangeListener? = null
    private var onKeyboardStateListener: OnKeyboardStateListener? = null

    internal var parentType: BlockType? = null


    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setListener()
        initReceiveContentListener()
        binding.recyclerView.layoutManager = EditorLayoutManager(requireContext())
        binding.stateLayout.showLoadingView()
        headerView.setEditorMode(editorMode)
        footRefPage.setEditorMode(editorMode)
        lifecycle.addObserver(headerView)
        binding.stateLayout.addOnLayoutChangeListener(this)
        // Raw touches on the list are handled by onRecyclerTouch before the item-touch listeners
        // see them.
        binding.recyclerView.setOnTouchListener(::onRecyclerTouch)
        // The parent block's type decides how the template view is shown, so the template view is
        // refreshed on each emission. The subscription ends with the fragment's lifecycle.
        BlockRepository.getParent(pageId).observeOn(AndroidSchedulers.mainThread())
            .compose(UIErrorTransformer<BlockDTO>(XXF.getErrorHandler(), 17, ErrorNoFilter))
            .bindLifecycle(this).subscribe {
                parentType = it.type
                updateTemplateView()
            }
        lifecycle.addObserver(binding.editBar)

        // Item animations are turned off so drags, toggles and decorations draw over rows that are
        // already in their final place.
        RecyclerViewUtils.clearItemAnimator(binding.recyclerView)
        binding.recyclerView.itemAnimator = null
        RecycleViewDragHelper(
            object : ConcatDragCallback(
                PropertyItemDragCallback(propertyAdapter, ::onPropertyMoved),
                FormOptionDragCallback(),
                FormItemDragCallback(),
                BlockItemTouchCallback(adapter as BaseBlockAdapter),
            ) {
                // Returning false here means no item drag starts for this touch. A read-only
                // editor never starts one.
                override fun startDrag(view: RecyclerView, event: MotionEvent): Boolean {
                    if (!editorMode.isEditable()) {
                        return false
                    }
                    // In selection mode a drag extends the block selection instead of moving items
                    if (multiSelectDecoration?.inSelectionMode == true) {
                        val child = view.findChildViewUnder(event.x, event.y) ?: return false
                        val holder = view.getChildViewHolder(child) ?: return false
                        // The holder's absolute position is used because the drag-select listener
                        // and updateSelection both count positions over the whole ConcatAdapter.
                        mDragSelectTouchListener?.startDragSelection(holder.absoluteAdapterPosition)
                        return false
                    }
                    return super.startDrag(view, event)
                }
            }
        ).attachToRecyclerView(binding.recyclerView)


        mDragSelectionProcessor =
            DragSelectionProcessor(object : DragSelectionProcessor.ISelectionHandler {
                // The processor is given no selection state of its own; the selected blocks are
                // kept in adapter.selection and changed only through updateSelection.
                override fun getSelection(): HashSet<Int> {
                    return HashSet()
                }

                override fun isSelected(index: Int): Boolean {
                    return false
                }

                override fun updateSelection(
                    start: Int,
                    end: Int,
                    isSelected: Boolean,
                    calledFromOnStart: Boolean,
                ) {
                    // Positions from the drag listener are absolute in the ConcatAdapter, so the
                    // rows ahead of the block adapter are counted and subtracted to turn them into
                    // indexes into adapter.data. If that count cannot be worked out, the update is
                    // dropped instead of selecting the wrong blocks.
                    val count = try {
                        getTopAdapterCount(adapter, binding.recyclerView.adapter)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                        return
                    }

                    // A drag that starts or reaches into the header, property, comment or template
                    // rows gives a negative or out-of-range index, and subList then throws. The
                    // catch skips that update so the rest of the gesture still works.
                    try {
                        if (isSelected) {
                            // subList's end is exclusive, hence the +1, so the inclusive range
                            // start..end is covered. For example, with 6 rows ahead of the blocks,
                            // a drag over absolute positions 8..10 selects data[2..4] through
                            // subList(2, 5).
                            adapter.selection
                                .add(
                                    adapter.data.subList(
                                        start - count,
                                        end - count + 1
                                    )
                                )
                        } else {
                            adapter.data.subList(start - count, end - count + 1).forEach {
                                adapter.selection.remove(it)
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            })
                .withMode(DragSelectionProcessor.Mode.Simple)

        // The negative bottom offset moves the auto-scroll zone at the bottom edge by 100dp, in
        // the direction opposite to a positive offset.
        mDragSelectTouchListener =
            DragSelectTouchListener().withSelectListener(mDragSelectionProcessor!!)
                .withBottomOffset(getDp(-100))

        BlockItemContainerDragListener(binding.recyclerView, adapter).attach()

        // Each child adapter keeps its own view types and stable ids, so ids from the single-view
        // header and footer adapters cannot clash with block ids.
        val config = ConcatAdapter.Config.Builder()
            .setIsolateViewTypes(true)
            .setStableIdMode(ConcatAdapter.Config.StableIdMode.ISOLATED_STABLE_IDS)
            .build()
        // The order here sets the row order and the offset that getTopAdapterCount works out. The
        // block adapter must stay after every row above it, otherwise the position maths in
        // updateSelection and the topic button no longer line up.
        val concatAdapter = ConcatAdapter(
            config,
            StableViewAdapter(headerView),
            propertyAdapter,
            StableViewAdapter(propertyFooter.root),
            commentsAdapter,
            StableViewAdapter(templateBinding.root),
            tableRowTemplateAdapter,
            StableViewAdapter(templateCenterBinding.root),
            adapter,
            StableViewAdapter(footRefPage),
        )
        binding.recyclerView.adapter = concatAdapter
        iParent?.onInnerAdapter(concatAdapter, adapter)
        binding.userPresence.bindPage(pageId)
        binding.recyclerView.addItemDecoration(SyncBlockDecoration(adapter))
        // 活跃用户
        binding.recyclerView.addItemDecoration(
            getActiveUserDecoration(
                binding.recyclerView,
                concatAdapter
            )
        )
        binding.recyclerView.addItemDecoration(
            ToggleDecoration(
                binding.recyclerView,
                adapter = BlockAdapterToggleInfo(adapter)
            )
        )
        // The highlight decoration is added after the multi-select decoration so that it is drawn
        // after it.
        multiSelectDecoration = MultiSelectDecoration(
            binding.recyclerView, adapter, pageId
        ).also { multiSelectDecoration ->
            binding.recyclerView.addItemDecoration(multiSelectDecoration)
        }.also {
            binding.recyclerView.addItemDecoration(
                HighlightDecoration(requireContext(), adapter).also { highlightDecoration = it }
            )
        }

        // The done button starts hidden until the selection stream reports selection mode.
        iParent?.showDoneButton(false)
        // The drag-select listener is attached only while selection mode is on, so in normal mode
        // touches go to the editor and the item-drag helper. The done button follows the same
        // state.
        multiSelectDecoration?.selectionModeChanges?.subscribe { isSelectionMode ->
            iParent?.showDoneButton(isSelectionMode)

            if (mDragSelectTouchListener != null) {
                if (isSelectionMode) {
                    binding.recyclerView.addOnItemTouchListener(mDragSelectTouchListener!!)
                } else {
                    binding.recyclerView.removeOnItemTouchListener(mDragSelectTouchListener!!)
                }
            }

        }
        adapter.setRtToolbar(binding.editBar as IEditorToolsBar)
        hideKeyboard()

        binding.btnTopic.clicksThrottle().subscribe {
            // pageComplete runs before the dialog is shown.
            pageComplete()
            topDialog.updateFont(pageId)
            topDialog.show(childFragmentManager, "topic")
            // The visible range is turned from list positions into block indexes. For example,
            // with 6 rows ahead of the blocks and list positions 3..12 on screen, the dialog gets
            // -3..6; the negative start means the top rows are in view.
            val linearLayoutManager = binding.recyclerView.layoutManager as LinearLayoutManager
            val count = getTopAdapterCount(adapter, binding.recyclerView.adapter)
            val firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition() - count
            val lastItemPosition = linearLayoutManager.findLastVisibleItemPosition() - count
            topDialog.updateCurrent(adapter.data, firstItemPosition, lastItemPosition)
        }
        // The panel helper is built at the end of setup, once the list and its adapters are in
        // place. The listeners it takes are read from the fields as they are at this moment; if
        // either is still null, that null is what gets passed.
        mHelper = PanelSwitchHelper.Builder(this)
            .contentScrollOutsideEnable(false)
            .addKeyboardStateListener(onKeyboardStateListener)
            .addPanelChangeListener(onPanelChangeListener)
            .setMinLimitOpenKeyboardHeight(AppConstants.SWITCH_PANEL_MIN_HEIGHT)
            .logTrack(false)
            .build()

        // These keymaps are registered together against this fragment.
        KeymapDispatcher.addKeymap(
            this,
            CollectionKeymap(binding.recyclerView, adapter),
            SimpleTableKeymap(binding.recyclerView),
            TextSelectedKeymap(editBarView, adapter),
            BlockEditKeymap(binding.recyclerView, adapter),
            BlockSelectedKeymap(binding.recyclerView, adapter),
            CommonEditKeymap(binding.recyclerView, adapter),
            TransitionKeymap(binding.recyclerView, adapter),
            PageKeymap(pageId, childFragmentManager),
        )
    }
}
