package android.project.com.editor_provider.model

//upDate BackLink信息
data class BacklinkUpdateEvent(val uuid: String)
