package com.next.space.cflow.table.ui.timelinelayout.layoutmanager
