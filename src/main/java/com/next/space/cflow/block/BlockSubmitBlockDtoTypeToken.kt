package com.next.space.cflow.block

import com.google.gson.reflect.TypeToken
import com.next.space.block.model.BlockDTO

/**
 * Carries the generic BlockDTO type so Gson can deserialize it despite erasure.
 */
class BlockSubmitBlockDtoTypeToken : TypeToken<BlockDTO>()
