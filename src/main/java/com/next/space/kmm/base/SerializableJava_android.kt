package com.next.space.kmm.base
