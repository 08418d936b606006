package com.next.space.cflow.editor.appwidgets.notelist

/**
 * 只是为了区分广播接收器不一样，大小都用同一个布局和数据源
 */
class AppWidgetProviderNoteListLarge : AppWidgetProviderNoteList()
