/*
 * Lists the user's coupons in one of two modes chosen from Intent extras: PICK when an order price
 * is passed, SHOW otherwise. onCreate reads the extras, and initViewsAndEvents then builds the
 * adapter, sets up a swipe delete menu and fetches the list. In PICK mode swiping is off, and
 * tapping a row returns that CouponModel as the activity result and finishes. In SHOW mode taps do
 * nothing, and a swipe delete asks for confirmation and removes the row once the server reports
 * success. The adapter's data list is shared by the fetch, delete and pick paths.
 */
package com.torrivel.mall;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.torrivel.mall.adapter.BasicAdapter;
import com.torrivel.mall.adapter.ViewHolder;
import com.torrivel.mall.data.api.Acts;
import com.torrivel.mall.data.api.ApiClient;
import com.torrivel.mall.data.api.BaseCallback;
import com.torrivel.mall.data.api.Payload;
import com.torrivel.mall.data.api.resp.BaseResp;
import com.torrivel.mall.data.api.resp.VoidResp;
import com.torrivel.mall.data.model.CouponModel;
import com.torrivel.mall.util.DateTimeUtils;
import com.torrivel.mall.widget.swipelist.SwipeMenu;
import com.torrivel.mall.widget.swipelist.SwipeMenuCreator;
import com.torrivel.mall.widget.swipelist.SwipeMenuItem;
import com.torrivel.mall.widget.swipelist.SwipeMenuListView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class CouponListActivity extends BaseActivity {
    private static final String TAG = "CouponListActivity";
    private static final String COUPON_OVERLAY_DISPLAYED = "COUPON_OVERLAY_DISPLAYED";

    /**
     * These are the two values pageMode can take.
     */
    private static final int PICK = 0x01;
    private static final int SHOW = 0x02;

    private int pageMode;

    @Bind(R.id.coupon_list_view)
    SwipeMenuListView mCouponListView;
    @Bind(R.id.none_img)
    ImageView none_img;
    @Bind(R.id.intro_img)
    ImageView intro_img;

    private String mPrice;
    /**
     * This is the id of the coupon currently chosen, used only to draw its row selected. It is 0
     * when the extra is absent.
     */
    private int couponId;

    BasicAdapter<CouponModel> mAdapter;

    /**
     * A non-null price opens PICK mode, for a result to an Activity under CODE_COUPON, as the
     * pay screen reads it. couponId marks which row is drawn selected.
     */
    public static void start(Context c, String price, int couponId) {
        Intent intent = new Intent(c, CouponListActivity.class);
        Bundle data = new Bundle();
        data.putString(Constants.Keys.ORDER_PRICE, price);
        data.putInt(Constants.Keys.COUPON, couponId);
        intent.putExtras(data);
        // A Context that is not an Activity cannot receive a result, so it falls back to a plain
        // start. A null price does the same.
        if (price != null && c instanceof Activity) {
            ((Activity) c).startActivityForResult(intent, Constants.Codes.CODE_COUPON);
        } else {
            c.startActivity(intent);
        }
    }

    private void getBundleExtras(Bundle extras) {
        mPrice = extras.getString(Constants.Keys.ORDER_PRICE);
        couponId = extras.getInt(Constants.Keys.COUPON);
        // The mode depends only on whether the price is null. An empty price string still opens
        // PICK.
        if (mPrice != null) {
            pageMode = PICK;
        } else {
            pageMode = SHOW;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_list);
        // The extras must be read before initViewsAndEvents, because render, the swipe setup and
        // getCoupons all read mPrice, couponId or pageMode.
        getBundleExtras(getIntent().getExtras());

        initViewsAndEvents();
    }

    @Override
    protected boolean isBindEvents() {
        return false;
    }

    protected void initViewsAndEvents() {
        mAdapter = new BasicAdapter<CouponModel>(this, R.layout.item_coupon) {
            @Override
            protected void render(ViewHolder holder, CouponModel data, int position) {
                // Every row sets its selected state explicitly, so rows reused by the list never
                // keep a stale highlight.
                View coupon_container = holder.getSubView(R.id.coupon_container);
                if (data.getId() == couponId) {
                    coupon_container.setSelected(true);
                } else {
                    coupon_container.setSelected(false);
                }
                holder.setText(R.id.amount_text, data.getCoupon_amount() + "");
                holder.setText(R.id.usage_text, data.getShowName());
                // The condition line shows the minimum spend from getPromoter_amount. For example,
                // an amount of 100 gives "满100元使用".
                holder.setText(R.id.usage_condition, "满" + data.getPromoter_amount() + "元使用");
                holder.setText(R.id.exp_text, "使用期限: "
                        + DateTimeUtils.convert(data.getCoupon_startdate(), "yyyy.MM.dd")
                        + "-" + DateTimeUtils.convert(data.getCoupon_enddate(), "yyyy.MM.dd"));
                // Expired is checked before used, so a coupon that is both shows only the expired
                // label.
                if (data.isExpired()) {
                    holder.visible(R.id.label_img);
                    holder.setImageResources(R.id.label_img, R.drawable.img_expired);
                } else if (data.isUsed()) {
                    holder.visible(R.id.label_img);
                    holder.setImageResources(R.id.label_img, R.drawable.img_used);
                } else {
                    // The label is hidden when neither state applies, so a reused row never keeps
                    // the label of an earlier coupon.
                    holder.gone(R.id.label_img);
                }
            }
        };

        mCouponListView.setAdapter(mAdapter);

        if (pageMode == PICK) {
            // Swiping is turned off in PICK mode, so there coupons can only be picked, not
            // deleted.
            mCouponListView.setEnableSwipe(false);
        }

        // The creator adds one item to each row's swipe menu, so index 0 in the click listener
        // below is the delete action.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(ContextCompat.
                        getColor(CouponListActivity.this, R.color
                                .colorPrimary)));
                deleteItem.setWidth(getResources().getDimensionPixelSize(R.dimen.delete_item_width));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(16);
                deleteItem.setTitleColor(ContextCompat
                        .getColor(getApplicationContext(), R.color.white));
                menu.addMenuItem(deleteItem);
            }
        };

        mCouponListView.setMenuCreator(creator);
        mCouponListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // The coupon is looked up by position when the menu is clicked, and the
                        // dialog holds onto that object.
                        popDialog(mAdapter.getItem(position));
                        break;
                    default:
                        break;
                }
            }
        });

        getCoupons();
    }

    /**
     * Deletion happens only through the confirm button. Cancel just closes the dialog.
     */
    private void popDialog(final CouponModel item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认删除？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteCoupon(item);
                    }
                });
        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    private void deleteCoupon(final CouponModel item) {
        showLoading();
        // The request carries only the delete action and the coupon id.
        Payload.IdPayload payload = new Payload.IdPayload(Acts.COUPON_DELETE, item.getId());
        ApiClient.getApis().deleteCoupon(payload).enqueue(new BaseCallback<VoidResp>() {
            @Override
            protected void onResp(Call<VoidResp> call, Response<VoidResp> response) {
                VoidResp resp = response.body();
                if (resp != null && resp.isSuccess()) {
                    showToast("删除成功");
                    // The row is removed by the object captured when the dialog opened, not by
                    // position, so a list that changed meanwhile still loses the right entry.
                    mAdapter.getDataList().remove(item);
                    mAdapter.notifyDataSetChanged();
                } else {
                    showToast("删除失败");
                }
            }

            @Override
            protected void onFail(Call<VoidResp> call, Throwable t) {
                showToast("删除失败");
            }
        });
    }


    private void getCoupons() {
        showLoading();
        // mPrice is null in SHOW mode and set in PICK mode, so the same request serves both.
        Payload.CouponListPayload payload = new Payload.CouponListPayload(mPrice);
        Call<BaseResp<List<CouponModel>>> call = ApiClient.getApis().coupons(payload);
        call.enqueue(new BaseCallback<BaseResp<List<CouponModel>>>() {
            @Override
            protected void onResp(Call<BaseResp<List<CouponModel>>> call, Response<BaseResp<List<CouponModel>>> response) {
                BaseResp<List<CouponModel>> body = response.body();
                // A null body only shows a toast, and none_img stays hidden. An empty or null list
                // shows none_img with no toast.
                if (body == null) {
                    showToast("加载失败");
                } else if (body.datalist == null || body.datalist.size() == 0) {
                    none_img.setVisibility(View.VISIBLE);
                } else {
                    // The results are appended to the existing list. This does not duplicate rows
                    // because getCoupons runs once, from initViewsAndEvents.
                    mAdapter.getDataList().addAll(body.datalist);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void onFail(Call<BaseResp<List<CouponModel>>> call, Throwable t) {
                Log.e(TAG, "onFail: ", t);
                // A network failure shows both the empty image and an error toast.
                none_img.setVisibility(View.VISIBLE);
                showToast("加载失败");
            }
        });
    }

    @OnClick(R.id.intro_img)
    void hideIntro() {
        intro_img.setVisibility(View.GONE);
    }

    @OnItemClick(R.id.coupon_list_view)
    void OnItemClick(int position) {
        // Taps do nothing in SHOW mode.
        if (pageMode == PICK) {
            CouponModel item = mAdapter.getItem(position);
            Intent data = new Intent();
            Bundle bundle = new Bundle();
            // The whole CouponModel goes back as a Serializable under the COUPON key, the same key
            // start uses for the int id going in.
            bundle.putSerializable(Constants.Keys.COUPON, item);
            data.putExtras(bundle);
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
