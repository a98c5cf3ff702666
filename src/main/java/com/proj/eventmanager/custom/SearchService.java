/*
 * Gson model of a search row, written as {"cat_id":…, "qty":…}. Both fields start at 0, which
 * validate treats as not yet set.
 */
package com.proj.eventmanager.custom;

import com.google.gson.annotations.SerializedName;

/**
 * One row of a service search: a category and the quantity wanted of it.
 */
public class SearchService {
    @SerializedName("cat_id")
    int catId;
    int qty;

    public int getCatId() {
        return catId;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }
}
