/*
 * Gson model of a booked event and its sub-appointments, read from the server's list and passed
 * between screens as JSON. SerializedName maps the snake_case keys; other fields use their own
 * names.
 */
package com.proj.eventmanager.model;

import com.google.gson.annotations.SerializedName;
import com.proj.eventmanager.model.response.MyServiceListResponse;
import com.proj.eventmanager.model.response.UserDetails;

import java.util.ArrayList;

/**
 * An event the user booked, with one sub-appointment for each date and service.
 */
public class MyBookedEvent {
    int id;
    @SerializedName("event_name")
    String eventName;
    @SerializedName("sub_appointments")
    ArrayList<SubAppointment> subAppointments = new ArrayList<>();

    public int getId() {
        return id;
    }

    public String getEventName() {
        return eventName;
    }

    public ArrayList<SubAppointment> getSubAppointments() {
        return subAppointments;
    }

    /**
     * One booked service on one date; rate and units are the service's, copied at booking time.
     */
    public static class SubAppointment {
        String date;
        @SerializedName("required_qty")
        int requiredQty;
        int rate;
        int units;
        MyServiceListResponse.MyService service;
        UserDetails owner;

        public String getDate() {
            return date;
        }

        public int getRequiredQty() {
            return requiredQty;
        }

        public int getRate() {
            return rate;
        }

        public int getUnits() {
            return units;
        }

        /**
         * units is the only field with a setter; Gson fills all the others.
         */
        public void setUnits(int units) {
            this.units = units;
        }

        public MyServiceListResponse.MyService getService() {
            return service;
        }

        public UserDetails getOwner() {
            return owner;
        }
    }
}
