/*
 * These helpers share one Gson instance for everything they store or parse, and keep the login and
 * the category list as JSON strings in AppConfig preferences. getLoginInfo returns null until
 * setLoginInfo is called and again after logout, and isCustomer, isSeller and saveTokenOnServer
 * all depend on that. The category list is filled asynchronously by refreshCategoryList, so
 * getCategoryList may still be empty until that reply arrives. At most one progress dialog is
 * tracked, in a static field.
 */
package com.proj.eventmanager.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.proj.eventmanager.AppConfig;
import com.proj.eventmanager.R;
import com.proj.eventmanager.cloud.ApiResponse;
import com.proj.eventmanager.cloud.HttpService;
import com.proj.eventmanager.cloud.VolleyServiceCall;
import com.proj.eventmanager.listener.DialogButtonClickListener;
import com.proj.eventmanager.model.CityModel;
import com.proj.eventmanager.model.response.CategoryListResponse;
import com.proj.eventmanager.model.response.UserDetails;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Static helpers of the screens: dialogs, toasts, the network check, the stored login and
 * category list, navigation and date and time texts.
 */
public class Utility {
    private static final String LOGIN_INFO = "LOGIN_INFO";
    private static final String CATEGORY_LIST = "CATEGORY_LIST";
    /**
     * The only dialog showProgressDialog tracks. A second show dismisses the first, so calls do
     * not stack up.
     */
    private static ProgressDialog progressDialog;
    /**
     * One instance is used both to store and to read back, so the JSON written by setLoginInfo and
     * refreshCategoryList always matches what is parsed later.
     */
    private static final Gson gson = new Gson();

    public static ProgressDialog getProgressDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        return dialog;
    }

    public static void showProgressDialog(Context context) {
        showProgressDialog(context, false);
    }

    /**
     * Dismisses any dialog that is still showing before creating the new one. Without this, the
     * old dialog would lose its reference and could never be dismissed.
     */
    public static void showProgressDialog(Context context, boolean cancelable) {
        dismissProgressDialog();
        progressDialog = getProgressDialog(context, "Please wait...");
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    /**
     * Any exception from dismiss is printed and ignored, and the field is cleared in every case,
     * so the next show starts from nothing.
     */
    public static void dismissProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressDialog = null;
    }

    public static void showToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    public static void showToastDialog(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("OK", null).show();
    }

    /**
     * A confirm dialog: the listener hears which button was pressed, with the given id.
     */
    public static void showDialog(Context context, String title, String message, String positive, String negative,
                                  final DialogButtonClickListener listener, final int id, boolean cancelable) {
        // The listener is called without a null check, so one must be passed. The same id goes to
        // both callbacks so that one listener can tell several dialogs apart.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(cancelable)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPositiveButtonClicked(id);
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onNegativeButtonClicked(id);
                    }
                }).show();
    }

    public static boolean isNetworkAvailable(Context context, boolean showMessage) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null result means there is no active network at all, and it is treated the same as one
        // that is not connected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        }
        if (showMessage) {
            showToastDialog(context, "No internet connection");
        }
        return false;
    }

    public static Gson getGson() {
        return gson;
    }

    /**
     * Reads the stored JSON. Gson returns null for a null string, so with no login stored, or
     * after logout, this gives null rather than throwing.
     */
    public static UserDetails getLoginInfo() {
        return gson.fromJson(AppConfig.preferenceGetString(LOGIN_INFO, null), UserDetails.class);
    }

    public static void setLoginInfo(UserDetails userDetails) {
        AppConfig.preferencePutString(LOGIN_INFO, gson.toJson(userDetails));
    }

    /**
     * Re-reads preferences on every call, so the result always reflects the latest setLoginInfo or
     * logout.
     */
    public static boolean isCustomer() {
        UserDetails user = getLoginInfo();
        return user != null && "C".equals(user.getUserType());
    }

    public static boolean isSeller() {
        UserDetails user = getLoginInfo();
        return user != null && "S".equals(user.getUserType());
    }

    /**
     * Storing null makes getLoginInfo return null from then on, which DashboardTest checks after a
     * confirmed logout.
     */
    public static void logout() {
        AppConfig.preferencePutString(LOGIN_INFO, null);
        AppConfig.preferencePutBoolean("LOGGED_IN", false);
    }

    public static void redirectToActivity(Activity activity, Class<?> target, boolean finish, boolean clearStack, Bundle bundle) {
        Intent intent = new Intent(activity, target);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // NEW_TASK with CLEAR_TASK removes every activity beneath, so Back cannot return to a
        // screen from before, for example after a logout.
        if (clearStack) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        activity.startActivity(intent);
        // Finishing happens after startActivity, so the caller closes only once the next screen
        // has been requested.
        if (finish) {
            activity.finish();
        }
    }

    /**
     * Fetches the categories and keeps them for getCategoryList.
     */
    public static void refreshCategoryList(Context context) {
        // The request code 0 comes back in the callbacks unused. A failed or unsuccessful reply
        // leaves the previously stored list untouched.
        HttpService.getCategoryList(context, 0, new ApiResponse() {
            @Override
            public void onResponseSuccess(int request, String responseObj) {
                try {
                    // The list is stored only when the reply's isSuccess is true, and parse errors
                    // are printed and ignored.
                    if (new JSONObject(responseObj).getBoolean("isSuccess")) {
                        CategoryListResponse response = gson.fromJson(responseObj, CategoryListResponse.class);
                        // Only the inner array is stored, not the whole reply, so getCategoryList
                        // parses it straight back as a list.
                        AppConfig.preferencePutString(CATEGORY_LIST, gson.toJson(response.getData()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponseError(int request, VolleyError error) {
            }
        });
    }

    /**
     * The kept categories; empty before the first fetch.
     */
    public static ArrayList<CategoryListResponse.Category> getCategoryList() {
        // The TypeToken keeps the element type, so the items come back as Category objects.
        ArrayList<CategoryListResponse.Category> list = gson.fromJson(AppConfig.preferenceGetString(CATEGORY_LIST, null),
                new TypeToken<ArrayList<CategoryListResponse.Category>>() {
                }.getType());
        return list == null ? new ArrayList<CategoryListResponse.Category>() : list;
    }

    /**
     * Ids count from 1 in the resource's order, so the third city string gets id 3.
     */
    public static ArrayList<CityModel> getCityList() {
        String[] cities = AppConfig.getInstance().getResources().getStringArray(R.array.cities);
        ArrayList<CityModel> list = new ArrayList<>();
        for (int i = 0; i < cities.length; i++) {
            list.add(new CityModel(i + 1, cities[i]));
        }
        return list;
    }

    public static boolean isFbInstalled() {
        try {
            // A missing package throws NameNotFoundException, which is the only way this returns
            // false.
            AppConfig.getInstance().getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getFacebookPageURL(Context context, String facebookId) {
        return "fb://profile/" + facebookId;
    }

    /**
     * Sends the stored FIREBASE_TOKEN as the logged-in user's device token.
     */
    public static void saveTokenOnServer(Context context) {
        // Returns quietly if no one is logged in or there is no network. The call is not retried
        // later.
        UserDetails user = getLoginInfo();
        if (user == null || !isNetworkAvailable(context, false)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("id", user.getId());
            // If no FIREBASE_TOKEN has been stored yet, an empty string is sent.
            obj.put("device_token", AppConfig.preferenceGetString("FIREBASE_TOKEN", ""));
            // Fires a POST of {id, device_token} with two empty maps and no listener object, so
            // nothing in this method handles the reply.
            new VolleyServiceCall(null, context).postDataVolley(HttpService.API_CODE.UPDATE_TOKEN, HttpService.API_URL.UPDATE_TOKEN,
                    new HashMap<String, String>(), obj.toString(), new HashMap<String, String>());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * "2024-03-05" gives "05 Mar 2024"; a date that does not parse is shown as it came.
     */
    public static String getDisplayDateByApiDate(String apiDate) {
        try {
            return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(AppConstants.DATE_FORMATS.API_DATE_FORMAT.parse(apiDate));
        } catch (ParseException e) {
            return apiDate;
        }
    }

    /**
     * Uses integer division: 135 gives 2, and 45 gives 0.
     */
    public static int getHours(int minutes) {
        return minutes / 60;
    }

    public static int getMinutes(int minutes) {
        return minutes % 60;
    }

    /**
     * 135 gives "2 hr 15 min".
     */
    public static String getDurationStringFromMinutes(int minutes) {
        // 45 gives "0 hr 45 min", since both parts are always written out.
        return getHours(minutes) + " hr " + getMinutes(minutes) + " min";
    }

    /**
     * Minutes since midnight in the given format: 870 with "HH:mm" gives "14:30".
     */
    public static String getTimeStringByMinutesAndFormat(int minutes, SimpleDateFormat format) {
        // Uses today's date and only sets the time fields. Calendar is lenient by default, so 1500
        // minutes rolls over to 25:00, which "HH:mm" shows as "01:00".
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, getHours(minutes));
        cal.set(Calendar.MINUTE, getMinutes(minutes));
        cal.set(Calendar.SECOND, 0);
        return format.format(cal.getTime());
    }
}
