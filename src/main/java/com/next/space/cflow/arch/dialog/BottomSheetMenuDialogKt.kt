package com.next.space.cflow.arch.dialog
