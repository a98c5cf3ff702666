/*
 * Gson fills this class from service list replies, and the same MyService objects are also built
 * and edited through the setters before they are sent back. The SerializedName keys tie each field
 * to the server's JSON keys in both directions. The expand flag is the only part that never
 * reaches or comes from the server.
 */
package com.proj.eventmanager.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of GetMyServices and searchServices: a list of services.
 */
public class MyServiceListResponse {
    /**
     * Starts out empty, so getData is not null when the reply has no data key. setData can replace
     * the list as a whole.
     */
    ArrayList<MyService> data = new ArrayList<>();

    public ArrayList<MyService> getData() {
        return data;
    }

    public void setData(ArrayList<MyService> data) {
        this.data = data;
    }

    /**
     * A provider's service; id 0 is one not saved yet. rating is the average, count the number of
     * ratings.
     */
    public static class MyService {
        /**
         * The id has no setter, so a service built locally keeps 0 until it is read back from the
         * server.
         */
        int id;
        @SerializedName("cat_id")
        int catId;
        @SerializedName("service_name")
        String name;
        /**
         * The price of unitQty units: rate 40 with unit_qty 10 for three plates is priced 3 × 40 /
         * 10 = 12, as the booked-events test expects.
         */
        @SerializedName("rate")
        int unitRate;
        @SerializedName("unit_qty")
        int unitQty;
        @SerializedName("service_status")
        String serviceStatus;
        double rating;
        int count;
        /**
         * Marked transient, so Gson neither reads nor writes it. It only records whether a list
         * row is expanded, and it resets to false each time a list is parsed.
         */
        transient boolean expand;

        public int getId() {
            return id;
        }

        public int getCatId() {
            return catId;
        }

        public void setCatId(int catId) {
            this.catId = catId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getUnitRate() {
            return unitRate;
        }

        public void setUnitRate(int unitRate) {
            this.unitRate = unitRate;
        }

        public int getUnitQty() {
            return unitQty;
        }

        public void setUnitQty(int unitQty) {
            this.unitQty = unitQty;
        }

        public String getServiceStatus() {
            return serviceStatus;
        }

        public void setServiceStatus(String serviceStatus) {
            this.serviceStatus = serviceStatus;
        }

        public double getRating() {
            return rating;
        }

        public int getCount() {
            return count;
        }

        public boolean isExpand() {
            return expand;
        }

        public void setExpand(boolean expand) {
            this.expand = expand;
        }

        /**
         * Returns only the service name, so a MyService rendered as text shows that name.
         */
        @Override
        public String toString() {
            return name;
        }
    }
}
