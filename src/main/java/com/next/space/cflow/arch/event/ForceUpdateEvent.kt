package com.next.space.cflow.arch.event

// 强制更新页面事件
class ForceUpdateEvent
