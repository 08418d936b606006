/*
 * Holds one tab of the mention popup: its tab title and the view shown in it.
 */
package com.next.space.cflow.editor.ui.dialog

import android.view.View

class AtTipsPage(val title: String, val view: View)
