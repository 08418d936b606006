package com.next.space.cflow.editor.ui.repo

import com.google.gson.reflect.TypeToken
import com.next.space.cflow.arch.http.model.BaseResultDto
import com.next.space.cflow.editor.bean.MixRecordInfo

/**
 * [BaseResultDto]<[MixRecordInfo]> 的 Gson 类型标记。
 */
class EditorRepositoryMixRecordResultTypeToken : TypeToken<BaseResultDto<MixRecordInfo>>()
