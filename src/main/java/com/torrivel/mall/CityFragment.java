package com.torrivel.mall;

import com.torrivel.mall.data.provider.AreaProvider;

import java.util.List;

/**
 * Second level of the area picker: the cities of the Province under the "DATA" argument.
 */
public class CityFragment extends AreaListFragment {

    @Override
    protected List<AreaProvider.City> getAreas() {
        return ((AreaProvider.Province) getArguments().getSerializable(Constants.Keys.DATA)).getCities();
    }
}
