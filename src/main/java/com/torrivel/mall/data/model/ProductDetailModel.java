/*
 * Product detail payload that groups the product itself, its image URLs, key and value attribute
 * rows, and the author profile. The nested classes are non-static, so each of their instances
 * belongs to an enclosing ProductDetailModel.
 */
package com.torrivel.mall.data.model;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailModel extends BaseModel {
    public boolean suss;
    public Product pro;
    public ArrayList<String> proimg;
    public List<ProAttr> proattr;
    public ProductAuthor promaster;

    public class Product {
        public String name;
        public double price;
        public String defpic;
        public String shipping_address;
        public int availablenum;
        public String description;
        public String pricestr;
    }

    /**
     * One attribute row, held as a key and a value string.
     */
    public class ProAttr {
        public String attrkey;
        public String attrvalue;
    }

    /**
     * Author profile shown with a product: name, intro, photo and a list of award strings.
     */
    public class ProductAuthor {
        public String name;
        public String intro;
        public String photo;
        public List<String> awards;
    }
}
