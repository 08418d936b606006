/*
 * Gives Gson a reusable type descriptor for BlockDataDTO.
 */
package com.next.space.cflow.editor.ui.repo

import com.google.gson.reflect.TypeToken
import com.next.space.block.model.BlockDataDTO

/**
 * Subclassing TypeToken keeps the type argument readable at runtime.
 */
class BlockDataTypeToken:TypeToken<BlockDataDTO>()
