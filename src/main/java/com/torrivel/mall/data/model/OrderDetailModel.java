/*
 * Full detail of one order as returned by the order detail call: product fields, status, payment
 * and coupon text, and the delivery address that OrderDetailActivity shows.
 */
package com.torrivel.mall.data.model;

public class OrderDetailModel extends BaseModel {
    public int id;
    public String imgUrl;
    public String price;
    public String name;

    public String status;
    public String orderId;
    public String createTime;
    public String couponName;
    public String payPrice;
    public String payType;
    public AddressModel address;
}
