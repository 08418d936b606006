/*
 * Turns each activity record into a list card: a header with sender avatar, a styled title
 * sentence, a history icon, a breadcrumb path and a relative time, plus a nested list of change
 * items drawn by DynamicChangeAdapter. onBindHolder fills the header, calls getTitle for the
 * title, and then binds the record's changed items into the nested adapter. That nested adapter is
 * created the first time a row view is bound and is kept when the view is reused. Clicks in the
 * nested list are either passed out through childItemClick or handled here, where a reply opens
 * the comment window. getTitle, appendUser and appendPage build the title as one
 * SpannableStringBuilder: bold user names, then a localized action phrase, then an inline page
 * reference or an icon and name.
 */
package com.next.space.cflow.dynamic.ui

import android.graphics.Typeface
import android.project.com.editor_provider.model.toInlineRefPageSegment
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.format.DateUtils
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.UserDTO
import com.next.space.block.model.page.PageActivityEditType
import com.next.space.block.model.page.PageActivityType
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.block.model.table.ViewType
import com.next.space.cflow.arch.drawable.MixedIconDrawable
import com.next.space.cflow.arch.drawable.fromUser
import com.next.space.cflow.dynamic.model.DynamicVO
import com.next.space.cflow.dynamic.ui.viewholders.property.DynamicPropertyBaseViewHolder
import com.next.space.cflow.editor.databinding.AdapterDynamicItemBinding
import com.next.space.cflow.editor.ui.dialog.CommentsSendDialog
import com.next.space.cflow.editor.ui.widget.spans.LinkPageInlineSpan
import com.next.space.cflow.editor.ui.widget.spans.inlinePageSpanUnderline
import com.next.space.cflow.editor.ui.widget.spans.insertBlockSpan
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.ui.tablelayout.icon
import com.next.space.cflow.table.ui.tablelayout.getIconRes
import com.next.space.cflow.table.ui.tablelayout.displayName
import com.next.space.cflow.user.provider.displayName
import com.zenrorel.application.applicationContext
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerListAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

/**
 * fromLocation is passed unchanged to the comment window opened by a reply click.
 */
class DynamicAdapter(val fromLocation: String) :
    XXFRecyclerListAdapter<AdapterDynamicItemBinding, DynamicVO>(object :
        DiffUtil.ItemCallback<DynamicVO>() {
        /**
         * Item identity uses full equality, the same test as contents, so DiffUtil treats any
         * changed record as a removal plus an insertion rather than an in-place update.
         */
        override fun areItemsTheSame(oldItem: DynamicVO, newItem: DynamicVO): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: DynamicVO, newItem: DynamicVO): Boolean {
            return oldItem == newItem
        }
    }) {
    // Host-settable callback; nothing in this class invokes it, but this adapter is handed to the
    // comment refresher below.
    var onRefresh: (() -> Unit)? = null
    override fun onCreateBinding(
        inflater: LayoutInflater?,
        viewGroup: ViewGroup?,
        viewType: Int
    ): AdapterDynamicItemBinding {
        // attachToParent is false because the RecyclerView attaches the row itself; a null
        // inflater throws here.
        return AdapterDynamicItemBinding.inflate(inflater!!, viewGroup, false)
    }

    override fun onBindHolder(
        holder: XXFViewHolder<AdapterDynamicItemBinding, DynamicVO?>?,
        item: DynamicVO?,
        index: Int
    ) {
        // Holder and binding are asserted non-null, so a missing one fails with an exception.
        val binding = holder!!.binding!!
        // Only the first user supplies the avatar; a null or empty user list falls back to the
        // default icon.
        if (!item?.users.isNullOrEmpty()) {
            binding.headerLayout.sender.setImageDrawable(
                MixedIconDrawable.fromUser(
                    item!!.users!!.first()
                )
            )
        } else {
            binding.headerLayout.sender.setImageResource(R.drawable.ic_user_default_icon)
        }
        // A null item leaves the title null, which shows as empty text.
        binding.headerLayout.title.text = item?.let { getTitle(it, binding.headerLayout.title) }
        // A missing history or a blank historyId both hide the icon, because null falls back to ""
        // before the blank check.
        binding.headerLayout.historyIconIv.visibility =
            if ((item?.history?.historyId ?: "").isBlank()) View.GONE else View.VISIBLE
        // Registering the icon routes its taps to the child-click handling of this adapter.
        holder.bindChildClick(binding.headerLayout.historyIconIv)

        // With no navigation entries the breadcrumb view is hidden instead of showing an empty
        // path.
        val navs = item?.navigableBlockNavs ?: arrayListOf()
        if (navs.isNotEmpty()) {
            binding.headerLayout.path.visibility = View.VISIBLE
            binding.headerLayout.path.updateTitlePath(navs)
        } else {
            binding.headerLayout.path.visibility = View.GONE
        }
        // Minimum resolution is one day and the transition is three days, so an end time within
        // three days is shown as a relative day with a time, and older ones as an absolute date. A
        // missing endTime becomes 0, the epoch, and so always shows as a date.
        binding.headerLayout.time.text = DateUtils.getRelativeDateTimeString(
            context,
            (item?.dynamic?.endTime ?: 0L), DateUtils.DAY_IN_MILLIS,
            DateUtils.DAY_IN_MILLIS * 3,
            0
        )

        // The check makes listener setup run once per row view; later binds reuse the same nested
        // adapter, and the listeners read its discussionDTO at click time, so they see whatever
        // the most recent bind stored.
        if (binding.recyclerView.adapter == null) {
            val adapter = DynamicChangeAdapter()
            // Rows of view type 40000 and property view holders are left out here; every other
            // change item is forwarded to childItemClick.
            adapter.setOnItemClickListener { _, viewHolder, _, _, changeItem ->
                if (viewHolder.itemViewType != 40000
                    && viewHolder !is DynamicPropertyBaseViewHolder
                ) {
                    // A change item without its own discussion takes the one stored on the nested
                    // adapter, so the receiver still gets the comment context.
                    if (changeItem.discussionDTO == null) {
                        changeItem.discussionDTO = adapter.discussionDTO
                    }

                    childItemClick?.invoke(changeItem)
                }
            }

            // Only view type 40000 reacts to child clicks; all other types return at once.
            adapter.setOnItemChildClickListener { _, viewHolder, view, _, _ ->
                if (viewHolder.itemViewType != 40000) {
                    return@setOnItemChildClickListener
                }
                if (view.id == com.next.space.cflow.editor.R.id.showMore) {
                    // Flipping isShowMore on the nested adapter toggles between the expanded and
                    // the collapsed state.
                    adapter.isShowMore = !adapter.isShowMore
                } else if (view.id == com.next.space.cflow.editor.R.id.reply) {
                    // A missing discussion opens the window with an empty parent id and a null
                    // uuid.
                    val dialog =
                        CommentsSendDialog.showCommentsWindow(
                            adapter.discussionDTO?.parentId ?: "",
                            adapter.discussionDTO?.uuid,
                            fromLocation = fromLocation
                        )
                    // The refresher receives this outer adapter, not the nested one, whenever the
                    // dialog's observable emits.
                    dialog?.getComponentObservable()
                        ?.subscribe(DynamicAdapterCommentSentRefresher(this@DynamicAdapter))
                }
            }
            binding.recyclerView.adapter = adapter
        }

        // The adapter here was either installed just above or left by an earlier bind of this row.
        val adapter = binding.recyclerView.adapter as DynamicChangeAdapter
        // When changedItem is null, nothing here rebinds or clears the nested adapter.
        item?.changedItem?.let {
            adapter.bindData(true, it)
            // Only COMMENTED records keep a discussion, taken from the first change item: for
            // changes [a, b] it is a.discussionDTO, and an empty list gives null.
            adapter.discussionDTO = if (item.dynamic?.type == PageActivityType.COMMENTED) {
                it.getOrNull(0)?.discussionDTO
            } else {
                null
            }
        }
    }

    private val pageSpanConfig = LinkPageInlineSpan.Config(false, false, false, false)

    // Receives the change items clicked in the nested list, after the view-type filtering in
    // onBindHolder.
    var childItemClick: ((DynamicVO.ChangeItemVO) -> Unit)? = null

    // Builds the title text. For example, users [A, B] with PAGE_CREATED give bold "A", a comma,
    // bold "B", the PAGE_CREATED phrase, and then an inline span for the block. A null user list
    // gives no names, and a null type takes the fallback phrase.
    private fun getTitle(dynamicVO: DynamicVO, title: TextView): CharSequence {
        return SpannableStringBuilder().apply {
            dynamicVO.users?.forEachIndexed { index, userDTO ->
                if (index > 0) append(",")
                appendUser(userDTO)
            }
            // Each page-level type appends its own phrase, then a page span only when
            // navigableBlock is a BlockDTO; any other block type adds just the phrase.
            when (dynamicVO.dynamic?.type) {
                PageActivityType.PAGE_CREATED -> {
                    append(applicationContext.getString(R.string.dynamicadapter_kt_str_1))
                    (dynamicVO.navigableBlock as? BlockDTO)?.run {
                        appendPage(this, title)
                    }
                }

                PageActivityType.PAGE_DELETED -> {
                    append(applicationContext.getString(R.string.dynamicadapter_kt_str_2))
                    (dynamicVO.navigableBlock as? BlockDTO)?.run {
                        appendPage(this, title)
                    }
                }

                PageActivityType.PAGE_RESTORED -> {
                    append(applicationContext.getString(R.string.dynamicadapter_kt_str_3))
                    (dynamicVO.navigableBlock as? BlockDTO)?.run {
                        appendPage(this, title)
                    }
                }

                PageActivityType.BLOCK_EDITED -> {
                    append(applicationContext.getString(R.string.dynamicadapter_kt_str_0))
                    (dynamicVO.navigableBlock as? BlockDTO)?.run {
                        appendPage(this, title)
                    }
                }

                PageActivityType.PAGE_LOCKED -> {
                    append(applicationContext.getString(R.string.dynamicadapter_kt_str_4))
                    (dynamicVO.navigableBlock as? BlockDTO)?.run {
                        appendPage(this, title)
                    }
                }

                PageActivityType.PAGE_UNLOCKED -> {
                    append(applicationContext.getString(R.string.dynamicadapter_kt_str_5))
                    (dynamicVO.navigableBlock as? BlockDTO)?.run {
                        appendPage(this, title)
                    }
                }

                PageActivityType.COLLECTION_VIEW_EDITED -> {
                    // The phrase depends on the recent edit kind; anything other than created or
                    // deleted, including a null edit, uses the generic edited phrase.
                    when (dynamicVO.recentEdit?.type) {
                        PageActivityEditType.COLLECTION_VIEW_CREATED -> append(
                            applicationContext.getString(
                                R.string.dynamicadapter_kt_str_12
                            )
                        )

                        PageActivityEditType.COLLECTION_VIEW_DELETED -> append(
                            applicationContext.getString(
                                R.string.dynamicadapter_kt_str_13
                            )
                        )

                        else -> append(applicationContext.getString(R.string.dynamicadapter_kt_str_14))
                    }

                    (dynamicVO.navigableBlock as? CollectionViewDTO)?.run {
                        // A view with a null type is shown with the TABLE icon.
                        val icon = (type ?: ViewType.TABLE).icon
                        icon.apply {
                            // ImageSpan draws the drawable within its bounds, so without setting
                            // them to the minimum size the icon would have no size.
                            setBounds(
                                0,
                                0, minimumWidth,
                                minimumHeight
                            )
                            // The "*" is a placeholder character that the ImageSpan covers; the
                            // name follows after a space.
                            append("*", ImageSpan(this), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        }
                        append(" " + this.displayName)
                    }
                }

                PageActivityType.COLLECTION_PROPERTY_EDITED -> {
                    // The phrase is chosen the same way as for views, with the generic phrase for
                    // any other or missing edit kind.
                    when (dynamicVO.recentEdit?.type) {
                        PageActivityEditType.COLLECTION_PROPERTY_CREATED -> append(
                            applicationContext.getString(
                                R.string.dynamicadapter_kt_str_9
                            )
                        )

                        PageActivityEditType.COLLECTION_PROPERTY_DELETED -> append(
                            applicationContext.getString(
                                R.string.dynamicadapter_kt_str_10
                            )
                        )

                        else -> append(applicationContext.getString(R.string.dynamicadapter_kt_str_11))
                    }

                    (dynamicVO.navigableBlock as? CollectionSchemaDTO)?.run {
                        // A schema with a null type takes the TEXT icon; if no drawable comes
                        // back, only the name is appended.
                        val icon = (type
                            ?: CollectionSchemaType.TEXT).getIconRes()
                        icon?.apply {
                            setBounds(
                                0,
                                0, minimumWidth,
                                minimumHeight
                            )
                            append("*", ImageSpan(this), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        }
                        append(" " + this.name)
                    }
                }

                // Permission events append a phrase with no target after it.
                PageActivityType.PERMISSIONS_EDITED -> {
                    append(applicationContext.getString(R.string.dynamicadapter_kt_str_6))
                }

                PageActivityType.PERMISSION_RESTRICTION_CREATED -> {
                    append(applicationContext.getString(R.string.dynamicadapter_kt_str_8))
                }

                PageActivityType.PERMISSION_RESTRICTION_DELETED -> {
                    append(applicationContext.getString(R.string.dynamicadapter_kt_str_7))
                }

                PageActivityType.COMMENTED -> {
                    append(applicationContext.getString(R.string.dynamicadapter_kt_str_15))
                    (dynamicVO.navigableBlock as? BlockDTO)?.run {
                        appendPage(this, title)
                    }
                }

                else -> {
                    // Types not listed above use a generic phrase and still append the page when
                    // there is one.
                    append(applicationContext.getString(R.string.dynamicadapter_kt_str_16))
                    (dynamicVO.navigableBlock as? BlockDTO)?.run {
                        appendPage(this, title)
                    }
                }
            }
        }
    }

    // A null user or name still appends an empty bold run, so the comma placed before the next
    // user still appears.
    private fun SpannableStringBuilder.appendUser(userDTO: UserDTO?): SpannableStringBuilder {
        return append(userDTO?.displayName?.name ?: "", StyleSpan(Typeface.BOLD), 0)

    }

    // The span is inserted with start equal to end at the current length, which appends the page
    // reference. A null block leaves the builder unchanged, and the same builder is returned for
    // chaining.
    private fun SpannableStringBuilder.appendPage(blockDTO: BlockDTO?, title: TextView): SpannableStringBuilder {
        blockDTO?.run {
            val start = this@appendPage.length
            this@appendPage.insertBlockSpan(
                title, blockDTO.toInlineRefPageSegment(), start, start,
                inlinePageSpanUnderline,
                true, blockDTO.parentId, true
            )
        }
        return this
    }
}
