package com.torrivel.mall;

import com.torrivel.mall.data.provider.AreaProvider;

import java.util.List;

/**
 * First level of the area picker: every province.
 */
public class ProvinceFragment extends AreaListFragment {

    @Override
    protected List<AreaProvider.Province> getAreas() {
        return AreaProvider.getProvinces(getContext());
    }
}
