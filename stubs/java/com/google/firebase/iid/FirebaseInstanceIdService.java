/* Stand-in for Firebase instance id (com.google.firebase.iid), whose FirebaseInstanceIdService no served firebase-iid has. */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** A Service whose start calls onTokenRefresh, as Firebase does when it issues a token. */
public class FirebaseInstanceIdService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on each start, not only when the token changes.
        onTokenRefresh();
        return START_NOT_STICKY;
    }

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
