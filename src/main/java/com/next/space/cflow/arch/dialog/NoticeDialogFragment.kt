/*
 * Shows a notice dialog with an icon, title and message taken from a NoticeInfo argument, and
 * reports Unit as its result when the button is pressed. newInstance stores the info under a key
 * that bindExtra reads back later. If that key is absent, a NoticeInfo with a null item and a null
 * title is used instead. The views are filled in onViewCreated, once the binding can reach them.
 */
package com.next.space.cflow.arch.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import by.kirich1409.viewbindingdelegate.viewBinding
import com.bumptech.glide.Glide
import com.next.space.cflow.arch.R
import com.next.space.cflow.arch.databinding.DialogNoticeBinding
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.putExtra

class NoticeDialogFragment: BaseDialogFragment<Unit>(R.layout.dialog_notice) {

    companion object {
        private const val KEY_NOTICE_INFO = "noticeInfo"
        fun newInstance(notice: NoticeInfo): NoticeDialogFragment {
            return NoticeDialogFragment().apply {
                putExtra(KEY_NOTICE_INFO, notice)
            }
        }
    }

    private val binding: DialogNoticeBinding by viewBinding(DialogNoticeBinding::bind)

    private val noticeInfo by bindExtra(KEY_NOTICE_INFO, NoticeInfo(null, null))

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // Window settings apply only when the fragment is shown as a dialog. Outside taps don't
        // close it, so the button is the intended way to finish.
        if (showsDialog) {
            dialog?.setCanceledOnTouchOutside(false)
            setWindowBackground(ColorDrawable(Color.TRANSPARENT))
            setWindowGravity(Gravity.CENTER)
        }

        Glide.with(binding.noticeIconIv).load(noticeInfo.itemIcon).into(binding.noticeIconIv)
        binding.noticeTitleTv.text = noticeInfo.itemTitle
        // The message text comes from the item field; NoticeInfo has no separate message field.
        binding.noticeMessageTv.text = noticeInfo.item
        binding.noticeBtn.setOnClickListener {
            setComponentResult(Unit)
        }
    }
}
