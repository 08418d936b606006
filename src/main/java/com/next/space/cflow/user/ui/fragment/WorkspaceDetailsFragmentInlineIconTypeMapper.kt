package com.next.space.cflow.user.ui.fragment

import kotlin.Pair
import androidx.fragment.app.Fragment
import com.next.space.block.model.InlinePageIconShowType
import io.reactivex.rxjava3.functions.Function

internal object WorkspaceDetailsFragmentInlineIconTypeMapper:Function<Pair<Fragment, InlinePageIconShowType>,InlinePageIconShowType>{
    override fun apply(it: Pair<Fragment, InlinePageIconShowType>): InlinePageIconShowType {
        // The Fragment part of the pair is dropped; only the chosen show type is passed on.
        return it.second
    }
}
