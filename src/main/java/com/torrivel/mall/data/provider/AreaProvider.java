package com.torrivel.mall.data.provider;

import android.content.Context;

import com.google.gson.Gson;
import com.torrivel.mall.R;

import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/**
 * Province, city and district names from res/raw/area.json, read once and kept in memory.
 */
public class AreaProvider {

    private static List<Province> sProvinces;

    public static synchronized List<Province> getProvinces(Context context) {
        if (sProvinces == null) {
            Reader reader = new InputStreamReader(context.getResources().openRawResource(R.raw.area),
                    StandardCharsets.UTF_8);
            sProvinces = Arrays.asList(new Gson().fromJson(reader, Province[].class));
        }
        return sProvinces;
    }

    /**
     * A named place; the picker lists these by name and posts the tapped one on EventBus.
     */
    public static class Area implements Serializable {
        private String name;

        public String getName() {
            return name;
        }
    }

    public static class Province extends Area {
        private List<City> cities;

        public List<City> getCities() {
            return cities;
        }
    }

    public static class City extends Area {
        private List<District> districts;

        public List<District> getDistricts() {
            return districts;
        }
    }

    public static class District extends Area {
    }
}
