/*
 * Persists the latest code language as a string bound to a fixed key, with an empty default.
 */
package com.next.space.cflow.editor.ui.repo

import com.zenrorel.arch.service.SpServiceDelegate
import com.zenrorel.arch.service.bindString

object EditorSpService : SpServiceDelegate() {

    var latestCodeLanguage by bindString(KEY_LATEST_CODE_LANGUAGE, "")

    private const val KEY_LATEST_CODE_LANGUAGE = "latest_code_language"
}
