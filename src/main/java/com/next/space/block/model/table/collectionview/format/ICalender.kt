package com.next.space.block.model.table.collectionview.format

import com.next.space.block.model.table.TablePropertyDTO

/**
 * Calendar view settings; calendarByEnd names a property holding the end of a time range.
 */
interface ICalender : IBase {

    //按天 还是 按月
    var calendarType: CalendarType?

    //属性
    var calendarBy: String?

    //时间范围的 结束属性
    var calendarByEnd: String?

    //显示哪些属性
    var calendarProperties: MutableList<TablePropertyDTO>?

}
