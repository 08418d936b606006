package android.project.com.editor_provider.model

//跳转定点锚指定的Card
data class AnchorEvent(val blockId: String)
