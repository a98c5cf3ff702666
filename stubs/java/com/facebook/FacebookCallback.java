/* Stand-in for the Facebook Login SDK (a sign-in service, not rebuilt): lets LoginActivity run; the profile comes in the login screen's activity result. */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
