/*
 * Walks the user through province, city and district selection as a chain of fragments in one
 * container. Each level's choice arrives as an EventBus event. The province and city handlers
 * store the choice and push the next fragment onto the back stack, and the district handler stores
 * it and finishes. On finishing, all three names joined by '#' are returned with RESULT_OK, or
 * RESULT_CANCELED if any level is missing.
 */
package com.torrivel.mall;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.torrivel.mall.data.provider.AreaProvider;

public class AreaSelectorActivity extends BaseActivity {

    private ProvinceFragment mProvinceFragment;
    private CityFragment mCityFragment;
    private DistrictFragment mDistrictFragment;
    private FragmentManager mSupportFragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_selector);

        // The province fragment is also put on the back stack, so the count is 1 on the first
        // screen; onKeyDown and onNavigationClick use that count to recognise it.
        mProvinceFragment = new ProvinceFragment();
        mSupportFragmentManager = getSupportFragmentManager();
        mSupportFragmentManager.beginTransaction()
                .replace(R.id.data_fragment, mProvinceFragment)
                .addToBackStack(null).commit();
    }

    public void onEventMainThread(AreaProvider.Province province) {
        mProvince = province;
        mCityFragment = new CityFragment();
        Bundle bundle = new Bundle();
        // The chosen province goes to the city fragment as its argument under Constants.Keys.DATA.
        bundle.putSerializable(Constants.Keys.DATA, province);
        mCityFragment.setArguments(bundle);
        mSupportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.right_in, R.anim.right_out)
                .replace(R.id.data_fragment, mCityFragment)
                .addToBackStack(null).commit();
    }

    public void onEventMainThread(AreaProvider.City city) {
        mCity = city;
        mDistrictFragment = new DistrictFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(Constants.Keys.DATA, city);
        mDistrictFragment.setArguments(bundle);
        mSupportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.right_in, R.anim.right_out)
                .replace(R.id.data_fragment, mDistrictFragment)
                .addToBackStack(null).commit();
    }

    public void onEventMainThread(AreaProvider.District district) {
        // Choosing a district ends the flow at once; no fragment is pushed for it.
        mDistrict = district;
        onBack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on the province screen finishes through onBack instead of popping the last entry,
        // which would leave the container empty.
        if (keyCode == KeyEvent.KEYCODE_BACK && mSupportFragmentManager.getBackStackEntryCount() == 1) {
            return onBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    private AreaProvider.Province mProvince;
    private AreaProvider.City mCity;
    private AreaProvider.District mDistrict;

    private boolean onBack() {
        if (mProvince != null && mCity != null && mDistrict != null) {
            Intent data = new Intent();
            Bundle bundle = new Bundle();
            // For example, province "P", city "C" and district "D" give "P#C#D", stored as a
            // Serializable String under Constants.Keys.DATA.
            bundle.putSerializable(Constants.Keys.DATA, String.format("%s#%s#%s", mProvince.getName(), mCity.getName(), mDistrict.getName()));
            data.putExtras(bundle);
            setResult(RESULT_OK, data);
            finish();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
        return true;
    }

    @Override
    protected void onNavigationClick() {
        // On the first screen onBack finishes the activity; on the deeper screens popping returns
        // to the previous level.
        if (mSupportFragmentManager.getBackStackEntryCount() == 1) {
            onBack();
        }
        mSupportFragmentManager.popBackStack();
    }

    @Override
    protected boolean isBindEvents() {
        return true;
    }
}
