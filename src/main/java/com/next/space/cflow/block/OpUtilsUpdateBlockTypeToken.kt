package com.next.space.cflow.block

import com.google.gson.reflect.TypeToken
import com.next.space.block.model.BlockDTO

/**
 * Gson type token that keeps the BlockDTO type for deserialization.
 */
class OpUtilsUpdateBlockTypeToken : TypeToken<BlockDTO>()
