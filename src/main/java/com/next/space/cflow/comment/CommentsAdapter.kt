/*
 * Drives a comment list that mixes comment, draft, divider and toggle rows, picked by
 * CommentVo.type. The DiffUtil callback and getItemId both key rows by an identity specific to
 * each type, such as the comment uuid, discussion id or host block id, so rows keep their identity
 * across updates. onCreateItemHolder chooses a holder class from the type's ordinal. onBindHolder
 * passes each non-null item to that holder's bindData.
 */
package com.next.space.cflow.comment

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.viewbinding.ViewBinding

import com.next.space.cflow.comment.entity.CommentType
import com.next.space.cflow.comment.entity.CommentVo
import com.next.space.cflow.comment.holder.BaseHolder
import com.next.space.cflow.comment.holder.CommentDividerHolder
import com.next.space.cflow.comment.holder.CommentDraftHolder
import com.next.space.cflow.comment.holder.CommentItemHolder
import com.next.space.cflow.comment.holder.CommentToggleCommentHolder
import com.next.space.cflow.comment.holder.CommentToggleHolder
import com.next.space.cflow.editor.bean.EditorMode
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.hash.toMurmurHash
import com.zenrorel.utils.dp
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerListAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

class CommentsAdapter(val isFolder: Boolean = false) :
    XXFRecyclerListAdapter<ViewBinding, CommentVo>(
        object : DiffUtil.ItemCallback<CommentVo>() {
            /**
             * Rows of different types never match. Two COMMENT rows match on equal commentDTO
             * uuids, DRAFT rows need both discussion id and host block id, any two DIVIDERs match,
             * and other types such as COMMENT_TOGGLE never match, so those rows are always
             * replaced.
             */
            override fun areItemsTheSame(
                oldItem: CommentVo,
                newItem: CommentVo
            ): Boolean {
                if (oldItem.type == newItem.type) {
                    return when (oldItem.type) {
                        CommentType.COMMENT -> {
                            oldItem.commentDTO?.uuid == newItem.commentDTO?.uuid
                        }

                        CommentType.DRAFT -> {
                            oldItem.discussionId == newItem.discussionId && oldItem.hostBlockId == newItem.hostBlockId
                        }
                        CommentType.TOGGLE -> {
                            oldItem.discussionId == newItem.discussionId
                        }
                        CommentType.DIVIDER -> {
                            true
                        }
                        else -> false
                    }
                } else return false
            }

            override fun areContentsTheSame(
                oldItem: CommentVo,
                newItem: CommentVo
            ): Boolean {
                // Uses CommentVo's equals, so a change in any compared field rebinds the matched
                // row.
                return oldItem == newItem
            }
        },
    ) {
    var editorMode: EditorMode? = null// 编辑状态的编辑模式
        set(value) {
            // An equal value is ignored and causes no redraw; a new value rebinds every row
            // through notifyDataSetChanged.
            if (value == field) return
            field = value
            notifyDataSetChanged()
        }

    var selfUserId: String? = null

    // 初始化时设置item id稳定，减少刷新
    init {
        setHasStableIds(true)
        // Read once at construction; a later change of login user is not seen unless the field is
        // reassigned.
        selfUserId = UserProvider.instance.getLoginUserIdBlock()
    }

    override fun getItemId(position: Int): Long {
        val item = getItem(position)
        return when (item?.type) {
            // Keys mirror areItemsTheSame, and TOGGLE appends the type's string form to the
            // discussion id. Other types fall back to hashCode plus position, so their id changes
            // with content or position.
            CommentType.COMMENT -> item.commentDTO?.uuid.orEmpty().toMurmurHash()
            CommentType.TOGGLE -> (item.discussionId + item.type).toMurmurHash()
            CommentType.DRAFT -> (item.discussionId + item.hostBlockId).toMurmurHash()
            else -> (item?.hashCode() ?: 0).toLong() + position
        }
    }


    override fun getItemViewType(position: Int): Int {
        // The ordinal is the view type that onCreateItemHolder matches; a null item or type yields
        // 0.
        return getItem(position)?.type?.ordinal ?: 0
    }

    override fun onCreateItemHolder(
        v: ViewBinding?,
        viewGroup: ViewGroup,
        viewType: Int
    ): XXFViewHolder<ViewBinding, CommentVo> {
        val holder = if (viewType == CommentType.COMMENT.ordinal) {
            CommentItemHolder(this, viewGroup)
        } else if (viewType == CommentType.DRAFT.ordinal) {
            CommentDraftHolder(this, viewGroup)
        } else if (viewType == CommentType.DIVIDER.ordinal) {
            CommentDividerHolder(this, viewGroup)
        } else if (viewType == CommentType.TOGGLE.ordinal) {
            CommentToggleHolder(this, viewGroup)
        } else if (viewType == CommentType.COMMENT_TOGGLE.ordinal) {
            CommentToggleCommentHolder(this, viewGroup)
        } else {
            // View types not matched above fall through to the base adapter.
            super.onCreateItemHolder(v, viewGroup, viewType)
        }
        if(isFolder){
            holder.binding?.root?.let { root ->
                (root.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    // In folder mode the root extends 16dp past the parent on each side. This
                    // casts the root's layout params to MarginLayoutParams.
                    marginStart = (-16).dp
                    marginEnd = (-16).dp
                    root.layoutParams = this
                }
            }
        }

        return holder
    }

    override fun onBindHolder(
        holder: XXFViewHolder<ViewBinding, CommentVo>,
        item: CommentVo?,
        index: Int
    ) {
        // Null items and holders that are not BaseHolder are left unbound.
        if (item != null && holder is BaseHolder<*>) holder.bindData(item)

    }

    override fun onCreateBinding(
        inflater: LayoutInflater,
        viewGroup: ViewGroup,
        viewType: Int
    ): ViewBinding? {
        // No binding is inflated here; the holders above are built from the parent ViewGroup.
        return null
    }
}
