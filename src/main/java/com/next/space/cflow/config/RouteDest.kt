package com.next.space.cflow.config

import android.os.Bundle

/**
 * A route the app can open: the DRouter path and the arguments it packs into the extras.
 */
interface RouteDest {
    val path: String

    fun packageArgs(bundle: Bundle)
}
