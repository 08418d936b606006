/*
 * Bottom sheet that lets the user pick the marker style of a bullet-list block, or the numbering
 * style of any other block, then writes the choice into the block and saves it. The block type
 * picks both the format field to edit, held as a property reference, and the option list to show.
 * The same reference reads the current value when the sheet opens and writes the tapped one on
 * click.
 */
package com.next.space.cflow.editor.ui.dialog

import android.os.Bundle
import android.project.com.editor_provider.model.BlockResponse
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.next.space.block.model.BlockType
import com.next.space.block.model.DataFormatDTO
import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.databinding.DialogListFormatBinding
import com.next.space.cflow.editor.ui.adapter.ListFormatAdapter
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlin.reflect.KMutableProperty0

class ListFormatDialog(private val itemData: BlockResponse) : BaseBottomDialogFragment<Unit>() {
    override val sheetStyle = SheetStyle.BOTTOM_SHEET

    /** The system restores a shown dialog without its block (a recreated activity): it closes. */
    constructor() : this(BlockResponse(null))

    private val binding: DialogListFormatBinding by lazy {
        DialogListFormatBinding.inflate(layoutInflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) dismissAllowingStateLoss()

        val format = itemData.block.data?.format ?: DataFormatDTO()
        val property: KMutableProperty0<*> = if (itemData.block.type == BlockType.BulletList) {
            format::listFormat
        } else {
            format::orderListFormat
        }
        val list = if (itemData.block.type == BlockType.BulletList) {
            bulletListFormat
        } else {
            numberedListFormat
        }

        val value = property.getter.call() ?: if (itemData.block.type == BlockType.BulletList) {
            itemData.listFormat
        } else {
            itemData.orderListFormat
        }
        // The value comes from the block's stored format, or from the response's own value when
        // that is null. Example: a bullet block with no stored listFormat and itemData.listFormat
        // CIRCLE gives index 1; a value missing from the list gives -1, raised to 0 so the first
        // option is marked.
        val index = list.indexOfFirst { it.tag == value }.coerceAtLeast(0)


        val adapter = ListFormatAdapter(index)
        binding.recyclerView.adapter = adapter
        adapter.bindData(true, list)
        adapter.setOnItemClickListener { _, _, _, _, item ->

            itemData.block.data?.format = format
            property.setter.call(item.tag)

            // The sheet closes before the save starts; updateBlock runs on the io scheduler, its
            // result is ignored, and only errors reach the user through UIErrorTransformer.
            dismiss()
            BlockRepository.updateBlock(itemData.block)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(UIErrorTransformer<Boolean>(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                .subscribe()
        }
    }
}
