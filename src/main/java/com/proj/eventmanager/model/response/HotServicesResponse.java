/*
 * Gson fills this class from the hot services reply and maps the server's snake_case keys onto the
 * fields with SerializedName. Each HotService carries the price and quantity needed to show a
 * price line, plus catId, which is used to find the unit's name in the stored category list.
 */
package com.proj.eventmanager.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of hotServices: the best rated services first.
 */
public class HotServicesResponse {
    /**
     * Has no initializer, so it stays null when the reply has no data key.
     */
    ArrayList<HotService> data;

    public ArrayList<HotService> getData() {
        return data;
    }

    public void setData(ArrayList<HotService> data) {
        this.data = data;
    }

    public static class HotService {
        @SerializedName("service_name")
        String serviceName;
        @SerializedName("cat_id")
        int catId;
        /**
         * The price of units units of the category's unit: rate 30 with units 3 in category 1 is
         * shown on the dashboard as "ILS 30 per 3 hour".
         */
        int rate;
        int units;
        @SerializedName("average_rating")
        double averageRating;

        public String getServiceName() {
            return serviceName;
        }

        public int getCatId() {
            return catId;
        }

        public int getRate() {
            return rate;
        }

        public int getUnits() {
            return units;
        }

        public double getAverageRating() {
            return averageRating;
        }
    }
}
