package com.next.space.cflow.dynamic.ui
