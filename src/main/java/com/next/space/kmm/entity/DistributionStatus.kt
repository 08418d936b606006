package com.next.space.kmm.entity

enum class DistributionStatus {
    SIGNED,        // 已签约
    DISBANDED,     // 已解散
    UNSIGNED       // 未签约
}
