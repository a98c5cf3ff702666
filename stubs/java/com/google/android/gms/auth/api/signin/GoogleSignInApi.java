/* Stand-in for Google Sign-In (Google Play services), which no reachable registry serves: lets LoginActivity run; the account comes in the activity result. */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_DISPLAY_NAME = "displayName";
    public static final String EXTRA_EMAIL = "email";

    /**
     * Both sign-out calls ignore the client and return a success at once, where Play services does
     * the work first.
     */
    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<>(new Status(true));
    }

    public PendingResult<Status> revokeAccess(GoogleApiClient client) {
        return new PendingResult<>(new Status(true));
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    /** Null for no intent; a successful result when the intent holds the account's name and email. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return null;
        }
        String name = data.getStringExtra(EXTRA_DISPLAY_NAME);
        String email = data.getStringExtra(EXTRA_EMAIL);
        return new GoogleSignInResult(name != null && email != null ? new GoogleSignInAccount(name, email) : null);
    }
}
