/*
 * Groups a list of payment records with a more flag and recordMap, all null by default.
 */
package com.next.space.block.model.withdraw

import com.next.space.block.model.RecordInfoDTO

class SharePaidRecordsDTO {
    var more: Boolean? = null
    var results: List<SharePagePayRecord>? = null
    var recordMap: RecordInfoDTO? = null
}
