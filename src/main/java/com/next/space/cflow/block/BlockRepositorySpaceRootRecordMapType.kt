package com.next.space.cflow.block

import com.google.gson.reflect.TypeToken
import com.next.space.cflow.arch.http.model.BaseResultDto
import com.next.space.cflow.editor.bean.UserSharedPagesWithRecordMap

/**
 * Subclass keeps the generic type of the space root response (its record map) for Gson.
 */
class BlockRepositorySpaceRootRecordMapType :
    TypeToken<BaseResultDto<UserSharedPagesWithRecordMap>>()
