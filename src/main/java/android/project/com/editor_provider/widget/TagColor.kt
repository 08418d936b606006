/*
 * Holds a fixed list of nine ARGB color ints; randomColor picks one of them using the shared
 * defaultRandom generator.
 */
package android.project.com.editor_provider.widget

import com.next.space.cflow.arch.utils.defaultRandom

object TagColor {
    val colorList = listOf(
        0xff308adf.toInt(),
        0xff9a8136.toInt(),
        0xffde262e.toInt(),
        0xff3c6474.toInt(),
        0xffe0cf03.toInt(),
        0xff2e305a.toInt(),
        0xffc507bc.toInt(),
        0xff348176.toInt(),
        0xff01b891.toInt(),
    )

    fun randomColor() = colorList.random(defaultRandom)
}
