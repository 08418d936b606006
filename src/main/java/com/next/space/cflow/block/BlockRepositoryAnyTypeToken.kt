package com.next.space.cflow.block

import com.google.gson.reflect.TypeToken

/**
 * A TypeToken for Any, used to ask Gson for an untyped adapter.
 */
class BlockRepositoryAnyTypeToken : TypeToken<Any>() {
}
