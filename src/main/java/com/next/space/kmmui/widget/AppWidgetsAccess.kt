package com.next.space.kmmui.widget

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.layout.VerticalAlignmentLine

/** 同 [ShapeRoundCorner12] */
val shapeRoundCorner12: RoundedCornerShape get() = ShapeRoundCorner12

/** 同 [ShapeRoundCorner6] */
val shapeRoundCorner6: RoundedCornerShape get() = ShapeRoundCorner6

/** 同 [ShapeRoundCorner4] */
val shapeRoundCorner4: RoundedCornerShape get() = ShapeRoundCorner4

/** 同 [ShapeRoundCorner2] */
val shapeRoundCorner2: RoundedCornerShape get() = ShapeRoundCorner2

/** 同 [ShapeTopRoundCorner10] */
val shapeTopRoundCorner10: RoundedCornerShape get() = ShapeTopRoundCorner10

/** 同 [AppButtonContentPaddingDefault] */
val appButtonContentPaddingDefault: PaddingValues get() = AppButtonContentPaddingDefault

/** 同 [SimpleRowFirstItemRightAlignLine] */
val simpleRowFirstItemRightAlignLine: VerticalAlignmentLine get() = SimpleRowFirstItemRightAlignLine

/** 同 [LeftAlignLine] */
val leftAlignLine: VerticalAlignmentLine get() = LeftAlignLine
