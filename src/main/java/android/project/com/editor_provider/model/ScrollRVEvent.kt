package android.project.com.editor_provider.model

/**可以滚动列表了*/
class ScrollRVEvent(var scroll: Boolean)
