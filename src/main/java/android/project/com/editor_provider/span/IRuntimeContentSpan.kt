package android.project.com.editor_provider.span

/**
 * 属于 运行时 时刻的内容 span。非业务 相关。
 * 一般是 占位符的样式，或者 链接样式等
 */
interface IRuntimeContentSpan : IRuntimeSpan {

}
