/*
 * One page of product list results, with a page number, a total and the items.
 */
package com.torrivel.mall.data.api.resp;

import com.torrivel.mall.data.model.ProductListModel;

import java.util.List;

public class ProductListResp {
    public int page;
    public int total;
    public List<ProductListModel> list;
}
