/*
 * Renders a page as a static picture instead of a live editor. The page's blocks are read from the
 * local database and converted into a list. That list is bound to a RecyclerView that is never
 * attached to a window and has fixed 400 × 500 dp bounds. The list is laid out on the main thread,
 * drawn into a bitmap and placed in the image view. A placeholder image is shown until the bitmap
 * arrives.
 */
package com.next.space.cflow.editor.ui.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.view.drawToBitmap
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.bean.EditorMode
import com.next.space.cflow.editor.block.pageResultListConvertFunction
import com.next.space.cflow.editor.databinding.FragmentNoteContentBinding
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.repo.EditorRepository
import com.next.space.cflow.editor.ui.widget.EditorLayoutManager
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.putExtra
import com.zenrorel.utils.dp
import com.zenrorel.rxjava.bindLifecycle
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class NoteContentFragment(pageId: String) :
    BaseFragment<Unit>(R.layout.fragment_note_content) {
    /** The system recreates the fragment through this; the page id comes back from its arguments. */
    constructor() : this("")

    init {
        // Writes into the fragment's arguments, and the key must match the one bindExtra reads
        // below.
        putExtra("page_id", pageId)
    }

    /** Kept in the arguments, so that the fragment the system recreates shows the same page. */
    val pageId: String by bindExtra("page_id", "")

    /**
     * Valid only while the fragment's view exists, which is why it is used from onViewCreated
     * onward.
     */
    private val binding: FragmentNoteContentBinding by viewBinding(FragmentNoteContentBinding::bind)

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Placeholder that stays visible until the rendered bitmap replaces it.
        binding.imageView.setImageResource(com.next.space.cflow.resources.R.drawable.banner_618_bg)
        // Lays the page's blocks out in an off-screen list and shows them as a bitmap
        EditorRepository.getDocInfoInDb(pageId)
            .flatMap {
                // The database result is a pair: its first value is passed to the converter as the
                // page block, and its second as that page's blocks.
                val blockDTO = it.first
                val blocks = it.second
                pageResultListConvertFunction(blockDTO, blocks)
            }.map { list ->
                RecyclerView(requireContext()).also { rv ->
                    rv.layoutParams = ViewGroup.LayoutParams(400.dp, 500.dp)
                    rv.layoutManager = EditorLayoutManager(requireContext())
                    rv.isNestedScrollingEnabled = false
                    // With no item animator, items are drawn in their final positions rather than
                    // partway through an animation.
                    rv.itemAnimator = null
                    val adapter =
                        BlockAdapter(
                            pageId,
                            this,
                            true
                        )
                    adapter.editorMode =
                        EditorMode(
                            24
                        )
                    rv.adapter = adapter
                    // Runs after the adapter is attached, so the bound rows belong to this
                    // off-screen list.
                    adapter.bindData(
                        true,
                        list
                    )
                }
            }.observeOn(AndroidSchedulers.mainThread())
            .map {
                // The list has no parent to lay it out, so it gets the same bounds as its layout
                // params; without this it stays 0 × 0 and drawToBitmap throws.
                it.layout(
                    0,
                    0,
                    400.dp,
                    500.dp,
                )
                it
            }.observeOn(Schedulers.io())
            .map {
                // The bitmap takes the laid-out size, 400 × 500 dp converted to pixels.
                it.drawToBitmap()
            }
            .observeOn(AndroidSchedulers.mainThread(), true)
            .bindLifecycle(viewLifecycleOwner)
            .subscribe { bitmap ->
                binding.imageView.setImageBitmap(bitmap)
            }
    }
}
