/*
 * Lets the user add an address or edit an existing one, and sends it to the server. startAdd and
 * startEdit put the mode, plus the address when editing, into the intent; onCreate reads them, and
 * edit mode pre-fills the form through render. The area is picked in AreaSelectorActivity and
 * comes back as a "state#city#region" string that is split into mAreas. The single menu action
 * stays disabled until name, phone, street and area are all non-empty. Tapping it runs
 * saveAddress, which on success posts an address-edited event and closes the screen.
 */
package com.torrivel.mall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.torrivel.mall.data.api.Acts;
import com.torrivel.mall.data.api.ApiClient;
import com.torrivel.mall.data.api.BaseCallback;
import com.torrivel.mall.data.api.Payload;
import com.torrivel.mall.data.api.resp.VoidResp;
import com.torrivel.mall.data.model.AddressModel;

import de.greenrobot.event.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 地址新增、编辑页面
 *
 */
public class AddressDetailActivity extends BaseActivity {
    private final static int
            MODE_ADD = 1,
            MODE_EDIT = 2;

    @Bind(R.id.name_text) EditText receiveName;
    @Bind(R.id.receive_phone) EditText receivePhone;
    @Bind(R.id.receive_area) TextView receiveArea;
    @Bind(R.id.default_judge_uncheck) ImageView defaultFalse;
    @Bind(R.id.default_judge_check) ImageView defaultTrue;
    @Bind(R.id.street_text) EditText streetText;

    /**
     * Set only in edit mode; it is null in add mode, which showSelector checks.
     */
    AddressModel address;
    protected boolean isDefault;

    private int mMode;
    /**
     * State, city and region at indexes 0, 1 and 2, filled by render or onActivityResult and read
     * by saveAddress.
     */
    private String[] mAreas;
    /**
     * Set in onCreateOptionsMenu and null before then, which is why onInfoChanged checks it.
     */
    private MenuItem mMenuItem;


    public static void startAdd(Context context) {
        Intent intent = new Intent(context, AddressDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.Keys.MODE, MODE_ADD);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void startEdit(Context context, AddressModel address) {
        Intent intent = new Intent(context, AddressDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.Keys.MODE, MODE_EDIT);
        bundle.putSerializable(Constants.Keys.ADDRESS, address);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_detail);

        // Assumes the activity was started through startAdd or startEdit; without extras this
        // bundle is null. MODE_ADD is the fallback when no mode is present.
        Bundle bundle = getIntent().getExtras();
        mMode = bundle.getInt(Constants.Keys.MODE, MODE_ADD);
        address = (AddressModel) bundle.getSerializable(Constants.Keys.ADDRESS);

        if(mMode == MODE_ADD) {
            setCenterTitle("新增地址");
            defaultTrue.setVisibility(View.GONE);
            defaultFalse.setVisibility(View.VISIBLE);
        } else {
            setCenterTitle("修改地址");
            // render ignores a null address and leaves the form empty.
            render(address);
        }

    }

    void saveAddress() {
        Payload.AddressPayload payload = null;
        if(mMode == MODE_EDIT) {
            payload = new Payload.AddressPayload(Acts.ADDRESS_UPDATE);
            // Edit mode sends the existing id so the server updates that record instead of adding
            // a new one.
            payload.id = address.getId();
        } else {
            payload = new Payload.AddressPayload(Acts.ADDRESS_ADD);
        }
        payload.receiver = receiveName.getText().toString();
        payload.phone = receivePhone.getText().toString();
        // Needs mAreas to be filled. The action only enables when the area text is non-empty, and
        // this class sets that text only where it also fills mAreas.
        payload.state = mAreas[0];
        payload.city = mAreas[1];
        payload.region = mAreas[2];
        payload.address = streetText.getText().toString();
        payload.primary = isDefault ? 1 : 0;

        showLoading();
        ApiClient.getApis().address(payload).enqueue(new BaseCallback<VoidResp>() {
            @Override
            protected void onResp(Call<VoidResp> call, Response<VoidResp> response) {
                // Both callbacks hide the loading view before anything else.
                hideLoading();
                VoidResp resp = response.body();
                if (resp == null || !resp.isSuccess()) {
                    // A missing body shows a generic failure text; otherwise the server's message
                    // is shown.
                    showToast(resp == null ? "操作失败" : resp.message);
                    return;
                }
                // Notifies subscribers that an address changed; it is posted only after a
                // successful response.
                EventBus.getDefault().post(Events.AddressEvent.EDITED);
                finishDelay();
            }

            @Override
            protected void onFail(Call<VoidResp> call, Throwable t) {
                hideLoading();
                showToast("操作失败");
            }
        });
    }

    @OnClick(R.id.default_judge_uncheck)
    void toggleDefaultTrue() {
        isDefault = true;
        // Only re-checks the required fields; the default flag does not affect whether saving is
        // allowed.
        onInfoChanged();
        defaultTrue.setVisibility(View.VISIBLE);
        defaultFalse.setVisibility(View.GONE);
    }

    @OnClick(R.id.default_judge_check)
    void toggleDefaultFalse() {
        isDefault = false;
        onInfoChanged();
        defaultTrue.setVisibility(View.GONE);
        defaultFalse.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.receive_area)
    void showSelector() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(receiveArea.getWindowToken(), 0);
        }
        Bundle bundle = new Bundle();
        // In edit mode the selector gets the starting address's parts, for example "A#B#C", even
        // after a new area was chosen; in add mode it gets null.
        bundle.putString(Constants.Keys.DATA,
            address == null ? null:
            String.format("%s#%s#%s", address.getState(), address.getCity(), address.getRegion())
        );
        goForResult(AreaSelectorActivity.class, bundle, Constants.Codes.CODE_AREA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked, so any successful result that carries a DATA string is read
        // as an area.
        if (resultCode == Activity.RESULT_OK && data != null) {
            Bundle bundle = data.getExtras();
            if(bundle != null) {
                String str = bundle.getString(Constants.Keys.DATA);
                if(str != null) {
                    // "A#B#C" gives ["A","B","C"], shown as "A B C". The string needs three parts:
                    // split drops trailing empty parts, so "A#B#" gives only two, and reading
                    // index 2 would throw.
                    mAreas = str.split("#");
                    receiveArea.setText(String.format("%s %s %s", mAreas[0], mAreas[1], mAreas[2]));
                    // The area view has no text watcher, so the button state is re-checked here by
                    // hand.
                    onInfoChanged();
                }
            }
        }
    }

    @Override
    protected boolean isBindEvents() {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.single_action, menu);
        mMenuItem = menu.findItem(R.id.action_btn);
        // Starts disabled in both modes, even after render has filled the form; it enables on the
        // next onInfoChanged call that finds all four fields set.
        mMenuItem.setEnabled(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case R.id.action_btn:
                saveAddress();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    public void render(AddressModel a) {
        if(a != null) {
            mAreas = new String[3];
            mAreas[0] = a.getState();
            mAreas[1] = a.getCity();
            mAreas[2] = a.getRegion();

            String name = a.getReceiver();
            receiveName.setText(name);
            receivePhone.setText(a.getPhone());
            receiveArea.setText(a.getArea());
            streetText.setText(a.getAddress());
            // Moves the cursor after the name; a null receiver would throw here.
            receiveName.setSelection(name.length());
            if(a.isPrimary()){
                isDefault = true;
                defaultTrue.setVisibility(View.VISIBLE);
                defaultFalse.setVisibility(View.GONE);
            }else{
                isDefault = false;
                defaultTrue.setVisibility(View.GONE);
                defaultFalse.setVisibility(View.VISIBLE);
            }
        }
    }

    @OnTextChanged({R.id.name_text, R.id.receive_phone, R.id.street_text})
    void onInfoChanged() {
        // Also called while render fills the form before the menu exists; the null check turns
        // those calls into no-ops.
        if(mMenuItem != null) {
            String name = receiveName.getText().toString();
            String phone = receivePhone.getText().toString();
            String street = streetText.getText().toString();
            String area = receiveArea.getText().toString();

            // Whitespace counts as content; only null or empty strings keep the button disabled.
            if(!TextUtils.isEmpty(name) &&
               !TextUtils.isEmpty(phone) &&
               !TextUtils.isEmpty(street) &&
               !TextUtils.isEmpty(area)) {
                mMenuItem.setEnabled(true);
            } else {
                mMenuItem.setEnabled(false);
            }
        }
    }
}
