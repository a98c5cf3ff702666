/*
 * Gson fills this class from the server's user record, and Utility stores it as JSON in
 * preferences as the logged-in user. Fields without getters are still read and written by Gson, so
 * they survive the trip through setLoginInfo and getLoginInfo.
 */
package com.proj.eventmanager.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * A user as the server returns it; user_type is "C" (customer), "S" (seller) or "B" (both).
 */
public class UserDetails {
    int id;
    String name;
    String email;
    String mobile;
    @SerializedName("country_code")
    String countryCode;
    String address;
    /**
     * Compared with exact string equality by Utility.isCustomer and isSeller, so "B" counts as
     * neither.
     */
    @SerializedName("user_type")
    String userType;
    @SerializedName("login_from")
    String loginFrom;
    @SerializedName("facebook_id")
    String facebookId;
    @SerializedName("device_token")
    String deviceToken;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getUserType() {
        return userType;
    }

    /**
     * Returns only the name, so a user rendered as text shows that name.
     */
    @Override
    public String toString() {
        return name;
    }
}
