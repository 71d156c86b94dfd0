/*
 * Holds one order as received for the list, its status, price, address and delivery data. It is
 * Serializable so the list can put the whole object into a Bundle under ORDER_INFO for the
 * payment, logistics and detail pages. The is… methods turn the status string into the flags the
 * list uses to choose labels and buttons.
 */
package com.torrivel.mall.order;

import com.torrivel.mall.Constants;
import com.torrivel.mall.data.model.AddressModel;

import java.io.Serializable;

public class OrderModel implements Serializable {

    public static final int MALL = 1;

    public int productId;

    public String status;

    public String orderId;

    public int id;

    public AddressModel address;

    public int aucid;

    public double price;

    public String name;

    public String imgUrl;

    public String createTime;  //下单时间

    public int usefulcoupons;

    public String deliver_no; //快递单号

    public String delivercompanyid; //快递公司id

    public int orderType;

    /**
     * Only the value 1 counts as true; 0 or any other number gives false.
     */
    public boolean isUsefulcoupons() {
        return usefulcoupons == 1;
    }

    public int getId() {
        return id;
    }

    public int getAucid() {
        return aucid;
    }

    public double getPrice() {
        return price;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getProductId() {
        return productId;
    }

    public String getStatus() {
        return status;
    }


    public String getOrderId() {
        return orderId;
    }

    public AddressModel getAddress() {
        return address;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDeliver_no() {
        return deliver_no;
    }

    public String getDelivercompanyid() {
        return delivercompanyid;
    }

    public int getOrderType() {
        return orderType;
    }

    /**
     * Compared case-insensitively against the Constants value; a null status makes this and the
     * other status checks false, since equalsIgnoreCase(null) returns false.
     */
    public boolean isWaitForPay() {
        return Constants.OrderStatus.WAIT_FOR_PAY.equalsIgnoreCase(status);
    }

    public boolean isTimeout() {
        return Constants.OrderStatus.TIMEOUT.equalsIgnoreCase(status);
    }

    public boolean isPaid() {
        return Constants.OrderStatus.PAID.equalsIgnoreCase(status);
    }

    public boolean isShipped() {
        return Constants.OrderStatus.SHIPPED.equalsIgnoreCase(status);
    }

    public boolean isComplete() {
        return Constants.OrderStatus.COMPLETE.equalsIgnoreCase(status);
    }

}
