/*
 * Gives Gson a Type object for EditorMode by subclassing TypeToken.
 */
package com.next.space.cflow.editor.ui.adapter

import com.google.gson.reflect.TypeToken
import com.next.space.cflow.editor.bean.EditorMode

class BlockAdapterEditorModeTypeToken : TypeToken<EditorMode>()
