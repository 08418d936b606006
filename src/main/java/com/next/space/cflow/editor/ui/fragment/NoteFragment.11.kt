package com.next.space.cflow.editor.ui.fragment

import android.content.Context
import android.project.com.editor_provider.model.AnchorEvent
import android.project.com.editor_provider.model.BlockItem
import android.project.com.editor_provider.model.PageForceRefreshEvent
import android.project.com.editor_provider.model.ScrollRVEvent
import android.project.com.editor_provider.span.SpanClickListener
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.dialog.BaseBottomSheetNavigationNoKeyBoardDialogFragment
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.event.DialogShadowEvent
import com.next.space.cflow.arch.font.entity.FontDownloadComplete
import com.next.space.cflow.arch.skin.ChangeFontHost
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.bean.PageCompleteEvent
import com.next.space.cflow.editor.bean.event.TempFocusEvent
import com.next.space.cflow.editor.permission.PermissionSetListener
import com.next.space.cflow.editor.ui.dialog.BlockInsertFragment
import com.next.space.cflow.editor.utils.BlockFocusUtils
import com.next.space.cflow.editor.utils.getTopAdapterCount
import com.next.space.cflow.editor.utils.clearAllFocus
import com.next.space.cflow.editor.utils.ScrollByView
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.ui.tablelayout.TableMenuListener
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.bus.RxBus
import com.zenrorel.rxjava.bindLifecycle
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlin.Pair

// This file holds one part of the NoteFragment class: keyboard hiding, the block insert
// dialog, and the event subscriptions that keep the note in step with the model.
// Members used here but declared in other parts of the class:
//   fun setFont(format: FontFormat?)
//   val pageId: String
//   val binding: FragmentNoteBinding
//   val adapter: BlockAdapter
//   fun loadData()
//   fun showShadowView(event: DialogShadowEvent)
//   fun pageComplete(delay: Long, clearFocus: Boolean)  (delay has a default)
//   fun scrollToUuid(uuid: String)
class NoteFragment : BasePageFragment<Unit>(), SpanClickListener, IPageChild,
    View.OnLayoutChangeListener,
    ChangeFontHost, TableMenuListener {
    private var subscribe: Disposable? = null

    /**
     * 滑动位置
     */
    private var scrollToUuid: String? = null

    private fun hideKeyboard() {
        val inputMethodManager =
            requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        var view: View
        // Skipped entirely when the input method is not active, so focus is left as is.
        if (inputMethodManager.isActive) {
            activity?.currentFocus?.let {
                clearAllFocus(it)
            }
            // Falls back to a detached View when there is no activity window; such a view has no
            // window token, so the hide request does nothing.
            view = activity?.window?.decorView ?: View(requireContext())
            // Posting lets the focus clearing above settle before the first content child loses
            // focus and the keyboard is hidden.
            this.view?.post {
                binding.contentView.getChildAt(0)?.clearFocus()
                inputMethodManager.hideSoftInputFromWindow(
                    view.applicationWindowToken,
                    0
                )
            }
        }
    }

    private fun onSelectBlock() {
        // Without a saved focus, the last block is the insert target; last() throws if the adapter
        // data is empty.
        val id = BlockFocusUtils.getFocus() ?: adapter.data.last().block.uuid
        // A null or empty uuid cannot anchor an insert, so the user gets a toast and no sheet
        // opens.
        if (id.isNullOrEmpty()) {
            ToastUtils.showToast(applicationContext.getString(R.string.notefragment_kt_str_1))
            return
        }
        val currentFocus = activity?.currentFocus
        // The cursor offset is used only for an EditText; Int.MAX_VALUE stands for the end of the
        // block when no text field has focus.
        val index = if (currentFocus is EditText) {
            currentFocus.selectionStart
        } else {
            Int.MAX_VALUE
        }
        BaseBottomSheetNavigationNoKeyBoardDialogFragment(SheetStyle.BOTTOM_SHEET_KEYBOARD_EDIT_BAR) {
            getAddBlockFragment(id, index, currentFocus) {
                // Each picked item closes the sheet by navigating up from the fragment that sent
                // it.
                it.first.findSafeNavController()?.navigationUp()
            }
        }.show(childFragmentManager, "BlockInsertFragment")
    }

    fun getAddBlockFragment(
        currentFocusId: String,
        currentSelectIndex: Int,
        currentFocus: View?,
        onItemCLick: (Pair<Fragment, BlockItem>) -> Unit
    ): BlockInsertFragment {
        val fragment = BlockInsertFragment()
        fragment.componentObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                NoteFragmentGetAddBlockFragmentClosure1x1(
                    onItemCLick,
                    this,
                    currentFocusId,
                    currentSelectIndex,
                    currentFocus
                )
            )
        // The delay gives the insert sheet time to appear before the focused block is scrolled
        // clear of it; if the block's view is not laid out, findViewHolderForAdapterPosition
        // returns null and nothing scrolls.
        Observable.timer(200, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(UIErrorTransformer(XXF.getErrorHandler(), 17, ErrorNoFilter))
            .bindLifecycle(this)
            .subscribe(object : Consumer<Long> {
                override fun accept(it: Long) {
                    // Returns -1 when the focused block is no longer in the data, which skips the
                    // scroll.
                    val index = adapter.data.indexOfFirst {
                        it.block.uuid == currentFocusId
                    }
                    if (index >= 0) {
                        // The adapter data index excludes any header adapters placed before it, so
                        // the top adapter count is added; for example, block index 3 with 1 header
                        // maps to recycler position 4.
                        val adapterPosition = index + adapter.getTopAdapterCount(binding.recyclerView.adapter)
                        binding.recyclerView.findViewHolderForAdapterPosition(adapterPosition)?.itemView?.let {
                            ScrollByView.scrollRVbyDialog(fragment, it, binding.recyclerView)
                        }
                    }
                }
            })
        return fragment
    }

    private fun subscribeToModel() {
        RxBus.subscribeEvent(PageCompleteEvent::class.java, false)
            .observeOn(AndroidSchedulers.mainThread())
            .bindLifecycle(this, Lifecycle.Event.ON_PAUSE)
            .subscribe(object : Consumer<PageCompleteEvent> {
                override fun accept(it: PageCompleteEvent) {
                    if (it.complete)
                        pageComplete(clearFocus = it.clearFocus)
                }
            })

        RxBus.subscribeEvent(TempFocusEvent::class.java, false)
            .observeOn(AndroidSchedulers.mainThread())
            .bindLifecycle(this, Lifecycle.Event.ON_PAUSE)
            .subscribe(object : Consumer<TempFocusEvent> {
                override fun accept(it: TempFocusEvent) {
                    requestTempFocus()
                }
            })
        RxBus.subscribeEvent(BlockFocusUtils.FocusInfo::class.java, false)
            .observeOn(AndroidSchedulers.mainThread())
            .bindLifecycle(this, Lifecycle.Event.ON_PAUSE)
            .subscribe(object : Consumer<BlockFocusUtils.FocusInfo> {
                override fun accept(it: BlockFocusUtils.FocusInfo) {
                    // The focus is saved before locationIndex runs, so the adapter reads the new
                    // focus.
                    BlockFocusUtils.saveFocus(it)
                    adapter.locationIndex()
                }
            })
        // Each finished font download reloads the note from the database and applies its font
        // format; a null format is passed through to setFont.
        RxBus.subscribeEvent(FontDownloadComplete::class.java,false)
            .flatMap { BlockRepository.getNoteInDb(pageId) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .bindLifecycle(this, Lifecycle.Event.ON_PAUSE)
            .subscribe(object :Consumer<BlockDTO> {
                override fun accept(it: BlockDTO) {
                    setFont(it.data?.format?.fontFormat)
                }
            })
        RxBus.subscribeEvent(DialogShadowEvent::class.java, false)
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorComplete()
            .bindLifecycle(this, Lifecycle.Event.ON_PAUSE)
            .subscribe(object : Consumer<DialogShadowEvent> {
                override fun accept(it: DialogShadowEvent) {
                    // Subscriptions are bound to ON_PAUSE, so events posted while the page is
                    // paused are not seen; subscribeToModel must run again on resume to receive
                    // them.
                    showShadowView(it)
                }
            })

        // Debouncing collapses a burst of scroll requests into one scrollRV call made 200 ms after
        // the last request.
        RxBus.subscribeEvent(
            ScrollRVEvent::class.java, false
        ).filter(NoteFragmentSubscribeToModelClosure7)
            .debounce(200, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .bindLifecycle(
                this,
                Lifecycle.Event.ON_PAUSE
            )
            .subscribe(object : Consumer<ScrollRVEvent> {
                override fun accept(it: ScrollRVEvent) {
                    scrollRV()
                }
            })

        // Both a forced refresh and a permission change trigger the same full redraw and reload;
        // each source is mapped first so the two streams can be merged.
        Observable.merge(
            RxBus.subscribeEvent(PageForceRefreshEvent::class.java, false)
                .map(NoteFragmentSubscribeToModelClosure9),
            RxBus.subscribeEvent(PermissionSetListener::class.java, false)
                .map(NoteFragmentSubscribeToModelClosure10)
        ).observeOn(AndroidSchedulers.mainThread())
            .bindLifecycle(
                this,
                Lifecycle.Event.ON_PAUSE
            ).subscribe {
                // The current rows are redrawn at once, before loadData runs.
                adapter.notifyDataSetChanged()
                loadData()
            }
        RxBus.subscribeEvent(AnchorEvent::class.java, false).observeOn(AndroidSchedulers.mainThread())
            .bindLifecycle(this, Lifecycle.Event.ON_PAUSE)
            .subscribe(object:Consumer<AnchorEvent>{
                override fun accept(it: AnchorEvent) {
                    scrollToUuid(it.blockId)
                }
            })
    }

    internal fun requestTempFocus(){
        try {
            // Any exception from the focus request is swallowed, so a temporary focus that cannot
            // be taken is ignored.
            binding.editBar.binding.tempEdit.requestFocus()
        }catch (e: Exception){
            return
        }
    }
}
