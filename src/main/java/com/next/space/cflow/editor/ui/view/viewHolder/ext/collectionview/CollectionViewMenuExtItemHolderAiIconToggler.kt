/*
 * Consumer that shows or hides the AI icon in the table header menu binding from a boolean flag.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview

import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.editor.databinding.LayoutTableHeaderMenuBinding
import io.reactivex.rxjava3.functions.Consumer

internal class CollectionViewMenuExtItemHolderAiIconToggler(
    private val binding: LayoutTableHeaderMenuBinding
) : Consumer<Pair<Boolean, Int>> {
    /**
     * Only the Boolean decides visibility, and the Int in the pair is read nowhere here. For
     * example, (false, 3) makes the icon gone.
     */
    override fun accept(it: Pair<Boolean, Int>) {
        val show = it.first
        if (!show) {
            binding.iconAi.makeGone()
            return
        }
        binding.iconAi.makeVisible()
    }
}
