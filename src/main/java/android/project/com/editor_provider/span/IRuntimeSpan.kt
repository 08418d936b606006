package android.project.com.editor_provider.span

/**
 * 运行时的 span。一般都确认 非业务相关。 例如占位符号 等 的 span.
 */
interface IRuntimeSpan {
}
