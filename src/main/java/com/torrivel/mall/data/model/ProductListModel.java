/*
 * Summary of one product in a list: id, price as text, icon, name and available count.
 */
package com.torrivel.mall.data.model;

public class ProductListModel extends BaseModel {
    public int id;
    public String price;
    public String goods_icon;
    public String name;
    public int availablenum;
}
