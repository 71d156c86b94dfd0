/*
 * Holds one delivery address as public fields with getters; getArea concatenates state, city and
 * region into one string and isPrimary turns the integer flag into a boolean.
 */
package com.torrivel.mall.data.model;

/**
 * One delivery address; primary is 1 for the user's default address.
 */
public class AddressModel extends BaseModel {
    public int id;
    public String receiver;
    public String phone;
    public String state;
    public String city;
    public String region;
    public String address;
    public int primary;

    public int getId() {
        return id;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getPhone() {
        return phone;
    }

    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }

    public String getRegion() {
        return region;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Province, city and district joined, without separators.
     */
    public String getArea() {
        // A null part is appended as the text "null", so state "A", city null and region "B" give
        // "AnullB".
        return state + city + region;
    }

    public boolean isPrimary() {
        // Any value other than 1, including 0 or a negative, reads as not primary.
        return primary == 1;
    }
}
