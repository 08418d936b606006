package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.calendar
