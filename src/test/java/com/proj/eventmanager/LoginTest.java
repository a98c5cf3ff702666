/*
 * Drives LoginActivity's Google and Facebook buttons by feeding back a fake sign-in result, then
 * checks where the app goes next. signIn builds a fresh activity, clicks the button and returns
 * the result for the intent that click started. waitForNextActivity polls for the following screen
 * and consumes it. Known users reach DashboardActivity and become the login info. Unknown users
 * reach RegistrationActivity with their profile in extras and stay logged out. Cancel and failure
 * outcomes surface as an alert for Google and as toasts for Facebook.
 */
package com.proj.eventmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.proj.eventmanager.activity.DashboardActivity;
import com.proj.eventmanager.activity.LoginActivity;
import com.proj.eventmanager.activity.RegistrationActivity;
import com.proj.eventmanager.cloud.HttpService;
import com.proj.eventmanager.utility.Utility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    /**
     * The click must start an activity. Robolectric's receiveResult matches the result to its
     * request by that same intent, so the consumed intent is passed straight back.
     */
    private Activity signIn(int button, int resultCode, Intent result) {
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(button).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(started, resultCode, result);
        return activity;
    }

    private Intent waitForNextActivity(Activity activity) {
        // Waiting uses peek so nothing is consumed while polling. The final get removes the
        // intent, so a later call sees only newer starts.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void googleSignInLogsInAKnownUserAndSendsAnUnknownOneToRegistration() throws Exception {
        // Registering Dana first makes her email known to the server, so the Google result below
        // takes the login path.
        call("RegisterUser", "{name:'Dana', email:'dana@example.com', mobile:'555', user_type:'C'}");
        Intent known = new Intent().putExtra(GoogleSignInApi.EXTRA_DISPLAY_NAME, "Dana Levi").putExtra(GoogleSignInApi.EXTRA_EMAIL, "dana@example.com");
        Activity activity = signIn(R.id.btnGoogle, Activity.RESULT_OK, known);
        assertEquals(DashboardActivity.class.getName(), waitForNextActivity(activity).getComponent().getClassName());
        // The stored name is "Dana" from the server record, not the "Dana Levi" display name the
        // sign-in result carried.
        assertEquals("Dana", Utility.getLoginInfo().getName());

        // Logging out first lets the null check at the end prove that an unknown user is not
        // logged in.
        Utility.logout();
        Intent unknown = new Intent().putExtra(GoogleSignInApi.EXTRA_DISPLAY_NAME, "Avi Cohen").putExtra(GoogleSignInApi.EXTRA_EMAIL, "avi@example.com");
        activity = signIn(R.id.btnGoogle, Activity.RESULT_OK, unknown);
        Intent next = waitForNextActivity(activity);
        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Avi Cohen", next.getStringExtra("FIRST_NAME"));
        assertEquals("avi@example.com", next.getStringExtra("USER_EMAIL"));
        assertEquals("google", next.getStringExtra("LOGIN_APP"));
        assertNull(Utility.getLoginInfo());
    }

    @Test
    public void googleSignInWithoutResultAsksToTryLater() {
        // A cancelled Google result with no data gives an alert, not a toast as Facebook does
        // below.
        signIn(R.id.btnGoogle, Activity.RESULT_CANCELED, null);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Please try after sometime", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aFailedLoginIsShown() {
        // Stopping the server before sign-in makes the user lookup fail, and the activity must
        // show the shared failure message.
        server.stop();
        signIn(R.id.btnGoogle, Activity.RESULT_OK, new Intent().putExtra(GoogleSignInApi.EXTRA_DISPLAY_NAME, "Dana").putExtra(GoogleSignInApi.EXTRA_EMAIL, "dana@example.com"));
        waitForAlert(HttpService.FAIL_MESSAGE);
    }

    @Test
    public void facebookSignInRegistersByProfileThenLogsInByFacebookId() throws Exception {
        // These extras stand in for the Facebook profile. The first and last names are joined into
        // FIRST_NAME, as the check below shows: "Noa" + "Katz" gives "Noa Katz".
        Intent profile = new Intent().putExtra("id", "fb-77").putExtra("first_name", "Noa").putExtra("last_name", "Katz").putExtra("email", "noa@example.com");
        Activity activity = signIn(R.id.btnFb, Activity.RESULT_OK, profile);
        Intent next = waitForNextActivity(activity);
        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
        Bundle extras = next.getExtras();
        assertEquals("Noa Katz", extras.getString("FIRST_NAME"));
        assertEquals("noa@example.com", extras.getString("USER_EMAIL"));
        assertEquals("facebook", extras.getString("LOGIN_APP"));
        assertEquals("fb-77", extras.getString("FACEBOOK_ID"));

        // The user is registered with a different email but the same facebook_id. The same profile
        // then reaching the dashboard shows that Facebook users are matched by id, not by email.
        call("RegisterUser", "{name:'Noa Katz', email:'other@example.com', mobile:'555', user_type:'B', login_from:'facebook', facebook_id:'fb-77'}");
        activity = signIn(R.id.btnFb, Activity.RESULT_OK, profile);
        assertEquals(DashboardActivity.class.getName(), waitForNextActivity(activity).getComponent().getClassName());
        assertEquals("Noa Katz", Utility.getLoginInfo().getName());
    }

    @Test
    public void facebookCancelAndErrorShowTheirToasts() {
        signIn(R.id.btnFb, Activity.RESULT_CANCELED, null);
        assertEquals("Login attempt canceled.", ShadowToast.getTextOfLatestToast());
        // RESULT_FIRST_USER stands for any code other than OK or CANCELED, and it is reported as a
        // failed attempt.
        signIn(R.id.btnFb, Activity.RESULT_FIRST_USER, null);
        assertEquals("Login attempt failed.", ShadowToast.getTextOfLatestToast());
    }
}
