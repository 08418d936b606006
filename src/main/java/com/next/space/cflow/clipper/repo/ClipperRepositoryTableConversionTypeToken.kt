/*
 * Gson type token for BlockDTO, used to deserialize JSON into that type.
 */
package com.next.space.cflow.clipper.repo

import com.google.gson.reflect.TypeToken
import com.next.space.block.model.BlockDTO

class ClipperRepositoryTableConversionTypeToken : TypeToken<BlockDTO>()
