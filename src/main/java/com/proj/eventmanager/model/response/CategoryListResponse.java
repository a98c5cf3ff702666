/*
 * Gson fills this class from the category list reply, and each Category pairs an id with a name
 * and the unit its prices are counted in. Utility keeps the list in preferences so screens can
 * look up a category's name and unit by catId.
 */
package com.proj.eventmanager.model.response;

import java.util.ArrayList;

/**
 * Answer of getCategoryList.
 */
public class CategoryListResponse {
    /**
     * Starts out empty, so getData is not null when the reply has no data key.
     */
    ArrayList<Category> data = new ArrayList<>();

    public ArrayList<Category> getData() {
        return data;
    }

    /**
     * A service category and the unit its services are priced by.
     */
    public static class Category {
        int id;
        String name;
        String unit;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUnit() {
            return unit;
        }

        /**
         * Returns only the name, so anything that renders a Category as text shows it by its name.
         */
        @Override
        public String toString() {
            return name;
        }
    }
}
