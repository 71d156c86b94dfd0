/*
 * Shows a two-column grid of products fetched page by page and filtered by a chosen category and
 * price range. onCreateView binds the views, sets up the adapter and requests both page 1 and the
 * category attributes. Pull-to-refresh and category or price picks reset the page to 1, load-more
 * advances it, and all of them go through getProductList. The page field, the current category and
 * the current price are shared state that each request is built from, and the async callbacks
 * compare their page against the field. The filter popups open only after attributes have loaded,
 * and tapping a product logs an analytics event and opens its detail screen.
 */
package com.torrivel.mall;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torrivel.base.adapter.BaseQuickAdapter;
import com.torrivel.base.adapter.BaseViewHolder;
import com.torrivel.base.widget.BasePopupWindow;
import com.torrivel.mall.adapter.BasicAdapter;
import com.torrivel.mall.adapter.ViewHolder;
import com.torrivel.mall.data.api.Acts;
import com.torrivel.mall.data.api.ApiClient;
import com.torrivel.mall.data.api.BaseCallback;
import com.torrivel.mall.data.api.Payload;
import com.torrivel.mall.data.api.resp.BaseResp;
import com.torrivel.mall.data.api.resp.ProductListResp;
import com.torrivel.mall.data.model.ProductAttribute;
import com.torrivel.mall.data.model.ProductListModel;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class MallFragment extends Fragment implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "MallFragment";
    /**
     * Label for the first price option; getProductList sends it as no price filter, and a category
     * change resets the price to it.
     */
    public static final String PRICE_ALL = "全部";
    private static final int PAGE_SIZE = 10;
    /**
     * Item views currently drawn disabled in the category and price grids, kept so the next pick
     * can enable them again.
     */
    private View currentCategoryItemView, currentPriceView;
    /**
     * 0 is the starting category; if no loaded attribute has id 0, the price menu does not open
     * until a category is picked.
     */
    private int currentCategoryId = 0;
    private String currentPrice = PRICE_ALL;
    /**
     * Highest page requested for the current filter. Load-more raises it before asking, a failed
     * page above 1 lowers it back, and refresh or a new filter sets it to 1.
     */
    private int page = 1;

    @Bind(R.id.bar_layout) AppBarLayout mAppBarLayout;
    @Bind(R.id.swipe_refresh_layout) SwipeRefreshLayout mSwipeRefreshLayout;
    @Bind(R.id.mall_grid) RecyclerView mRecyclerView;
    /**
     * Not bound by id; it is created in onCreateView with no data, and the product callbacks fill
     * and clear its list in place.
     */
    BaseQuickAdapter<ProductListModel> mAdapter;
    @Bind(R.id.empty_mall) FrameLayout emptyMall;

    private View mRootView;
    private BasePopupWindow mCategoryPopWindow, mPricePopWindow;
    private BasicAdapter<ProductAttribute> mCategoryAdapter;
    private BasicAdapter<String> mPriceAdapter;
    /**
     * Category attributes from the server, each with an id, a name and a price list; null until a
     * reply arrives, which gates both popups and makes onRefresh ask again.
     */
    private List<ProductAttribute> mAttributes;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_mall, container, false);
        // Binding must come before any use of the annotated fields below, which are null until
        // then.
        ButterKnife.bind(this, mRootView);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        mAdapter = new BaseQuickAdapter<ProductListModel>(getContext(), R.layout.item_mall, null) {
            @Override
            protected void convert(BaseViewHolder holder, ProductListModel item) {
                // Each cell shows the name, the price after a currency sign, and the cover image
                // from goods_icon.
                holder.setText(R.id.name_text, item.name)
                        .setText(R.id.price_text, "¥ " + item.price)
                        .setImageUrl(R.id.cover_img, R.drawable.img_goods, item.goods_icon);
            }
        };
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mAdapter.openLoadMore(PAGE_SIZE, true);
        // Load-more calls onLoadMoreRequested on this fragment, which advances page before
        // fetching.
        mAdapter.setOnLoadMoreListener(this);
        mAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM);
        mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                goDetail(position);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // The first request uses category 0, all prices and page 1; getAttributes runs alongside
        // it so the filter menus can open once its reply arrives.
        getProductList(currentCategoryId, currentPrice, page);
        getAttributes();
        showLoading();
        return mRootView;
    }

    void goDetail(int position) {
        // A null item does nothing; otherwise a product_detail event with the id and name is
        // logged and ProductDetailActivity starts with only the id in its extras.
        ProductListModel model = mAdapter.getItem(position);
        if (model != null) {
            Map<String, String> event = new HashMap<>(1);
            event.put("id", String.format("%d", model.id));
            event.put("name", model.name);
            MobclickAgent.onEvent(getContext(), "product_detail", event);
            Intent intent = new Intent(getContext(), ProductDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt(Constants.Keys.ID, model.id);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * The callback captures the page argument, not the field. A response for a page past the
     * field was overtaken by a refresh or a new filter, and one that comes after the view is gone
     * has nothing to fill: both are dropped.
     */
    private void getProductList(int cateId, String price, final int page) {
        showLoading();
        // "all prices" is sent as no price filter
        if (PRICE_ALL.equals(price)) {
            price = null;
        }
        Payload.ProductListPayload body = new Payload.ProductListPayload(cateId, page, price);
        Call<BaseResp<ProductListResp>> call = ApiClient.getApis().productList(body);
        call.enqueue(new BaseCallback<BaseResp<ProductListResp>>() {
            @Override
            protected void onResp(Call<BaseResp<ProductListResp>> call, Response<BaseResp<ProductListResp>> response) {
                // Example: after scrolling to page 3, a refresh sets the field to 1; when page 3's
                // reply then lands, 3 > 1 and it is ignored. mSwipeRefreshLayout becomes null when
                // onDestroyView unbinds.
                if (mSwipeRefreshLayout == null || page > MallFragment.this.page) {
                    return;
                }
                BaseResp<ProductListResp> baseResp = response.body();
                // The adapter's own list is edited in place and then announced, so no new list is
                // handed to it.
                List<ProductListModel> list = mAdapter.getData();
                int oldCount = list.size();
                // Page 1 replaces everything: the spinner stops and the old rows are removed
                // first, e.g. with 20 rows shown, notifyItemRangeRemoved(0, 20) runs before new
                // rows are added.
                if (page == 1 && mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    list.clear();
                    mAdapter.notifyItemRangeRemoved(0, oldCount);
                }
                // Only a successful reply with at least one product adds rows; any other reply,
                // including an empty page, goes to the else branch.
                if (baseResp != null && baseResp.isSuccess() && baseResp.data != null && baseResp.data.list != null && baseResp.data.list.size() != 0) {
                    // Rows are appended only while the fragment is visible, and the grid replaces
                    // the empty view in case an earlier page 1 had shown it.
                    if (baseResp.data != null && baseResp.data.list != null && baseResp.data.list.size() > 0 && isVisible()) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                        emptyMall.setVisibility(View.GONE);
                        list.addAll(baseResp.data.list);
                        mAdapter.notifyDataChangedAfterLoadMore(true);
                    }
                } else {
                    // No products: the adapter gets false instead of true, and on page 1 the empty
                    // view replaces the grid; on a later page only the spinner stops.
                    mAdapter.notifyDataChangedAfterLoadMore(false);
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (page == 1) {
                        showEmpty();
                    }
                }
            }

            @Override
            protected void onFail(Call<BaseResp<ProductListResp>> call, Throwable t) {
                if (mSwipeRefreshLayout == null || page > MallFragment.this.page) {
                    return;
                }
                // true keeps load-more enabled, so a later scroll requests the failed page again.
                if (page > 1) {
                    // Example: load-more set the field to 3 and page 3 fails, so the field returns
                    // to 2 and the next load-more asks for 3 again. Page 1 has nothing below it to
                    // go back to.
                    MallFragment.this.page = page - 1;
                }
                mSwipeRefreshLayout.setRefreshing(false);
                mAdapter.notifyDataChangedAfterLoadMore(true);
            }
        });
    }

    private void showEmpty() {
        // The success path swaps these two back once products arrive.
        mRecyclerView.setVisibility(View.GONE);
        emptyMall.setVisibility(View.VISIBLE);
    }

    private void getAttributes() {
        // onResp stores datalist whatever it holds; a failure leaves mAttributes unchanged, so
        // onRefresh asks again while it is null.
        Payload body = new Payload(Acts.PRODUCT_ATTRIBUTES);
        Call<BaseResp<List<ProductAttribute>>> call = ApiClient.getApis().attributes(body);
        call.enqueue(new BaseCallback<BaseResp<List<ProductAttribute>>>() {
            @Override
            protected void onResp(Call<BaseResp<List<ProductAttribute>>> call, Response<BaseResp<List<ProductAttribute>>> response) {
                if (response.body() != null) {
                    mAttributes = response.body().datalist;
                }
            }

            @Override
            protected void onFail(Call<BaseResp<List<ProductAttribute>>> call, Throwable t) {

            }
        });
    }

    private void showLoading() {
    }

    @OnClick(R.id.menu_btn)
    void toggleMenu() {
        // Posts the toggle event to the default EventBus rather than touching a menu directly.
        EventBus.getDefault().post(Events.SlidingMenuEvent.TOGGLE);
    }

    @OnClick(R.id.category_btn)
    void toggleCategoryMenu() {
        // Nothing opens until attributes have loaded. The popup is built on first use and reused,
        // and a tap while it shows closes it.
        if (mAttributes == null || mAttributes.size() == 0) {
            return;
        }
        if (mCategoryPopWindow == null) {
            mCategoryPopWindow = new BasePopupWindow(getContext(), R.layout.popup_mall_menu);
            mCategoryPopWindow.setText(R.id.title_text, "选择分类");
            mCategoryPopWindow.bindClickEvent(R.id.cancel_btn, this);
        }
        if (mCategoryPopWindow.isShowing()) {
            mCategoryPopWindow.dismiss();
        } else {
            GridView menuGrid = mCategoryPopWindow.getSubView(R.id.menu_grid);
            if (mCategoryAdapter == null) {
                // Built once, over the mAttributes list that exists at the first opening.
                mCategoryAdapter = new BasicAdapter<ProductAttribute>(getContext(), mAttributes, R.layout.item_mall_menu) {
                    @Override
                    protected void render(ViewHolder holder, ProductAttribute item, int position) {
                        TextView itemView = (TextView) holder.getConvertView();
                        // The current category's item is drawn disabled and remembered, so picking
                        // another one can enable it again.
                        if (item.id == currentCategoryId) {
                            currentCategoryItemView = itemView;
                            itemView.setEnabled(false);
                        } else {
                            itemView.setEnabled(true);
                        }
                        itemView.setText(item.name);
                    }
                };
                menuGrid.setAdapter(mCategoryAdapter);
            }
            // The click listener is set again on every opening.
            menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (currentCategoryItemView != null) {
                        currentCategoryItemView.setEnabled(true);
                    }
                    Map<String, String> event = new HashMap<>(1);
                    event.put("category", mAttributes.get(position).name);
                    MobclickAgent.onEvent(getContext(), "click_category", event);
                    mCategoryPopWindow.dismiss();
                    currentCategoryItemView = view;
                    view.setEnabled(false);
                    currentCategoryId = mAttributes.get(position).id;
                    // Price ranges belong to a category, so choosing a category resets the price
                    // to all and the listing to page 1.
                    currentPrice = PRICE_ALL;
                    page = 1;
                    getProductList(currentCategoryId, currentPrice, page);
                }
            });
            mCategoryPopWindow.showAsDropDown(mAppBarLayout);
        }
    }

    @OnClick(R.id.price_btn)
    void togglePriceMenu() {
        if (mAttributes == null || mAttributes.size() == 0) {
            return;
        }
        if (mPricePopWindow == null) {
            mPricePopWindow = new BasePopupWindow(getContext(), R.layout.popup_mall_menu);
            mPricePopWindow.setText(R.id.title_text, "选择价格区间");
            mPricePopWindow.bindClickEvent(R.id.cancel_btn, this);
        }
        if (mPricePopWindow.isShowing()) {
            mPricePopWindow.dismiss();
        } else {
            // Finds the attribute for the current category; with no match, e.g. category 0 when no
            // attribute has that id, the popup does not open.
            ProductAttribute attributes = null;
            for (ProductAttribute a : mAttributes) {
                if (a.id == currentCategoryId) {
                    attributes = a;
                    break;
                }
            }
            if (attributes != null) {
                GridView menuGrid = mPricePopWindow.getSubView(R.id.menu_grid);
                if (mPriceAdapter == null) {
                    // Built with no data; its list is refilled on every opening below.
                    mPriceAdapter = new BasicAdapter<String>(getContext(), R.layout.item_mall_menu) {
                        @Override
                        protected void render(ViewHolder holder, String item, int position) {
                            TextView itemView = (TextView) holder.getConvertView();
                            // The entry equal to the current price is drawn disabled.
                            if (currentPrice.equals(item)) {
                                itemView.setEnabled(false);
                            } else {
                                itemView.setEnabled(true);
                            }
                            itemView.setText(item);
                        }
                    };
                    menuGrid.setAdapter(mPriceAdapter);
                }
                menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (currentPriceView != null) {
                            currentPriceView.setEnabled(true);
                        }
                        mPricePopWindow.dismiss();
                        Map<String, String> event = new HashMap<>(1);
                        event.put("category", currentCategoryId + "");
                        event.put("price", mPriceAdapter.getItem(position));
                        MobclickAgent.onEvent(getContext(), "click_price", event);
                        currentPriceView = view;
                        view.setEnabled(false);
                        // The category is kept and only the price changes before reloading from
                        // page 1.
                        currentPrice = mPriceAdapter.getItem(position);
                        page = 1;
                        getProductList(currentCategoryId, currentPrice, page);
                    }
                });
                // Rebuilt on each opening: PRICE_ALL first, then the current category's price
                // strings, so a category with two ranges shows three entries.
                List<String> priceList = mPriceAdapter.getDataList();
                priceList.clear();
                priceList.add(PRICE_ALL);
                priceList.addAll(attributes.price);
                mPriceAdapter.notifyDataSetChanged();
                mPricePopWindow.showAsDropDown(mAppBarLayout);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The cancel button on either popup dismisses both popups that exist.
        switch (v.getId()) {
            case R.id.cancel_btn:
                if (mCategoryPopWindow != null) {
                    mCategoryPopWindow.dismiss();
                }
                if (mPricePopWindow != null) {
                    mPricePopWindow.dismiss();
                }
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // page is raised before the request so the callback captures the new number; a failure
        // lowers it again.
        ++page;
        getProductList(currentCategoryId, currentPrice, page);
    }

    @Override
    public void onRefresh() {
        // Refresh keeps the current category and price and starts again at page 1. Categories that
        // failed to load are asked for again.
        if (mAttributes == null) {
            getAttributes();
        }
        page = 1;
        getProductList(currentCategoryId, currentPrice, page);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound views, which the product callbacks check to ignore replies
        // that land after this.
        ButterKnife.unbind(this);
    }
}
