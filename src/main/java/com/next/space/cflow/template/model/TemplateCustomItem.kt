/*
 * Pairs a BlockDTO with a nullable fromUser UserDTO; because it is a data class, equality and
 * hashing use both fields.
 */
package com.next.space.cflow.template.model

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.UserDTO

data class TemplateCustomItem(val block: BlockDTO, val fromUser: UserDTO?)
