/* Stand-in for the Facebook Login SDK (a sign-in service, not rebuilt): lets LoginActivity run; the profile comes in the login screen's activity result. */
package com.facebook;

import org.json.JSONObject;

/** The token of a login; it carries the profile that the login screen returned. */
public class AccessToken {
    private static AccessToken current;
    private final JSONObject profile;

    public AccessToken(JSONObject profile) {
        this.profile = profile;
    }

    public JSONObject getProfile() {
        return profile;
    }

    /**
     * Only stores the token here; the Facebook SDK also caches and broadcasts it.
     */
    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }
}
