/*
 * Gson type token that describes a nullable BlockDTO for generic deserialization.
 */
package com.next.space.cflow.editor.block

import com.google.gson.reflect.TypeToken
import com.next.space.block.model.BlockDTO

class IndentFunctionBlockCopyTypeToken : TypeToken<BlockDTO?>()
