package com.next.space.cflow.table.ui.tablelayout

import android.graphics.drawable.Drawable

/*
 * Receiver-less call forms of the extension functions in TableResourceExt.kt, as callers use them
 * (`f(x)` for `x.f()`). Each has its own JVM name so that it cannot clash with the declaration
 * it forwards to.
 */

@JvmName("getSwitchIconOfBoolean")
fun getSwitchIcon(receiver: Boolean?, init: Drawable.() -> Unit= {}): Drawable = receiver.getSwitchIcon(init)

@JvmName("getDisplayNameOfCollectionSchemaType")
fun getDisplayName(receiver: com.next.space.block.model.table.CollectionSchemaType): String = receiver.getDisplayName()
