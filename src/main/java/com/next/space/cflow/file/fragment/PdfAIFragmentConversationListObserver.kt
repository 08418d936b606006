package com.next.space.cflow.file.fragment

import com.zenrorel.view.recyclerview.adapter.XXFUIAdapterObserver

/**
 * 会话列表数据变化时刷新交互状态的观察者
 */
class PdfAIFragmentConversationListObserver internal constructor(private val fragment: PdfAIFragment) :
    XXFUIAdapterObserver() {
    /**
     * Called whenever the conversation list data changes, so the interaction state always tracks
     * the current list.
     */
    override fun updateUI() {
        fragment.setInteractState()
    }
}
