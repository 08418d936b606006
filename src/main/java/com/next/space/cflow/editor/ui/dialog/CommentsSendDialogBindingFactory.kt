package com.next.space.cflow.editor.ui.dialog

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.next.space.cflow.editor.databinding.CommentsPopupWindowBinding

/**
 * 评论弹窗的 ViewBinding 绑定器
 */
class CommentsSendDialogBindingFactory : Function1<Fragment, CommentsPopupWindowBinding> {
    override fun invoke(fragment: Fragment): CommentsPopupWindowBinding {
        // requireView throws if called before the fragment's view exists or after it is destroyed.
        return CommentsPopupWindowBinding.bind(fragment.requireView())
    }
}
