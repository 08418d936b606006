package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO

import io.reactivex.rxjava3.functions.BiFunction

/**
 * Pairs the template id with the space block so the next step gets both from a single zip.
 */
internal object OpUtilsTemplateSpacePairer : BiFunction<String, BlockDTO, Pair<String, BlockDTO>> {
    override fun apply(template: String, block: BlockDTO): Pair<String, BlockDTO> = template to block
}
