/*
 * Collects every file type listed across the config's importFileContent2 entries into one set with
 * duplicates removed.
 */
package com.next.space.cflow.cloud.ui.dialog

import com.next.space.cflow.user.provider.model.AppConfigDTO

import io.reactivex.rxjava3.functions.Function

// 汇总配置中所有可导入的文件类型
internal object ImportFileFragmentImportableFileTypesCollector : Function<AppConfigDTO, Set<String>>
{
    /**
     * A null file section, entry list or fileTypes adds nothing, so the result is never null,
     * though it may be empty.
     */
    override fun apply(it: AppConfigDTO): Set<String> = it.file?.importFileContent2?.flatMap { it.fileTypes.orEmpty() }?.toSet().orEmpty()
}
