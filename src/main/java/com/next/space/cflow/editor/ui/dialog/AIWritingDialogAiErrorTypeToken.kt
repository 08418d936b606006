package com.next.space.cflow.editor.ui.dialog

import com.google.gson.reflect.TypeToken

/**
 * Anonymous subclass captures the generic type AIError so Gson can deserialize into it at runtime.
 */
class AIWritingDialogAiErrorTypeToken : TypeToken<AIWritingDialog.AIError>()
