/*
 * Lists addresses fetched from the address-list API in a swipe-menu list and lets the user add,
 * edit, delete or set a default address. initViewsAndEvents reads the launch mode, builds the row
 * adapter and the swipe delete menu, then calls loadAddrList. A successful delete, a default
 * change and every AddressEvent from EventBus each reload the whole list, and render replaces the
 * adapter rows. Row buttons carry their AddressModel as the view tag and share this activity as
 * click listener, which dispatches on view id. In PICK mode a row tap returns the chosen address
 * to the caller and finishes.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.torrivel.mall.data.model.AddressModel;
import com.torrivel.mall.widget.swipelist.SwipeMenu;
import com.torrivel.mall.widget.swipelist.SwipeMenuCreator;
import com.torrivel.mall.widget.swipelist.SwipeMenuItem;
import com.torrivel.mall.widget.swipelist.SwipeMenuListView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implementing View.OnClickListener lets the adapter attach this one activity to every row's
 * default and edit buttons.
 */
public class AddressListActivity extends BaseActivity implements View.OnClickListener {


    @Bind(R.id.address_list)
    SwipeMenuListView addressList;

    @Bind(R.id.none_img)
    ImageView mNoneImg;
    private BasicAdapter<AddressModel> mAdapter;
    /**
     * Set only by render, which stores the caller's list itself; goToDetail reads the tapped
     * address from it by list position.
     */
    List<AddressModel> addressesList;

    private static final String TAG = AddressListActivity.class.getSimpleName();

    /**
     * Returning true makes BaseActivity register this activity on EventBus, which is how
     * onEventMainThread receives AddressEvent.
     */
    @Override
    protected boolean isBindEvents() {
        return true;
    }


    /**
     * The mode value that startForResult puts in the extras; when the activity is opened with
     * start no extras are sent, so mMode stays 0 and row taps do not pick.
     */
    private static final int PICK = 1;
    private int mMode;

    public static void start(Context context) {
        Intent starter = new Intent(context, AddressListActivity.class);
        context.startActivity(starter);
    }

    /**
     * Opens the list in PICK mode; the chosen address comes back to the caller's onActivityResult
     * with RESULT_OK under Constants.Keys.ADDRESS.
     */
    public static void startForResult(Activity context, int requestCode) {
        Intent starter = new Intent(context, AddressListActivity.class);
        Bundle args = new Bundle();
        args.putInt(Constants.Keys.MODE, PICK);
        starter.putExtras(args);
        context.startActivityForResult(starter, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initViewsAndEvents, because BaseActivity.setContentView binds
        // addressList and mNoneImg, which initViewsAndEvents uses.
        setContentView(R.layout.activity_address_list);
        initViewsAndEvents();
    }

    protected void initViewsAndEvents() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getInt gives 0 when the key is absent, which is not PICK.
            mMode = extras.getInt(Constants.Keys.MODE);
        }
        mAdapter = new BasicAdapter<AddressModel>(this, R.layout.address_item) {
            @Override
            protected void render(ViewHolder holder, AddressModel item, int position) {
                holder.setText(R.id.name_text, item.getReceiver());
                holder.setText(R.id.phone_text, item.getPhone());
                // Area and street are joined with no separator, e.g. area "X District" and address
                // "No. 5 Road" show as "X DistrictNo. 5 Road".
                holder.setText(R.id.address_text, item.getArea() + item.getAddress());
                TextView cb = holder.getSubView(R.id.default_btn);
                // The model rides on the view tag so onClick can tell which address was tapped
                // without a position lookup.
                cb.setTag(item);
                // The primary address gets a disabled button labelled as the default; every other
                // row gets an enabled set-as-default button that leads to setDefault. Both
                // branches set the enabled state and text, so no row keeps a stale state.
                if (item.isPrimary()) {
                    cb.setEnabled(false);
                    cb.setText("默认地址");
                } else {
                    cb.setEnabled(true);
                    cb.setText("设为默认");
                }
                cb.setOnClickListener(AddressListActivity.this);
                View editBtn = holder.getSubView(R.id.edit_btn);
                editBtn.setTag(item);
                editBtn.setOnClickListener(AddressListActivity.this);
            }
        };
        addressList.setAdapter(mAdapter);

        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Each row gets exactly one menu item, the delete button, so it sits at index 0, the
            // only index onMenuItemClick handles.
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(ContextCompat.getColor
                                (AddressListActivity.this, R.color.colorPrimary)));
                // set item width
                deleteItem.setWidth(getResources().getDimensionPixelSize(R.dimen.delete_item_width));
                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(16);
                // set item title font color
                deleteItem.setTitleColor(ContextCompat.getColor(getApplicationContext(), R.color
                        .white));
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        addressList.setMenuCreator(creator);

        // step 2. listener item click event
        addressList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {

                // Index 0 is the delete item built above; the position picks the adapter row whose
                // address popDialog asks to delete.
                switch (index) {
                    case 0:
                        popDialog(mAdapter.getItem(position));
                        break;
                }
            }
        });

        loadAddrList();
    }

    /**
     * Only the positive button calls delete; the negative button just dismisses, so no request is
     * sent.
     */
    private void popDialog(final AddressModel item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认删除？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                delete(item);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void delete(AddressModel item) {
        // The request carries only the address id, tagged with the ADDRESS_DELETE action.
        Payload.IdPayload body = new Payload.IdPayload(Acts.ADDRESS_DELETE, item.getId());
        ApiClient.getApis().deleteAddress(body).enqueue(new BaseCallback<VoidResp>() {
            @Override
            protected void onResp(Call<VoidResp> call, Response<VoidResp> response) {
                VoidResp resp = response.body();
                // A missing body and a response not marked success both count as failure. Only
                // success triggers a reload, so the deleted row stays on screen until the new list
                // arrives.
                if (resp != null && resp.isSuccess()) {
                    showToast("删除成功");
                    loadAddrList();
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

    /**
     * Fetches the full list every time; startup, delete, set default and AddressEvent all refresh
     * through here rather than editing the adapter locally.
     */
    private void loadAddrList() {
        Payload body = new Payload(Acts.ADDRESS_LIST);
        Call<BaseResp<List<AddressModel>>> call = ApiClient.getApis().addressList(body);
        call.enqueue(new BaseCallback<BaseResp<List<AddressModel>>>() {
            @Override
            protected void onResp(Call<BaseResp<List<AddressModel>>> call, Response<BaseResp<List<AddressModel>>> response) {
                BaseResp<List<AddressModel>> resp = response.body();
                // An empty or missing list, or no body, clears the adapter so rows from an earlier
                // load disappear, then shows the empty image.
                if (resp != null && resp.datalist != null && resp.datalist.size() > 0) {
                    render(resp.datalist);
                } else {
                    //show none data
                    mAdapter.getDataList().clear();
                    mAdapter.notifyDataSetChanged();
                    mNoneImg.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onFail(Call<BaseResp<List<AddressModel>>> call, Throwable t) {
                // Rows already in the adapter are kept while the empty image is made visible and a
                // toast reports the failure.
                mNoneImg.setVisibility(View.VISIBLE);
                showToast("请求失败");
            }
        });
    }

    /**
     * Bound to the add button by the view binder; opens the detail screen in add mode.
     */
    @OnClick(R.id.add_btn)
    void addrDetailPage() {
        AddressDetailActivity.startAdd(this);
    }


    @OnItemClick(R.id.address_list)
    void goToDetail(int position) {
        // The address is taken from addressesList, not from the adapter; outside PICK mode nothing
        // further happens with it.
        AddressModel item = addressesList.get(position);

        if (mMode == PICK) {
            Intent data = new Intent();
            Bundle args = new Bundle();
            // Sent as a Serializable under Constants.Keys.ADDRESS, which requires AddressModel to
            // stay Serializable.
            args.putSerializable(Constants.Keys.ADDRESS, item);
            data.putExtras(args);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Called by EventBus on the main thread for each AddressEvent posted while this activity is
     * registered; reloads the list from the server.
     */
    public void onEventMainThread(Events.AddressEvent event) {
        loadAddrList();
    }

    /**
     * JSON数据渲染到View中
     *
     * @param addresses address list.
     */
    public void render(List<AddressModel> addresses) {
        // The empty image is hidden before the rows are replaced. The adapter list is cleared and
        // refilled with copies of the elements, so a null or empty argument leaves the adapter
        // empty.
        mNoneImg.setVisibility(View.GONE);
        this.addressesList = addresses;
        mAdapter.getDataList().clear();
        if (addresses != null && addresses.size() != 0) {
            mAdapter.getDataList().addAll(addresses);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Handles the default and edit buttons of every row; the tag set in the adapter's render
        // tells which address. The null checks skip views with no tag.
        switch (v.getId()) {
            case R.id.default_btn:
                AddressModel item = (AddressModel) v.getTag();
                if (item != null) {
                    setDefault(item);
                }
                break;
            case R.id.edit_btn:
                AddressModel tag = (AddressModel) v.getTag();
                if (tag != null) {
                    AddressDetailActivity.startEdit(this, tag);
                }
                break;
        }
    }

    /**
     * Sends an update carrying only the id and primary = 1. onResp reloads the list without
     * inspecting the body, so the new default appears only if the server applied it.
     */
    private void setDefault(AddressModel tag) {
        showLoading();
        Payload.AddressPayload body = new Payload.AddressPayload(Acts.ADDRESS_UPDATE);
        body.id = tag.getId();
        body.primary = 1;
        ApiClient.getApis().address(body).enqueue(new BaseCallback<VoidResp>() {
            @Override
            protected void onResp(Call<VoidResp> call, Response<VoidResp> response) {
                hideLoading();
                loadAddrList();
            }

            @Override
            protected void onFail(Call<VoidResp> call, Throwable t) {
                hideLoading();
                showToast("操作失败");
            }
        });
    }
}
