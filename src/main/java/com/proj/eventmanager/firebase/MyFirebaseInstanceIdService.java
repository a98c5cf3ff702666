package com.proj.eventmanager.firebase;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.proj.eventmanager.AppConfig;
import com.proj.eventmanager.utility.Utility;

/**
 * This class is used for obtaining firebase registration token.
 */
public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {

    private static final String TAG = "FCMTokenService";

    /**
     * Called when the InstanceID token is updated; stores the new token and sends it to the server.
     */
    @Override
    public void onTokenRefresh() {
        // Runs each time the token changes. It is stored locally before the server upload.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // The token itself is not logged.
        Log.d(TAG, "Refreshed token received");
        AppConfig.preferencePutString("FIREBASE_TOKEN", refreshedToken);

        Utility.saveTokenOnServer(this);

    }
}
