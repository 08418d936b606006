package com.next.space.cflow.block

import com.google.gson.reflect.TypeToken
import com.next.space.cflow.arch.http.model.BaseResultDto
import com.next.space.cflow.block.model.SharedPagesIgnoreRecords

/**
 * Subclass keeps the generic type of shared pages with ignored records for Gson.
 */
class BlockRepositorySharedPagesIgnoreRecordsType: TypeToken<BaseResultDto<SharedPagesIgnoreRecords>>()
