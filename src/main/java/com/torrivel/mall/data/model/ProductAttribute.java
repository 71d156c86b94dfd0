/*
 * A named product attribute with an id and a list of price strings.
 */
package com.torrivel.mall.data.model;

import java.util.List;

public class ProductAttribute extends BaseModel {
    public int id;
    public String name;
    public List<String> price;
}
