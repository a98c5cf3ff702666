/*
 * Keeps the running Application in a static field when it is created, so static helpers can reach
 * one private preferences file named event_manager from anywhere. Writes go through apply, which
 * saves in the background; reads return the given default when the key is missing.
 */
package com.proj.eventmanager;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The application: keeps the app's preferences.
 */
public class AppConfig extends Application {
    /**
     * Set in onCreate; preferences() dereferences it, so every helper needs onCreate to have run
     * first.
     */
    private static AppConfig instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static AppConfig getInstance() {
        return instance;
    }

    private static SharedPreferences preferences() {
        return instance.getSharedPreferences("event_manager", Context.MODE_PRIVATE);
    }

    public static void preferencePutString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public static String preferenceGetString(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public static void preferencePutBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }
}
