package android.project.com.editor_provider.span

import android.text.NoCopySpan

/**
 * 内容没有 copy 的span 请用此接口。 用这个来获取内容，会去掉。 而另外一个则会保留
 */
interface IContentNoCopySpan : NoCopySpan {

}
