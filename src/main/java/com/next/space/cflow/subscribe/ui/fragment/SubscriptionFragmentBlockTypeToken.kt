/*
 * Gson type token that carries BlockDTO as the target type for deserialization.
 */
package com.next.space.cflow.subscribe.ui.fragment

import com.google.gson.reflect.TypeToken
import com.next.space.block.model.BlockDTO

class SubscriptionFragmentBlockTypeToken : TypeToken<BlockDTO>()
