/* Stand-in for the Facebook Login SDK (a sign-in service, not rebuilt): lets LoginActivity run; the profile comes in the login screen's activity result. */
package com.facebook;

public abstract class AccessTokenTracker {
    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    /**
     * Does nothing here, so onCurrentAccessTokenChanged is never called; the Facebook SDK's
     * tracker reports each change of the current token.
     */
    public void startTracking() {
    }

    public void stopTracking() {
    }
}
