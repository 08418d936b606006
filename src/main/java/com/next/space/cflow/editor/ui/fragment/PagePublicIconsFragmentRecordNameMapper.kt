package com.next.space.cflow.editor.ui.fragment

import com.next.space.model.IconRecord
import io.reactivex.rxjava3.functions.Function

internal object PagePublicIconsFragmentRecordNameMapper:Function<List<IconRecord>,List<String>>{    override fun apply(t: List<IconRecord>): List<String> {
    // Records with a null name are dropped, so the output may be shorter than the input.
    return t.mapNotNull { it.name }
}
}
