/*
 * Lists a page's table properties, one row per property, with a view holder chosen by the
 * property's schema type. Diffing matches rows by property key and compares whole values, and
 * stable ids combine the key with the view type. getItemViewType turns each property into a
 * CollectionSchemaType ordinal, mapping formulas by their result type, and onCreateItemHolder maps
 * that ordinal back to a holder class. Binding delegates to the holder and then makes its content
 * text focusable only when the current editorMode is editable.
 */
package com.next.space.cflow.editor.ui.adapter

import android.project.com.editor_provider.span.SpanClickListener
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.viewbinding.ViewBinding
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.bean.EditorMode
import com.next.space.cflow.editor.bean.isEditable
import com.next.space.cflow.editor.utils.FormulaUtils
import com.next.space.cflow.table.bean.TableProperty
import com.next.space.cflow.table.repo.getCollectionViewTableVo
import com.next.space.cflow.table.ui.holder.BasePropertyViewHolder
import com.next.space.cflow.table.ui.holder.CheckboxPropertyViewHolder
import com.next.space.cflow.table.ui.holder.DatePropertyViewHolder
import com.next.space.cflow.table.ui.holder.FilePropertyViewHolder
import com.next.space.cflow.table.ui.holder.MultipleViewHolder
import com.next.space.cflow.table.ui.holder.NumberPropertyViewHolder
import com.next.space.cflow.table.ui.holder.PagePropertyPersonViewHolder
import com.next.space.cflow.table.ui.holder.RelationPropertyViewHolder
import com.next.space.cflow.table.ui.holder.SingleViewHolder
import com.next.space.cflow.table.ui.holder.SpannedPropertyViewHolder
import com.next.space.cflow.table.ui.holder.TextPropertyViewHolder
import com.next.space.cflow.table.ui.holder.UnknownPropertyViewHolder
import com.next.space.cflow.table.ui.holder.UrlPropertyViewHolder
import com.zenrorel.hash.toMurmurHash
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerListAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

class PropertyAdapter(
    val pageId: String,
    val spanClickListener: SpanClickListener?,
    var editorMode: EditorMode?,
    val lifecycleOwner: LifecycleOwner,
) :
    XXFRecyclerListAdapter<ViewBinding, TableProperty>(object :
        DiffUtil.ItemCallback<TableProperty>() {
        override fun areItemsTheSame(oldItem: TableProperty, newItem: TableProperty): Boolean {
            return oldItem.key == newItem.key
        }

        override fun areContentsTheSame(oldItem: TableProperty, newItem: TableProperty): Boolean {
            return oldItem == newItem
        }

    }) {

    var onFocusChange: OnFocusChange? = null

    // The block whose collection view decides isTableSchemaEditable; while it is null that check
    // returns false.
    var block: BlockDTO? = null

    init {
        // Called at construction, before any observer can be registered, as RecyclerView requires;
        // from then on getItemId must give each row a lasting id.
        setHasStableIds(true)
    }

    fun isTableSchemaEditable(): Boolean {
        return block?.getCollectionViewTableVo()?.tableSchemaEditable == true
    }

    override fun getItemId(position: Int): Long {
        val binding = getItem(position)
        // Hashes the key joined with the view type, so key "abc" in a checkbox row hashes "abc_"
        // plus the checkbox ordinal. A property whose type changes therefore gets a new id and is
        // not bound into a holder of the old type. A null item falls back to the hash of its view
        // type alone.
        return if (binding != null) {
            "${binding.key}_${getItemViewType(position)}".toMurmurHash()
        } else {
            getItemViewType(position).toString().toMurmurHash()
        }
    }

    override fun getItemViewType(position: Int): Int {
        val binding = getItem(position)
        // Formula properties are shown by the type of their result
        if (binding?.type == CollectionSchemaType.FORMULA) {
            // If the result type is not recognised here, the row falls through to FORMULA's own
            // ordinal, which onCreateItemHolder sends to the unknown holder.
            FormulaUtils.formulaExtraType(binding.valueType)?.let {
                return it.ordinal
            }
        }
        binding?.type?.let {
            return it.ordinal
        }
        // Reached only for a null item or an item whose type is null.
        return super.getItemViewType(position)
    }

    override fun onCreateItemHolder(
        v: ViewBinding?,
        viewGroup: ViewGroup,
        viewType: Int
    ): XXFViewHolder<ViewBinding, TableProperty> {
        // Several types share one holder: URL, phone and email; the four date kinds; created-by,
        // updated-by and person. Any ordinal not listed here, including an unmapped formula, gets
        // the unknown holder.
        if (viewType == CollectionSchemaType.TEXT.ordinal) {
            return TextPropertyViewHolder(this, viewGroup)
        }
        if (viewType == CollectionSchemaType.NUMBER.ordinal) {
            return NumberPropertyViewHolder(this, viewGroup)
        }
        if (viewType == CollectionSchemaType.SELECT.ordinal) {
            return SingleViewHolder(this, viewGroup)
        }
        if (viewType == CollectionSchemaType.MULTI_SELECT.ordinal) {
            return MultipleViewHolder(this, viewGroup)
        }
        if (viewType == CollectionSchemaType.CHECKBOX.ordinal) {
            return CheckboxPropertyViewHolder(this, viewGroup)
        }
        if (viewType == CollectionSchemaType.URL.ordinal ||
            viewType == CollectionSchemaType.PHONE.ordinal ||
            viewType == CollectionSchemaType.EMAIL.ordinal
        ) {
            return UrlPropertyViewHolder(this, viewGroup)
        }
        if (viewType == CollectionSchemaType.FILE.ordinal) {
            return FilePropertyViewHolder(this, viewGroup)
        }
        if (viewType == CollectionSchemaType.DATE.ordinal ||
            viewType == CollectionSchemaType.DATETIME.ordinal ||
            viewType == CollectionSchemaType.CREATED_AT.ordinal ||
            viewType == CollectionSchemaType.UPDATED_AT.ordinal
        ) {
            return DatePropertyViewHolder(this, viewGroup)
        }

        if (viewType == CollectionSchemaType.CREATED_BY.ordinal ||
            viewType == CollectionSchemaType.UPDATED_BY.ordinal
        ) {
            return PagePropertyPersonViewHolder(this, viewGroup)
        }
        if (viewType == CollectionSchemaType.PERSON.ordinal) {
            return PagePropertyPersonViewHolder(this, viewGroup)
        }

        if (viewType == CollectionSchemaType.RELATION.ordinal) {
            return RelationPropertyViewHolder(this, viewGroup)
        }
        if (viewType == CollectionSchemaType.ROLLUP.ordinal) {
            return SpannedPropertyViewHolder(this, viewGroup)
        }
        return UnknownPropertyViewHolder(this, viewGroup)
    }

    override fun onCreateBinding(
        inflater: LayoutInflater?,
        viewGroup: ViewGroup?,
        viewType: Int
    ): ViewBinding? {
        // No binding is made here; each holder is built from the adapter and the parent view group
        // only.
        return null
    }

    override fun onBindHolder(
        holder: XXFViewHolder<ViewBinding?, TableProperty?>?,
        item: TableProperty?,
        index: Int
    ) {
        // Holders that are not a BasePropertyViewHolder get no data bound at all.
        if (holder is BasePropertyViewHolder) {
            holder.bindData(item, index)
            // Only a TextView with the id content is toggled. editorMode is read at bind time, so
            // a later change to it shows on rows as they are rebound.
            holder.contentBinding.root.findViewById<TextView>(R.id.content)?.let {
                it.isFocusable = editorMode.isEditable()
            }
        }
    }

}
