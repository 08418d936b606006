package com.zenrorel.objectbox

import android.content.Context
import io.objectbox.BoxStore
import io.objectbox.BoxStoreBuilder
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps one open BoxStore per database name.
 */
object ObjectBoxFactory {

    private val stores = ConcurrentHashMap<String, BoxStore>()

    /**
     * The store of the name: the open one if there is one, otherwise built from the builder.
     */
    @JvmStatic
    @Synchronized
    fun getBoxStore(application: Context, builder: BoxStoreBuilder, dbName: String): BoxStore? {
        stores[dbName]?.let { store ->
            if (!store.isClosed) {
                return store
            }
        }
        val store = builder.androidContext(application.applicationContext).name(dbName).build()
        stores[dbName] = store
        return store
    }
}
