/*
 * Loads a three-level place list from a raw JSON resource into Province, City and District objects
 * the first time it is asked, and returns that same list on every later call. The JSON object maps
 * province names to objects that map city names to arrays of district names. getProvinces walks
 * those maps into nested lists, and named writes each object's private name.
 */
package com.torrivel.mall.data.provider;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torrivel.mall.R;

import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Province, city and district names from res/raw/area.json (province -> city -> [district]), read
 * once and kept in memory.
 */
public class AreaProvider {

    /**
     * Null until the first getProvinces call, then shared by all callers, so a caller that edits
     * the list changes it for everyone.
     */
    private static List<Province> provinces;

    /**
     * Synchronized so that two first calls cannot both parse the file; the list order follows the
     * entry order of the maps Gson returns.
     */
    public static synchronized List<Province> getProvinces(Context context) {
        if (provinces == null) {
            Reader reader = new InputStreamReader(context.getResources().openRawResource(R.raw.area),
                    StandardCharsets.UTF_8);
            Map<String, Map<String, List<String>>> pca = new Gson().fromJson(reader,
                    new TypeToken<Map<String, Map<String, List<String>>>>() {}.getType());
            provinces = new ArrayList<>();
            for (Map.Entry<String, Map<String, List<String>>> p : pca.entrySet()) {
                Province province = named(new Province(), p.getKey());
                province.cities = new ArrayList<>();
                for (Map.Entry<String, List<String>> c : p.getValue().entrySet()) {
                    City city = named(new City(), c.getKey());
                    city.districts = new ArrayList<>();
                    for (String d : c.getValue()) {
                        city.districts.add(named(new District(), d));
                    }
                    province.cities.add(city);
                }
                provinces.add(province);
            }
        }
        return provinces;
    }

    /**
     * Generic so each call returns the type that was passed in; the cast to Area is required
     * because a private field cannot be reached through a type variable.
     */
    private static <T extends Area> T named(T area, String name) {
        ((Area) area).name = name;
        return area;
    }

    /**
     * A named place; the picker lists these by name and posts the tapped one on EventBus.
     */
    public static class Area implements Serializable {
        /**
         * Written only by named; the class has no public setter.
         */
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
