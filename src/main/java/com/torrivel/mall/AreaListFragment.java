/*
 * Shows the names of one list of areas and posts the tapped area on the default EventBus for
 * whoever subscribes to it.
 */
package com.torrivel.mall;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torrivel.mall.data.provider.AreaProvider;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * One level of AreaSelectorActivity: lists the names of getAreas() and posts the tapped item on
 * EventBus.
 */
public abstract class AreaListFragment extends Fragment {

    protected abstract List<? extends AreaProvider.Area> getAreas();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for the click listener; the names below are built in the same order, so a list
        // position maps to the same area.
        final List<? extends AreaProvider.Area> areas = getAreas();
        List<String> names = new ArrayList<>();
        for (AreaProvider.Area area : areas) {
            names.add(area.getName());
        }
        ListView listView = (ListView) inflater.inflate(R.layout.fragment_area_list, container, false);
        listView.setAdapter(new ArrayAdapter<>(getContext(), R.layout.item_area, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The area object itself is posted, so subscribers receive it by its runtime type.
                EventBus.getDefault().post(areas.get(position));
            }
        });
        return listView;
    }
}
