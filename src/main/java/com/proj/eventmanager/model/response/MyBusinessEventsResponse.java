/*
 * Gson fills this class from the bookings made on one of the user's services. Each BusinessEvent
 * reuses the booked-event sub-appointment for the date and quantity, and reuses MyService for the
 * service. The customer who booked comes in as a UserDetails, so one booking row can show all
 * three without another request.
 */
package com.proj.eventmanager.model.response;

import com.google.gson.annotations.SerializedName;
import com.proj.eventmanager.model.MyBookedEvent;

import java.util.ArrayList;

/**
 * Answer of getAppointmentsByServiceId: the bookings on one of the user's services.
 */
public class MyBusinessEventsResponse {
    /**
     * The reply's data key lands here, and the field stays null if that key is missing.
     */
    @SerializedName("data")
    ArrayList<BusinessEvent> eventList;

    public ArrayList<BusinessEvent> getEventList() {
        return eventList;
    }

    /**
     * One booking: the event's name, the booked date and quantity, the service and who booked it.
     */
    public static class BusinessEvent {
        String name;
        @SerializedName("sub_appointment")
        MyBookedEvent.SubAppointment subAppointment;
        /**
         * Has the same shape as a service in GetMyServices, so its catId and unitRate/unitQty
         * price the booking the same way as on the services screen.
         */
        MyServiceListResponse.MyService service;
        /**
         * The customer who made the booking, not the provider of the service.
         */
        UserDetails owner;

        public String getName() {
            return name;
        }

        public MyBookedEvent.SubAppointment getSubAppointment() {
            return subAppointment;
        }

        public MyServiceListResponse.MyService getService() {
            return service;
        }

        public UserDetails getOwner() {
            return owner;
        }
    }
}
