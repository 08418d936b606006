package android.project.com.editor_provider.model

/**
 * 请求外部容器页面更新，可以重新更新列表了
 */
class PageForceRefreshEvent
