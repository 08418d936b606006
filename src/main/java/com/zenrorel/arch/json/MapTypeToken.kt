package com.zenrorel.arch.json

import com.google.gson.reflect.TypeToken

/**
 * The type of a JSON object read as a map.
 */
open class MapTypeToken<K, V> : TypeToken<Map<K, V>>()
