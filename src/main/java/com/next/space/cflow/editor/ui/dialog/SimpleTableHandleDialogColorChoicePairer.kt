package com.next.space.cflow.editor.ui.dialog

import android.project.com.editor_provider.model.BlockBottomColorOptionEntry
import androidx.fragment.app.Fragment
import com.next.space.block.model.BlockDTO
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import io.reactivex.rxjava3.functions.Function

internal class SimpleTableHandleDialogColorChoicePairer(
  private val block: BlockDTO
) : Function<Pair<Fragment, BlockBottomColorOptionEntry>, kotlin.Pair<BlockDTO, BlockBottomColorOptionEntry>> {
  override fun apply(it: Pair<Fragment, BlockBottomColorOptionEntry>): kotlin.Pair<BlockDTO, BlockBottomColorOptionEntry> {
    // Pops the picker screen before returning the choice; a missing nav controller just skips this
    // step.
    it.first.findSafeNavController()?.navigationUp()
    return block to it.second
  }
}
