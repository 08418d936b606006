package com.next.space.cflow.editor.ui.dialog
