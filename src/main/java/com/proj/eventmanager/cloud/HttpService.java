/*
 * Wraps each server endpoint in a static method that first checks connectivity, then posts a JSON
 * string to a fixed URL through a new VolleyServiceCall. The integer requestCode a caller passes
 * is handed back unchanged through ApiResponse, so one listener can serve several requests by
 * switching on the API_CODE values. A method returns false when there is no network or when
 * building the call throws, and true once postDataVolley returns. The real result arrives later
 * through onResponseSuccess or onResponseError. The params and header maps are always empty here,
 * so calls differ only in URL and body.
 */
package com.proj.eventmanager.cloud;

import android.content.Context;

import com.proj.eventmanager.utility.Utility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpService {
    /**
     * Read when HttpService is initialised, falling back to the built-in default when the
     * eventmanager.baseUrl system property is unset. Every API_URL entry derives from this value,
     * so the property must be set before this class is first used.
     */
    public static final String BASE_URL = System.getProperty("eventmanager.baseUrl", "http://events-api.example/events/v1/");
    static final String TOKEN = "token";
    final static String VERSION = "v1";
    public static final int SUCCESS_CODE = 200;
    public static final String FAIL_MESSAGE = "Unable to connect to the server, please try after sometime";

    /**
     * Each entry is BASE_URL with a path appended directly, with no slash added between them, so
     * the base must end with a slash. Example: base "X/" plus "RegisterUser/" gives
     * "X/RegisterUser/", but base "X" would give "XRegisterUser/".
     */
    public static class API_URL {
        public static final String GET_CATEGORY_LIST = BASE_URL + "getCategoryList/";
        public static final String LOGIN = BASE_URL + "getUserByEmail/";
        public static final String SIGNUP = BASE_URL + "RegisterUser/";
        public static final String GET_SUPPLIER = BASE_URL + "getSupplierInfo/";
        public static final String SAVE_MY_SERVICE = BASE_URL + "saveSupplier/";
        public static final String GET_MY_SERVICE = BASE_URL + "GetMyServices/";
        public static final String SAVE_APPOINTMENT = BASE_URL + "AddAppointment/";
        public static final String SEARCH_SUPPLIER = BASE_URL + "searchSupplier/";
        public static final String GET_BOOKED_EVENTS = BASE_URL + "getAppointment/";
        public static final String GET_BUSINESS_EVENTS = BASE_URL + "getAppointmentsByServiceId/";
        public static final String GET_HOT_SERVICES = BASE_URL + "hotServices/";
        public static final String UPDATE_TOKEN = BASE_URL + "UpdateTokenById/";
        public static final String GET_RATING_LIST = BASE_URL + "getRateReview/";
        public static final String DELETE_EVENT = BASE_URL + "deleteEvent/";
        public static final String RATE_NOW = BASE_URL + "rateService/";
        public static final String SEARCH_SERVICE = BASE_URL + "searchServices/";

    }

    /**
     * These values are distinct, so one callback can tell replies apart. The methods never check
     * them: they forward whatever code they get. The names don't always line up: HOT_SERVICES goes
     * with GET_HOT_SERVICES and RATE_NOW with rateService, and GET_CATEGORY_LIST has no code.
     */
    public static class API_CODE {
        public static final int SIGNUP = 1;
        public static final int LOGIN = 2;
        public static final int GET_SUPPLIER = 3;
        public static final int SAVE_MY_SERVICE = 4;
        public static final int SEARCH_SUPPLIER = 5;
        public static final int GET_MY_SERVICE = 6;
        public static final int SEARCH_SERVICE = 7;
        public static final int SAVE_APPOINTMENT = 8;
        public static final int GET_BOOKED_EVENTS = 9;
        public static final int RATE_NOW = 10;
        public static final int GET_BUSINESS_EVENTS = 11;
        public static final int HOT_SERVICES = 12;
        public static final int UPDATE_TOKEN = 13;
        public static final int GET_RATING_LIST = 14;
        public static final int DELETE_EVENT = 15;
    }

    /**
     * Posts the caller's JSON to API_URL.LOGIN. When Utility.isNetworkAvailable reports no
     * network, it calls Utility.dismissProgressDialog() and returns false without creating a
     * request, so the ApiResponse is never called and the caller must act on the false.
     */
    public static boolean login(Context context, int requestCode, JSONObject jsonRequest, ApiResponse apiResponse) {
        if (Utility.isNetworkAvailable(context, false) == false) {
            Utility.dismissProgressDialog();
            return false;
        }
        // The empty params map skips the query-string branch in postDataVolley. The header map is
        // non-null but empty, so getHeaders returns it as is and adds no headers.
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> header = new HashMap<String, String>();
        try {
            // postDataVolley catches its own exceptions, so the catch below only sees failures
            // raised before it, such as toString() on a null jsonRequest. A true result means the
            // call returned, not that the server answered.
            new VolleyServiceCall(apiResponse, context).postDataVolley(requestCode, API_URL.LOGIN, params, jsonRequest.toString(), header);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same flow as login but posts to API_URL.SIGNUP; with API_CODE.SIGNUP passed,
     * onResponseSuccess later receives 1 as its request argument.
     */
    public static boolean signup(Context context, int requestCode, JSONObject jsonRequest, ApiResponse apiResponse) {
        if (Utility.isNetworkAvailable(context, false) == false) {
            Utility.dismissProgressDialog();
            return false;
        }
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> header = new HashMap<String, String>();
        try {
            new VolleyServiceCall(apiResponse, context).postDataVolley(requestCode, API_URL.SIGNUP, params, jsonRequest.toString(), header);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sends an empty JSONObject, which serialises to {}, so the endpoint gets an empty JSON object
     * rather than no body. No API_CODE entry matches this URL, so the caller picks the code.
     */
    public static boolean getCategoryList(Context context, int requestCode, ApiResponse apiResponse) {
        if (Utility.isNetworkAvailable(context, false) == false) {
            Utility.dismissProgressDialog();
            return false;
        }
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> header = new HashMap<String, String>();
        JSONObject jsonRequest = new JSONObject();
        try {
            new VolleyServiceCall(apiResponse, context).postDataVolley(requestCode, API_URL.GET_CATEGORY_LIST, params, jsonRequest.toString(), header);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The JSON is turned into a string at call time, so changing jsonObject afterwards does not
     * alter the queued request. The usual code is API_CODE.SAVE_MY_SERVICE (4).
     */
    public static boolean saveSupplier(Context context, int requestCode, JSONObject jsonObject, ApiResponse apiResponse) {
        if (Utility.isNetworkAvailable(context, false) == false) {
            Utility.dismissProgressDialog();
            return false;
        }


        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> header = new HashMap<String, String>();
        try {
            new VolleyServiceCall(apiResponse, context).postDataVolley(requestCode, API_URL.SAVE_MY_SERVICE, params, jsonObject.toString(), header);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Posts to API_URL.GET_MY_SERVICE. The reply reaches the callback as a raw string, so parsing
     * it is left to the caller.
     */
    public static boolean getMyServices(Context context, int requestCode, JSONObject jsonRequest, ApiResponse apiResponse) {
        if (Utility.isNetworkAvailable(context, false) == false) {
            Utility.dismissProgressDialog();
            return false;
        }
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> header = new HashMap<String, String>();
        try {
            new VolleyServiceCall(apiResponse, context).postDataVolley(requestCode, API_URL.GET_MY_SERVICE, params, jsonRequest.toString(), header);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Each call makes its own VolleyServiceCall but all share one static queue. Two quick calls
     * can both be in flight and answer in either order, so only the request code tells their
     * replies apart.
     */
    public static boolean saveAppointment(Context context, int requestCode, JSONObject jsonRequest, ApiResponse apiResponse) {
        if (Utility.isNetworkAvailable(context, false) == false) {
            Utility.dismissProgressDialog();
            return false;
        }


        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> header = new HashMap<String, String>();
        try {
            new VolleyServiceCall(apiResponse, context).postDataVolley(requestCode, API_URL.SAVE_APPOINTMENT, params, jsonRequest.toString(), header);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Posts the caller's JSON to API_URL.GET_BOOKED_EVENTS; the usual code is
     * API_CODE.GET_BOOKED_EVENTS (9).
     */
    public static boolean getBookedEvents(Context context, int requestCode, JSONObject jsonRequest, ApiResponse apiResponse) {
        if (Utility.isNetworkAvailable(context, false) == false) {
            Utility.dismissProgressDialog();
            return false;
        }
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> header = new HashMap<String, String>();
        try {
            new VolleyServiceCall(apiResponse, context).postDataVolley(requestCode, API_URL.GET_BOOKED_EVENTS, params, jsonRequest.toString(), header);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Posts to API_URL.GET_HOT_SERVICES; the matching code is API_CODE.HOT_SERVICES (12), whose
     * name lacks the GET_ prefix.
     */
    public static boolean getHotServices(Context context, int requestCode, JSONObject jsonRequest, ApiResponse apiResponse) {
        if (Utility.isNetworkAvailable(context, false) == false) {
            Utility.dismissProgressDialog();
            return false;
        }
        Map<String, String> params = new HashMap<>();
        Map<String, String> header = new HashMap<>();
        try {
            new VolleyServiceCall(apiResponse, context).postDataVolley(requestCode, API_URL.GET_HOT_SERVICES, params, jsonRequest.toString(), header);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Posts to API_URL.GET_RATING_LIST; the matching code is API_CODE.GET_RATING_LIST (14).
     */
    public static boolean getReviewList(Context context, int requestCode, JSONObject jsonRequest, ApiResponse apiResponse) {
        if (Utility.isNetworkAvailable(context, false) == false) {
            Utility.dismissProgressDialog();
            return false;
        }
        Map<String, String> params = new HashMap<>();
        Map<String, String> header = new HashMap<>();
        try {
            new VolleyServiceCall(apiResponse, context).postDataVolley(requestCode, API_URL.GET_RATING_LIST, params, jsonRequest.toString(), header);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Posts the caller's JSON to API_URL.DELETE_EVENT; like every method here it uses HTTP POST,
     * not DELETE.
     */
    public static boolean deleteEvent(Context context, int requestCode, JSONObject jsonRequest, ApiResponse apiResponse) {
        if (Utility.isNetworkAvailable(context, false) == false) {
            Utility.dismissProgressDialog();
            return false;
        }
        Map<String, String> params = new HashMap<>();
        Map<String, String> header = new HashMap<>();
        try {
            new VolleyServiceCall(apiResponse, context).postDataVolley(requestCode, API_URL.DELETE_EVENT, params, jsonRequest.toString(), header);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Posts to API_URL.RATE_NOW; the matching code is API_CODE.RATE_NOW (10).
     */
    public static boolean rateService(Context context, int requestCode, JSONObject jsonRequest, ApiResponse apiResponse) {
        if (Utility.isNetworkAvailable(context, false) == false) {
            Utility.dismissProgressDialog();
            return false;
        }
        Map<String, String> params = new HashMap<>();
        Map<String, String> header = new HashMap<>();
        try {
            new VolleyServiceCall(apiResponse, context).postDataVolley(requestCode, API_URL.RATE_NOW, params, jsonRequest.toString(), header);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Posts to API_URL.GET_BUSINESS_EVENTS; the matching code is API_CODE.GET_BUSINESS_EVENTS
     * (11).
     */
    public static boolean getBusinessAppointments(Context context, int requestCode, JSONObject jsonRequest, ApiResponse apiResponse) {
        if (Utility.isNetworkAvailable(context, false) == false) {
            Utility.dismissProgressDialog();
            return false;
        }
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> header = new HashMap<String, String>();
        try {
            new VolleyServiceCall(apiResponse, context).postDataVolley(requestCode, API_URL.GET_BUSINESS_EVENTS, params, jsonRequest.toString(), header);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Posts to API_URL.SEARCH_SERVICE with code API_CODE.SEARCH_SERVICE (7). It is separate from
     * searchSupplier, which uses SEARCH_SUPPLIER (5).
     */
    public static boolean searchServices(Context context, int requestCode, JSONObject jsonRequest, ApiResponse apiResponse) {
        if (Utility.isNetworkAvailable(context, false) == false) {
            Utility.dismissProgressDialog();
            return false;
        }
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> header = new HashMap<String, String>();
        try {
            new VolleyServiceCall(apiResponse, context).postDataVolley(requestCode, API_URL.SEARCH_SERVICE, params, jsonRequest.toString(), header);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Builds its own body holding a single "id" key, taken from Utility.getLoginInfo().getId().
     * Reading the login info and the put both sit inside the try, so any exception there makes the
     * method return false without sending.
     */
    public static boolean getSupplier(Context context, int requestCode, ApiResponse apiResponse) {
        if (Utility.isNetworkAvailable(context, false) == false) {
            Utility.dismissProgressDialog();
            return false;
        }

        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> header = new HashMap<String, String>();
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("id", Utility.getLoginInfo().getId());
            new VolleyServiceCall(apiResponse, context).postDataVolley(requestCode, API_URL.GET_SUPPLIER, params, jsonRequest.toString(), header);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Posts the caller's jsonRequestObj to API_URL.SEARCH_SUPPLIER; the usual code is
     * API_CODE.SEARCH_SUPPLIER (5).
     */
    public static boolean searchSupplier(Context context, int requestCode, JSONObject jsonRequestObj, ApiResponse apiResponse) {
        if (Utility.isNetworkAvailable(context, false) == false) {
            Utility.dismissProgressDialog();
            return false;
        }

        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> header = new HashMap<String, String>();
        try {
            new VolleyServiceCall(apiResponse, context).postDataVolley(requestCode, API_URL.SEARCH_SUPPLIER, params, jsonRequestObj.toString(), header);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


}
