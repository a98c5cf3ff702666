/*
 * Opens RegistrationActivity with the extras a Google sign-in passes along, fills or leaves the
 * form, and checks the server's user record and the login state. open always sends an empty
 * FACEBOOK_ID and "google" as LOGIN_APP. Each test then covers one case: success, empty-field
 * validation, a duplicate email, or a stopped server.
 */
package com.proj.eventmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.proj.eventmanager.activity.DashboardActivity;
import com.proj.eventmanager.activity.RegistrationActivity;
import com.proj.eventmanager.cloud.HttpService;
import com.proj.eventmanager.utility.Utility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class RegistrationTest extends AppTest {

    private Activity open(String name, String email) {
        Intent intent = new Intent().putExtra("FIRST_NAME", name).putExtra("USER_EMAIL", email)
                .putExtra("LOGIN_APP", "google").putExtra("FACEBOOK_ID", "");
        return Robolectric.buildActivity(RegistrationActivity.class, intent).setup().get();
    }

    @Test
    public void theFormReachesTheServerAndLogsIn() throws Exception {
        Activity activity = open("Dana Levi", "dana@example.com");
        // The email field carries the address from sign-in and is not focusable, so it cannot be
        // edited.
        assertFalse(findAll(activity.findViewById(R.id.inputEmail), android.widget.EditText.class).get(0).isFocusable());
        type(activity.findViewById(R.id.inputMobile), "501234567");
        findAll(activity.findViewById(R.id.multipleCity), android.widget.EditText.class).get(0).performClick();
        Dialog cities = ShadowDialog.getLatestDialog();
        // The main looper is idled so the city dialog's list has laid out its checkbox rows before
        // they are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        java.util.List<CheckBox> rows = findAll(cities.findViewById(R.id.rv), CheckBox.class);
        // Picking rows 0 and 2 fills the field with "Jerusalem, Haifa". The server stores them as
        // "1,3", which is each position plus one, joined by a comma.
        rows.get(0).performClick();
        rows.get(2).performClick();
        tap(cities.findViewById(R.id.rplSubmit));
        assertEquals("Jerusalem, Haifa", textOf(activity.findViewById(R.id.multipleCity)));
        // Choosing the seller radio button is what makes the stored user_type "S".
        activity.findViewById(R.id.rdoSeller).performClick();
        tap(activity.findViewById(R.id.rplSubmit));

        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(DashboardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        JsonObject user = call("getUserByEmail", "{email:'dana@example.com'}").getAsJsonObject("data");
        assertEquals("Dana Levi", user.get("name").getAsString());
        assertEquals("501234567", user.get("mobile").getAsString());
        assertEquals("1,3", user.get("address").getAsString());
        assertEquals("1", user.get("country_code").getAsString());
        assertEquals("S", user.get("user_type").getAsString());
        // After signup the app is logged in as the newly created user.
        assertEquals(user.get("id").getAsInt(), Utility.getLoginInfo().getId());
    }

    @Test
    public void emptyNameAndMobileShowBothErrorsAndSendNothing() throws Exception {
        // Empty name and email simulate a sign-in that supplied neither.
        Activity activity = open("", "");
        tap(activity.findViewById(R.id.rplSubmit));
        waitFor(() -> true);
        assertEquals("Name can't be empty", error(activity.findViewById(R.id.inputName)));
        assertEquals("Mobile can't be empty", error(activity.findViewById(R.id.inputMobile)));
        // The lookup of id 1 failing is taken as proof that no user was created.
        assertFalse(call("getSupplierInfo", "{id:1}").get("isSuccess").getAsBoolean());
        assertNull(Utility.getLoginInfo());
    }

    @Test
    public void aSecondRegistrationOfAnEmailShowsTheServersMessage() throws Exception {
        // The email is registered beforehand, so the signup is rejected. The server's message is
        // shown as is and no next screen starts.
        call("RegisterUser", "{name:'Dana', email:'dana@example.com', mobile:'555', user_type:'C'}");
        Activity activity = open("Dana", "dana@example.com");
        type(activity.findViewById(R.id.inputMobile), "501234567");
        tap(activity.findViewById(R.id.rplSubmit));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Email dana@example.com is already registered", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(shadowOf(activity).peekNextStartedActivity() == null);
    }

    @Test
    public void aFailedSignupIsShown() throws Exception {
        Activity activity = open("Dana", "dana@example.com");
        type(activity.findViewById(R.id.inputMobile), "501234567");
        // The server stops after the form is filled but before submit, so only the signup request
        // fails.
        server.stop();
        tap(activity.findViewById(R.id.rplSubmit));
        waitForAlert(HttpService.FAIL_MESSAGE);
    }
}
