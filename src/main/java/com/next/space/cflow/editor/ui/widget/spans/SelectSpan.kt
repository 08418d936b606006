/*
 * Selection highlight as a background span with a fixed, unskinned colour.
 */
package com.next.space.cflow.editor.ui.widget.spans

import android.text.style.BackgroundColorSpan

class SelectSpan : BackgroundColorSpan(0x603478F6)
