/*
 * Empty-state editor screen where two buttons create a new page and open it, a drawer button asks
 * the activity's HomeViewModel to open the drawer, and a search button opens block search in a
 * bottom sheet. Page creation builds a Page block, turns it into a create operation and submits it
 * in the current space. The result then comes back on the main thread as an OpenPageEvent posted
 * on RxBus.
 */
package com.next.space.cflow.editor.ui.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.fragment.app.activityViewModels
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.dialog.BaseBottomSheetNavigationDialogFragment
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.viewmodel.HomeViewModel
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.sdk.createBlockCallable
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.EditorFragmentNoteEmptyBinding
import com.next.space.cflow.editor.ui.dialog.BlockSearchDialog
import android.project.com.editor_provider.model.OpenPageEvent
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.bus.RxBus
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class NoteEmptyFragment : BaseFragment<EditorFragmentNoteEmptyBinding>(R.layout.editor_fragment_note_empty) {
    /**
     * Scoped to the host activity, so openDrawer acts on state shared with the activity rather
     * than this fragment.
     */
    private val mNoteViewModel by activityViewModels<HomeViewModel>()
    private val binding by viewBinding(EditorFragmentNoteEmptyBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both create buttons get identical behaviour through the same extension.
        binding.btnCreatePage.createClick()
        binding.btnCreatePageCenter.createClick()

        binding.btnOpenDrawer.clicksThrottle()
            .subscribe {
                mNoteViewModel.openDrawer(true)
            }

        binding.searchBtn.clicksThrottle().subscribe {
            // Shown through childFragmentManager under the dialog's class name as its tag.
            BaseBottomSheetNavigationDialogFragment { BlockSearchDialog() }
                .show(childFragmentManager, BlockSearchDialog::class.java.name)
        }
    }


    private fun View.createClick() {
        // Clicks are throttled, but each accepted click starts its own independent
        // create-and-submit chain.
        this.clicksThrottle().subscribe {
            BlockRepository.submitAsCurrentSpaceTransArgs(
                createBlockCallable {
                    type = BlockType.Page
                }.flatMap { block -> BlockSubmit.createBlockOp(block) }
            ).compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                .observeOn(AndroidSchedulers.mainThread(), false)
                .subscribe {
                    // isClearTask is true, so opening the new page is asked to clear the task
                    // rather than stack on this screen.
                    val event = OpenPageEvent(it.t, isClearTask = true)
                    RxBus.postEvent(event)
                }
        }
    }

}
