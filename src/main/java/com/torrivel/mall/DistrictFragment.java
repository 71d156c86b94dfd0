package com.torrivel.mall;

import com.torrivel.mall.data.provider.AreaProvider;

import java.util.List;

/**
 * Last level of the area picker: the districts of the City under the "DATA" argument.
 */
public class DistrictFragment extends AreaListFragment {

    @Override
    protected List<AreaProvider.District> getAreas() {
        return ((AreaProvider.City) getArguments().getSerializable(Constants.Keys.DATA)).getDistricts();
    }
}
