package com.next.space.cflow.editor.ui.fragment

import android.view.View

import com.next.space.block.model.user.activity.ActivityDataResultDTO

import io.reactivex.rxjava3.functions.Consumer

import java.util.concurrent.atomic.AtomicReference

internal class DrawerSideFragmentGuidePopupActivator(
    private val fragment: DrawerSideFragment,
    private val listenerDelegate: Lazy<DrawerSideFragmentGuidePopupAnchorListener>,
    private val lastAnchorView: AtomicReference<View?>
) : Consumer<ActivityDataResultDTO> {
    /**
     * Does nothing unless the activity list holds the guide's activity uuid; a null list counts as
     * not found.
     */
    override fun accept(it: ActivityDataResultDTO) {
        val activity = it.basicList?.find {
            it.uuid == "97bef546-5ea4-45c1-a0ea-f1b095dfbfea"
        }
        if (activity == null) {
            return
        }
        //只在获得活动时才能触发引导
        fragment.binding.recyclerView.removeOnChildAttachStateChangeListener(
            listenerDelegate.value
        )
        fragment.binding.recyclerView.addOnChildAttachStateChangeListener(
            listenerDelegate.value
        )
        // Tries the popup right away for already attached children, since the listener only sees
        // views attached afterwards.
        fragment.tryShowPopup(lastAnchorView)
    }
}
