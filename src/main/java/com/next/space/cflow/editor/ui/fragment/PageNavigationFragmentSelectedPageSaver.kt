package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.user.provider.UserProvider
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * When the timer fires, records the shown page as the selected page.
 */
internal class PageNavigationFragmentSelectedPageSaver(private val block: BlockDTO) :
    Function<Long, ObservableSource<out BlockDTO>> {
    override fun apply(it: Long): ObservableSource<out BlockDTO> {
        return UserProvider.getInstance().selectPage(block)
    }
}
