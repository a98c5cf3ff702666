/*
 * Holds app-wide constants: the four dashboard tiles, each with an id, a label and an icon, and
 * the date and time patterns used to read and write server values. DashboardTest expects the tiles
 * in the order of their ids, each label opening its own screen.
 */
package com.proj.eventmanager.utility;

import com.proj.eventmanager.R;
import com.proj.eventmanager.model.DashboardMenu;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class AppConstants {

    public static class DASHBOARD_MENU {
        public static final DashboardMenu SEARCH_NEW = new DashboardMenu(1, "Search Services", R.drawable.ic_menu_search);
        public static final DashboardMenu MY_APPOINTMENTS = new DashboardMenu(2, "My Appointments", R.drawable.ic_menu_appointments);
        public static final DashboardMenu MY_SERVICES = new DashboardMenu(3, "My Services", R.drawable.ic_menu_services);
        public static final DashboardMenu MY_BUSINESS_EVENTS = new DashboardMenu(4, "Business Events", R.drawable.ic_menu_business);
    }

    public static class DATE_FORMATS {
        /**
         * Locale.ENGLISH keeps digits and month names the same on every device. These patterns
         * give "2027-03-05", "14:30" and "14:30:00" in turn.
         */
        public static final SimpleDateFormat API_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        public static final SimpleDateFormat TF_HH_MM = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        public static final SimpleDateFormat API_SETTIME_FORMAT = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
    }
}
