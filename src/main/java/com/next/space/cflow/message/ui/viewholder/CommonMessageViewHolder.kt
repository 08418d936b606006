/*
 * Binds one MessageVO to a message list row. It first passes the item to each child that
 * implements IDataBinder, then sets the row's background, sender icon, title, location path, title
 * long-press action and relative time. Unread messages get a tinted background and read ones are
 * transparent. The sender icon comes from getIcon, which returns either a drawable or a url, and
 * Glide loads whichever applies.
 */
package com.next.space.cflow.message.ui.viewholder

import android.graphics.Color
import android.text.format.DateUtils
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.widget.TouchShieldLayout
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.message.databinding.AdapterMessageItemCommonBinding
import com.next.space.cflow.message.model.MessageVO
import com.next.space.cflow.resources.R
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.view.utils.SystemUtils

class CommonMessageViewHolder(
    parent: ViewGroup
) : ViewBindingHolderGroup<AdapterMessageItemCommonBinding>(
    AdapterMessageItemCommonBinding.inflate(parent.layoutInflater, parent, false)
), IDataBinder<MessageVO> {
    private val codeRegex = Regex("[\\da-zA-Z]{11}").toPattern()

    override val contentContainer: TouchShieldLayout
        get() = binding.content

    override fun bindData(item: MessageVO) {
        children.forEach { (it as? IDataBinder<MessageVO>)?.bindData(item) }

        val context = binding.root.context
        binding.root.setBackgroundColor(if (item.read) Color.TRANSPARENT else ResourcesCompat.getColor(binding.root.resources, R.color.main_color_B1_006, null))

        run {
            val (drawable, url) = item.getIcon(context)
            val requestBuilder = if (url != null) {
                Glide.with(binding.sender).load(url)
            } else {
                Glide.with(binding.sender).load(drawable)
            }
            // The request built above loads the url when present, otherwise the drawable; when the
            // url is non-null the drawable is null.
            requestBuilder.into(binding.sender)
        }

        binding.title.text = item.getTitle(binding.title)

        // The path view is shown only when the message has a location with a non-null path;
        // otherwise it is hidden.
        item.location?.path?.let { binding.path.isVisible = true; bindPath(it) }
            ?: run { binding.path.isVisible = false }

        // The listener is set again on each bind, so a recycled row copies its current title.
        // Returning true consumes the long press.
        binding.title.setOnLongClickListener {
            val text = binding.title.text
            SystemUtils.copyTextToClipboard(text)
            ToastUtils.showToast(R.string.copied_to_clipboard, ToastUtils.ToastType.NORMAL)
            return@setOnLongClickListener true
        }

        // With a three-day transition, a two-day-old message shows relative wording plus time,
        // while a five-day-old one shows a date with time.
        binding.time.text = DateUtils.getRelativeDateTimeString(context, item.time, DateUtils.DAY_IN_MILLIS, DateUtils.DAY_IN_MILLIS * 3, 0)
    }

    private fun bindPath(path: List<BlockDTO>?) {
        if (path == null) {
            binding.path.updateTitlePath(emptyList())
            return
        }
        binding.path.updateTitlePath(path)
    }
}
