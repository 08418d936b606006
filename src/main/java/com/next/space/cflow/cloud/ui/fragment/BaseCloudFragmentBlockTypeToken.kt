package com.next.space.cflow.cloud.ui.fragment

import com.google.gson.reflect.TypeToken
import com.next.space.block.model.BlockDTO

/**
 * Captures BlockDTO as a Gson type so it survives erasure.
 */
class BaseCloudFragmentBlockTypeToken : TypeToken<BlockDTO>()
