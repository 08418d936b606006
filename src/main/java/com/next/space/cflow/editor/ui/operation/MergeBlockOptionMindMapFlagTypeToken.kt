package com.next.space.cflow.editor.ui.operation

import com.google.gson.reflect.TypeToken

/**
 * Captures the Boolean type for Gson, which erases generics at runtime.
 */
class MergeBlockOptionMindMapFlagTypeToken : TypeToken<Boolean>()
