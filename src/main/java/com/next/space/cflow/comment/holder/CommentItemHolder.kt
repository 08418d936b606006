/*
 * Binds a posted comment row: author name and avatar, a time line built from the comment's
 * timestamps and IP location, the comment body or a replacement notice when it is flagged illegal,
 * an optional quote of the discussion's context, and a more button shown only in comment mode.
 * getRelativeTime turns a millisecond timestamp into a relative or absolute label used on the time
 * line.
 */
package com.next.space.cflow.comment.holder

import android.project.com.editor_provider.LinkClickMovementMethod
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import com.next.space.cflow.arch.drawable.MixedIconDrawable
import com.next.space.cflow.arch.drawable.fromUser
import com.next.space.cflow.arch.utils.isIllegal
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.comment.CommentsAdapter
import com.next.space.cflow.comment.entity.CommentVo
import com.next.space.cflow.editor.bean.AppealType
import com.next.space.cflow.editor.bean.isComment
import com.next.space.cflow.editor.databinding.AdapterCommentsItemBinding
import com.next.space.cflow.editor.ui.activity.AppealCommitActivity
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.getDisplayName
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.application.getApplicationContext
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlin.math.abs

class CommentItemHolder(baseAdapter: CommentsAdapter, parent: ViewGroup) :
    BaseHolder<AdapterCommentsItemBinding>(
        baseAdapter,
        AdapterCommentsItemBinding.inflate(parent.layoutInflater, parent, false)
    ) {

    override fun bindData(item: CommentVo) {
        val binding = mBinding
        item.userDTO?.let {
            val viewData = it.getDisplayName()
            binding.userName.text = viewData.name
            binding.userIcon.setImageDrawable(MixedIconDrawable.fromUser(it))
        }

        val commentDTO = item.commentDTO
        commentDTO?.let {
            binding.editTime.text = SpannableStringBuilder().apply {
                append(getRelativeTime(it.updatedAt))
                // Adds the edited marker when updatedAt and createdAt differ by more than 60,000
                // ms; a null counts as 0, e.g. created 1,000 and updated 120,000 gives 119,000 and
                // the marker.
                if (abs((it.updatedAt ?: 0) - (it.createdAt ?: 0)) > 60 * 1000) {
                    append(getApplicationContext().getString(R.string.commentitemholder_kt_str_0))
                }
                if (!it.ipLocation.isNullOrEmpty()) {
                    append("  来自${it.ipLocation}")
                }
            }

            // A flagged comment shows a grey notice instead of its text, plus a clickable appeal
            // link only for the comment's own author.
            if (it.isIllegal) {
                binding.commentText.text = SpannableStringBuilder().apply {
                    SpannableString(getApplicationContext().getString(R.string.commentitemholder_kt_text_0)).apply {
                        setSpan(ForegroundColorSpan(binding.root.context.getColor(R.color.text_color_5)),0,this.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }.let {
                        append(it)
                    }

                    if (item.userDTO?.uuid == adapter.selfUserId) {
                        SpannableString(getApplicationContext().getString(R.string.i_want_to_appeal)).apply {
                            setSpan(ForegroundColorSpan(binding.root.context.getColor(R.color.main_color_B1)),0,this.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            setSpan(object: ClickableSpan() {
                                override fun onClick(widget: View) {
                                    getTopFragmentActivity()?.supportFragmentManager?.let {
                                        // Appeals need a FragmentActivity on top; without one the
                                        // tap does nothing. A missing comment uuid is passed as an
                                        // empty string.
                                        AppealCommitActivity.launch(binding.root.context, it, commentDTO.uuid ?: "", AppealType.COMMENT)
                                    }
                                }

                                // The empty override keeps ClickableSpan from applying the default
                                // link color and underline, so the ForegroundColorSpan color
                                // stays.
                                override fun updateDrawState(ds: TextPaint) {

                                }
                            }, 0, this.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }.let {
                            append(it)
                        }
                    }
                }
                // The movement method lets taps reach the ClickableSpan; without it the appeal
                // link would not respond.
                binding.commentText.movementMethod = LinkClickMovementMethod.getInstance()
            } else {
                binding.commentText.setSpanText(null, it.text, null)
            }

        }
        // Shows the quote only when the discussion has non-empty context, which also guarantees
        // discussionDTO is non-null for the !! below.
        if (!item.discussionDTO?.context.isNullOrEmpty()) {
            binding.quoteText.makeVisible()
            binding.quoteText.setSpanText(null, item.discussionDTO!!.context, null)
        } else {
            binding.quoteText.makeGone()
        }
        // The more button always gets click handling but is visible only in comment mode.
        bindChildClick(binding.btnMore)
        if (adapter.editorMode.isComment()) binding.btnMore.makeVisible() else binding.btnMore.makeGone()
    }

    /**
     * Uses the absolute difference from now, so future timestamps get the same labels as past
     * ones; null gives an empty label.
     */
    private fun getRelativeTime(time: Long?): CharSequence {
        if (time == null) {
            return ""
        } else {
            //发表时间
            val now = System.currentTimeMillis()
            val diff = now - time
            val absDiff = abs(diff)
            if (absDiff < 60 * 1000) {
                // 小于1分钟
                return getApplicationContext().getString(R.string.commentitemholder_kt_str_1)
            } else if (absDiff < 60 * 60 * 1000) {
                // 小于1小时，显示X分钟前
                var minute = absDiff / 1000 / 60
                // Division floors, e.g. 150,000 ms is 2 minutes.
                return getApplicationContext().getString(R.string.target_minutes_ago,minute.toString())
            } else if (absDiff < 24 * 60 * 60 * 1000) {
                // 小于1天，显示X小时前
                var minute = absDiff / 1000 / 60/60
                // For example, 5,400,000 ms (90 minutes) gives 5,400,000 / 3,600,000 = 1 hour.
                return getApplicationContext().getString(R.string.target_hours_ago,minute.toString())
            } else {
                // Older than a day: the calendar is moved to January 1, 00:00:00 of the current
                // year, so this year's dates use the resource pattern and earlier ones include the
                // year.
                var calendar = Calendar.getInstance()
                calendar.set(Calendar.DAY_OF_YEAR, 1)
                calendar.set(Calendar.HOUR_OF_DAY, 0)
                calendar.set(Calendar.MINUTE, 0)
                calendar.set(Calendar.SECOND, 0)
                return if (calendar.timeInMillis <= time) {
                    SimpleDateFormat(getApplicationContext().getString(R.string.commentitemholder_kt_str_2)).format(time)// 时间不早于今年1月1日0点
                } else {
                    SimpleDateFormat("yyyy/MM/dd HH:mm").format(time)// 时间早于今年1月1日,显示 年/月/日 时:分
                }
            }
        }
    }
}
