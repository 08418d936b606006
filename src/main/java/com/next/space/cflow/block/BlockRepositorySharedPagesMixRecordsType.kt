package com.next.space.cflow.block

import com.google.gson.reflect.TypeToken
import com.next.space.cflow.arch.http.model.BaseResultDto
import com.next.space.cflow.block.model.SharedPagesMixRecords

/**
 * Subclass keeps the generic type of shared pages with mixed records for Gson.
 */
class BlockRepositorySharedPagesMixRecordsType: TypeToken<BaseResultDto<SharedPagesMixRecords>>()
