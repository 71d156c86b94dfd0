package com.torrivel.mall.data.model;

/**
 * One coupon of the user. id is the user's coupon, coupon_id the coupon kind that payment_getInfo
 * takes; the dates are epoch milliseconds.
 */
public class CouponModel extends BaseModel {
    public int id;
    public int coupon_id;
    public int coupon_amount;
    public String showName;
    public int promoter_amount;
    public long coupon_startdate;
    public long coupon_enddate;
    public boolean expired;
    public boolean used;

    public int getId() {
        return id;
    }

    public int getCoupon_id() {
        return coupon_id;
    }

    public int getCoupon_amount() {
        return coupon_amount;
    }

    public String getShowName() {
        return showName;
    }

    public int getPromoter_amount() {
        return promoter_amount;
    }

    public long getCoupon_startdate() {
        return coupon_startdate;
    }

    public long getCoupon_enddate() {
        return coupon_enddate;
    }

    public boolean isExpired() {
        return expired;
    }

    public boolean isUsed() {
        return used;
    }
}
