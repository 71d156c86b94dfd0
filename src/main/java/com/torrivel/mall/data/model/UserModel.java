/*
 * Carries the signed-in user as public fields, with getters for the id and the profile text and
 * setters for the editable profile parts: nickname, logo, gender, sign and the three-level
 * location. Each setter only replaces the field in this object. Phone and id have no setter, so
 * they change only through a direct write to the public field.
 */
package com.torrivel.mall.data.model;

/**
 * The signed-in user as user_login returns it. gender holds the display text (Constants.Gender).
 */
public class UserModel extends BaseModel {
    public int id;
    public String phone;
    public String nickname;
    public String logo;
    /**
     * Stored as text, not as a code, so it is shown and set unchanged.
     */
    public String gender;
    public String sign;
    public String state;
    public String city;
    public String region;

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
