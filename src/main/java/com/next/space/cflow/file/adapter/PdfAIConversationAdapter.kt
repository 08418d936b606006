/*
 * Fills each list row with one AI chat exchange about a PDF: the user's question, optional quote
 * and avatar, the AI answer, numbered follow-up suggestions and clickable page links that ask the
 * owning fragment to jump to a page. Rows are diffed with DiffUtil, and child-click views are
 * registered once when a holder is created rather than on every bind. Avatars come from a cache
 * kept by this adapter and keyed by user id. Each avatar view stores its current subscription in
 * its tag, so a rebind disposes the previous one before subscribing again.
 */
package com.next.space.cflow.file.adapter

import android.graphics.drawable.Drawable
import android.project.com.editor_provider.LinkClickMovementMethod
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.DiffUtil
import com.next.space.block.model.ai.AIChatDTO
import com.next.space.block.model.ai.AIChatMessageData
import com.next.space.block.model.ai.AIChatMessageDataType
import com.next.space.cflow.arch.drawable.MixedIconDrawable
import com.next.space.cflow.arch.drawable.fromUser
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeInvisible
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.editor.databinding.LayoutPdfAiConversationListItemBinding
import com.next.space.cflow.editor.utils.toObservable
import com.next.space.cflow.file.fragment.PdfAIFragment
import com.next.space.cflow.file.model.PdfJumpArgs
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.application.getApplicationContext
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerListAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

class PdfAIConversationAdapter(val fragment: PdfAIFragment) : XXFRecyclerListAdapter<LayoutPdfAiConversationListItemBinding, AIChatDTO>(object : DiffUtil.ItemCallback<AIChatDTO>() {
    /**
     * Items match only by reference, so an equal but newly built object is treated as a different
     * item, while content equality uses equals.
     */
    override fun areItemsTheSame(oldItem: AIChatDTO, newItem: AIChatDTO): Boolean = oldItem === newItem
    override fun areContentsTheSame(oldItem: AIChatDTO, newItem: AIChatDTO): Boolean = oldItem == newItem
}) {

    override fun onCreateBinding(inflater: LayoutInflater,
                                 viewGroup: ViewGroup,
                                 viewType: Int): LayoutPdfAiConversationListItemBinding {
        return LayoutPdfAiConversationListItemBinding.inflate(inflater, viewGroup, false)

    }

    override fun onCreateItemHolder(v: LayoutPdfAiConversationListItemBinding?,
                                    viewGroup: ViewGroup,
                                    viewType: Int): XXFViewHolder<LayoutPdfAiConversationListItemBinding, AIChatDTO> {
        return super.onCreateItemHolder(v, viewGroup, viewType).apply {
            if (v != null) {
                // The option icon and the three suggestion views are wired for child clicks here,
                // so binding does not repeat the registration.
                bindChildClick(v.ivOption)
                bindChildClick(v.tvAdviceQuestion1)
                bindChildClick(v.tvAdviceQuestion2)
                bindChildClick(v.tvAdviceQuestion3)
            }
        }

    }

    // Built from a null user and shown first while the real avatar is still loading.
    private val defaultIcon = MixedIconDrawable.fromUser(null)
    // Entries are added only after a user lookup succeeds, and this adapter never removes them.
    private val userIconCache = mutableMapOf<String, Drawable>()
    // A cached id yields that drawable directly. Otherwise the default icon is emitted first, then
    // the looked-up one. A null or empty id yields only the default icon, and a null id is looked
    // up in the cache under an empty key.
    private fun getUserIcon(userid: String?): Observable<Drawable> {
        val drawable = userIconCache[userid ?: ""]
        return if (drawable != null) {
            drawable.toObservable()
        } else {
            // concat keeps the default icon ahead of the lookup, and defer postpones the
            // UserProvider call until subscription.
            Observable.concat(Observable.just<Drawable>(defaultIcon), Observable.defer<Drawable> {
                if (userid.isNullOrEmpty()) Observable.empty<Drawable>()
                else UserProvider.getInstance().getUser(userid).observeOn(AndroidSchedulers.mainThread()).map {
                    MixedIconDrawable.fromUser(it).apply {
                        userIconCache[userid] = this
                    }
                }
            })
        }
    }

    override fun onBindHolder(holder: XXFViewHolder<LayoutPdfAiConversationListItemBinding, AIChatDTO>?, item: AIChatDTO?, index: Int) {
        val binding = holder?.binding ?: return
        item ?: return
        // Rows without user text hide the user section and option icon but still show the answer
        // below.
        if (item.user.isNullOrEmpty()) {
            binding.groupUser.makeGone()
            binding.ivOption.makeGone()
        } else {
            binding.groupUser.makeVisible()

            if (item.uuid.isNullOrEmpty()) {
                // Invisible rather than gone, so the icon keeps its space when the item has no
                // uuid.
                binding.ivOption.makeInvisible()
            } else {
                binding.ivOption.makeVisible()
            }

            if (item.quote.orEmpty().isNotEmpty()) {
                binding.ivQuoteText.makeVisible()
                binding.ivQuoteText.text = item.quote
            } else {
                binding.ivQuoteText.makeGone()
            }
            binding.ivAvatarUser.run {
                // Disposing the old subscription stops a slow lookup for a recycled row from
                // overwriting the avatar of the item now bound.
                val disposable = tag as? Disposable
                disposable?.dispose()
                tag = getUserIcon(item.createdBy).subscribe {
                    binding.ivAvatarUser.setImageDrawable(it)
                }
            }

            binding.tvQuestion.text = item.user
        }
        binding.tvAnswer.text = item.ai.orEmpty()

        //解答问题
        val quotes = item.links?.filter { it.type == AIChatMessageDataType.question } ?: emptyList<AIChatMessageData>()

        // Suggestions are the links whose type is question.
        if (quotes.isEmpty()) {
            binding.groupAdviceQuestion.makeGone()
        } else {
            binding.groupAdviceQuestion.makeVisible()
            // Each child of the group is paired with the suggestion at the same index. With two
            // suggestions, children 0 and 1 show numbers 1 and 2, and child 2 gets null data and
            // is hidden. Suggestions beyond the child count are not shown.
            binding.groupAdviceQuestion.children.forEachIndexed { index, child ->
                val numberIndex = index + 1
                val data = quotes.getOrNull(index)
                val answer = data?.content
                child.visibility = if (answer.isNullOrEmpty()) View.GONE else View.VISIBLE
                (child as? TextView)?.text = "${getApplicationContext().getString(R.string.pdfaiconversationadapter_1687186430700_0, numberIndex)} ${data?.content.orEmpty()}"
            }
        }

        //页码来源
        val links = item.links?.filter { it.type == AIChatMessageDataType.quote } ?: emptyList<AIChatMessageData>()
        // Quote-type links become the page source links.
        if (links.isEmpty()) {
            binding.tvPageLink.makeGone()
        } else {
            binding.tvPageLink.makeVisible()
            val builder = SpannableStringBuilder()
            builder.run {
                // joinTo appends each page label to the builder with two spaces between them, and
                // each whole label carries its own clickable span.
                links.joinTo(this, "  ") { chat ->
                    val pageString = getApplicationContext().getString(R.string.page_with_number, chat.pageNumber.toString())
                    val spannableString = SpannableString(pageString)
                    spannableString.setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            // A missing page number jumps to page 1.
                            val page = chat.pageNumber ?: 1
                            fragment.jumpToFile(PdfJumpArgs(page = page))
                        }

                        // Sets the link color and underline instead of the default link style.
                        override fun updateDrawState(ds: TextPaint) {
                            ds.color = binding.root.resources.getColor(R.color.text_color_4)
                            ds.isUnderlineText = true
                        }
                    }, 0, spannableString.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    spannableString
                }
            }
            binding.tvPageLink.text = builder
            // Without a movement method the TextView does not pass taps to the ClickableSpans.
            binding.tvPageLink.movementMethod = LinkClickMovementMethod.getInstance()
        }
    }
}
