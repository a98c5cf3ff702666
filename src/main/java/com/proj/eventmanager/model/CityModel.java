/*
 * Pairs an id with a name; toString returns the name, so widgets that show items through toString
 * display it.
 */
package com.proj.eventmanager.model;

/**
 * A city of the registration form; its id is what is sent, its name what is shown.
 */
public class CityModel {
    int id;
    String name;

    public CityModel(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return name;
    }
}
