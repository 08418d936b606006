/*
 * Lists a table page's template rows along with a create-template entry, and acts on clicks. The
 * entry whose uuid is ID_CREATE_TEMPLATE loads pageBlock's parent, creates a template row there if
 * that parent is a table, and posts an OpenPageEvent for the result. Any other row applies its
 * template to pageBlock. pageBlock should be set before clicks, because a null pageBlock becomes
 * an empty id.
 */
package com.next.space.cflow.editor.ui.adapter

import android.annotation.SuppressLint
import android.project.com.editor_provider.model.OpenPageEvent
import android.project.com.editor_provider.model.getDisplayTitle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DiffUtil
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.drawable.MixedIconDrawable
import com.next.space.cflow.arch.drawable.fromBlockIcon
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.utils.isNotTable
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.databinding.AdapterNoteEditTemplateItemBinding
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.repo.TableRepository
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import com.zenrorel.bus.RxBus
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerListAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder
import io.reactivex.rxjava3.core.Observable

class TableRowTemplateAdapter(private val hostFragment: Fragment) :
    XXFRecyclerListAdapter<AdapterNoteEditTemplateItemBinding, BlockDTO>(
            object : DiffUtil.ItemCallback<BlockDTO>() {
                override fun areItemsTheSame(oldItem: BlockDTO, newItem: BlockDTO): Boolean {
                    // Identity is the block uuid.
                    return oldItem.uuid == newItem.uuid
                }

                override fun areContentsTheSame(oldItem: BlockDTO, newItem: BlockDTO): Boolean {
                    // Only type, icon and title segments are compared, so changes to other fields
                    // do not rebind a row.
                    return oldItem.type == newItem.type &&
                            oldItem.data?.icon == newItem.data?.icon &&
                            oldItem.data?.segments == newItem.data?.segments
                }
            }
    ) {
    init {
        // Stable ids come from getItemId below.
        setHasStableIds(true)
    }

    // The page that templates apply to; its parentId is treated as the table when a new template
    // is created.
    var pageBlock: BlockDTO? = null

    companion object {
        /**
         * Uuid that marks the synthetic entry for creating a new template instead of applying one.
         */
        const val ID_CREATE_TEMPLATE = "create_template"
    }

    override fun getItemId(position: Int): Long {
        // Uses the block's _id. When that is null, the last position gets 0 and every other
        // position gets 1. For example, with 4 items, position 3 maps to 0, and positions 0 to 2
        // all share 1.
        return getItem(position)?._id ?: run {
            if (position == itemCount - 1) {
                0L
            } else {
                1L
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreateBinding(
        inflater: LayoutInflater?,
        viewGroup: ViewGroup?,
        viewType: Int
    ): AdapterNoteEditTemplateItemBinding {
        return AdapterNoteEditTemplateItemBinding.inflate(inflater!!, viewGroup, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindHolder(
        holder: XXFViewHolder<AdapterNoteEditTemplateItemBinding, BlockDTO>?,
        bean: BlockDTO?,
        position: Int
    ) {
        holder?.let {
            it.binding?.also { viewBinding ->
                bean?.also { dto ->
                    if (dto.uuid == ID_CREATE_TEMPLATE) {
                        viewBinding.icon.setImageResource(R.drawable.ic_btn_new)
                        viewBinding.content.text =
                            applicationContext.getString(R.string.templaterecorddialog_kt_str_1)
                        viewBinding.root.clicksThrottle().subscribe {
                            // A null pageBlock or parentId becomes an empty id passed to
                            // getNoteInDb.
                            pageBlock?.parentId.orEmpty().let { templateSource ->
                                BlockRepository
                                    .getNoteInDb(templateSource)
                                    .flatMap { tableBlock ->
                                        if (tableBlock.type?.isNotTable() ?: true) Observable.empty()
                                        else {
                                            // Reached only for table blocks. A null or non-table
                                            // type yields an empty stream, so no row is created
                                            // and no event is posted. The table's spaceId is
                                            // asserted non-null.
                                            BlockRepository.submitAsTrans(
                                                TableRepository.createTemplateRow(tableBlock.uuid.orEmpty()),
                                                tableBlock.spaceId!!
                                            )
                                        }
                                    }
                                    .subscribe { transResult ->
                                        RxBus.postEvent(OpenPageEvent(transResult.t))
                                    }
                            }
                        }
                    } else {
                        // A row with a uuid shows the block's display title, and a null or empty
                        // uuid shows a fixed string resource. The icon comes from the block in
                        // both cases.
                        viewBinding.content.text = if (!dto.uuid.isNullOrEmpty()) {
                            viewBinding.icon.setImageDrawable(
                                MixedIconDrawable.fromBlockIcon(dto)
                            )
                            dto.getDisplayTitle()
                        } else {
                            viewBinding.icon.setImageDrawable(
                                MixedIconDrawable.fromBlockIcon(
                                    dto
                                )
                            )
                            applicationContext.getString(R.string.templaterecorddialog_kt_str_0)
                        }
                        viewBinding.root.clicksThrottle().subscribe {
                            // The uuid, even if null or empty, is passed on as the template id.
                            applyTemplate(dto.uuid)
                        }
                    }
                }
            }
        }
    }

    // Loads pageBlock from the database and applies the given template row to it. The result is
    // subscribed to without handlers.
    private fun applyTemplate(targetTemplateId: String?) {
        var observable = BlockRepository
            .getNoteInDb(pageBlock?.uuid.orEmpty())
            .flatMap { TableRepository.applyTemplateRow(it, targetTemplateId) }
        // Only a non-empty template id gets the progress HUD tied to hostFragment, with empty
        // loading and success notices and a null error notice.
        if (!targetTemplateId.isNullOrEmpty()) {
            observable = observable.compose(
                ProgressHUDTransformerImpl<BlockDTO>(hostFragment).also { trans ->
                    trans.loadingNotice = ""
                    trans.successNotice = ""
                    trans.errorNotice = null
                }
            )
        }
        observable.subscribe()
    }
}
