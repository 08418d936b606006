@file:JvmName("ApiServiceKt")

package com.zenrorel.arch

/**
 * The API service of the interface (see XXF.getApiService).
 */
fun <T> apiService(apiClazz: Class<T>): T {
    return XXF.getApiService(apiClazz)
}

inline fun <reified T> apiService(): T {
    return XXF.getApiService(T::class.java)
}
