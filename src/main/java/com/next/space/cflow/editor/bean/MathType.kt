/*
 * Integer codes for math categories, where title, emptyTitle, contentSmall and contentBig reuse
 * the values 0 to 3 and only content takes 4.
 */
package com.next.space.cflow.editor.bean

/**
 * 数学模块
 * */
class MathType {

    companion object {

        const val basic: Int = 0

        const val math: Int = 1

        const val physical: Int = 2

        const val chemical: Int = 3

        const val title: Int = basic

        const val emptyTitle: Int = math

        const val contentSmall: Int = physical

        const val contentBig: Int = chemical

        const val content: Int = 4
    }

}
