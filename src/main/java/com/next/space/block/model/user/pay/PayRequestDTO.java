package com.next.space.block.model.user.pay;

import java.io.Serializable;

/**
 * 创建支付订单的请求：为空间购买套餐、容量、AI 用量，或购买付费分享页面
 */
public class PayRequestDTO implements Serializable {
    /** 支付方式 */
    private PayType payType;
    /** 套餐 id */
    private String planId;
    /** 使用的优惠券 id */
    private String couponId;
    /** 空间 id */
    private String spaceId;
    /** 付费分享页面 id */
    private String sharePageId;
    /** 人数 */
    private Long people;
    /** 购买时长（年） */
    private Long date;

    public PayType getPayType() {
        return payType;
    }

    public void setPayType(PayType payType) {
        this.payType = payType;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public String getSharePageId() {
        return sharePageId;
    }

    public void setSharePageId(String sharePageId) {
        this.sharePageId = sharePageId;
    }

    public Long getPeople() {
        return people;
    }

    public void setPeople(Long people) {
        this.people = people;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }
}
