/*
 * Builds a CalculationContext over the repository's block box, seeded with the given blocks.
 */
package com.next.space.cflow.table.calculate

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockRepository

fun getCalculationContext(init: List<BlockDTO> = emptyList()) = BlockRepository.getBox().map { CalculationContext(it, init) }
