package com.next.space.cflow.editor.ui.fragment

import android.project.com.editor_provider.EditorProvider
import android.view.View
import io.reactivex.rxjava3.functions.Consumer

/**
 * 点击消费者：跳转到分享页面
 */
internal class PageInfoFragmentSharePageClick(private val fragment: PageInfoFragment) :
    Consumer<View> {
    /**
     * Opens a fixed share page with the fragment's context; this requires the fragment to be
     * attached.
     */
    override fun accept(t: View) {
        EditorProvider.getInstance().showUrl(
            fragment.requireContext(),
            "https://docs.example/share/page"
        )
    }
}
