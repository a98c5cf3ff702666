/*
 * The sign-up screen is partly filled from the launching intent's extras: FIRST_NAME and
 * USER_EMAIL fill the form, and LOGIN_APP and FACEBOOK_ID go into the request. Tapping submit runs
 * validate, then a network check, then submitData, which builds the JSON body and sends the SIGNUP
 * request. On success the returned user details are stored, LOGGED_IN is set, and the user moves
 * on to DashboardActivity with the same extras bundle. The bundle field is kept because both
 * submitData and that redirect read it after onCreate.
 */
package com.proj.eventmanager.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.andexert.library.RippleView;
import com.android.volley.VolleyError;
import com.hbb20.CountryCodePicker;
import com.proj.eventmanager.AppConfig;
import com.proj.eventmanager.R;
import com.proj.eventmanager.cloud.ApiResponse;
import com.proj.eventmanager.cloud.HttpService;
import com.proj.eventmanager.custom.MultipleSpinnerView;
import com.proj.eventmanager.custom.MyInputField;
import com.proj.eventmanager.model.response.UserDetails;
import com.proj.eventmanager.utility.Utility;

import org.json.JSONObject;

public class RegistrationActivity extends AppCompatActivity implements ApiResponse {

    MultipleSpinnerView spinnerCity;
    RadioButton rdoBoth, rdoCustomer, rdoSeller;
    boolean isCustomer;
    MyInputField inputName, inputMobile, inputAddress, inputEmail;
    CountryCodePicker countryCodePicker;
    Context context;
    /**
     * Extras from the launching intent, used without a null check, so the caller must always pass
     * extras.
     */
    Bundle bundle;
    RippleView rplSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        context = this;
        spinnerCity = (MultipleSpinnerView) findViewById(R.id.multipleCity);
        rdoBoth = (RadioButton) findViewById(R.id.rdoBoth);
        rdoCustomer = (RadioButton) findViewById(R.id.rdoCustomer);
        rdoSeller = (RadioButton) findViewById(R.id.rdoSeller);
        inputAddress = (MyInputField) findViewById(R.id.inputAddress);
        inputName = (MyInputField) findViewById(R.id.inputName);
        inputEmail = (MyInputField) findViewById(R.id.inputEmail);
        inputMobile = (MyInputField) findViewById(R.id.inputMobile);
        countryCodePicker = (CountryCodePicker) findViewById(R.id.countryCodePicker);
        rplSubmit = (RippleView) findViewById(R.id.rplSubmit);
        countryCodePicker.setAutoDetectedCountry(true);
        // The cities chosen here are sent as the address field, not typed text.
        spinnerCity.setData(Utility.getCityList());

        bundle = getIntent().getExtras();
        inputName.setText(bundle.getString("FIRST_NAME", ""));
        inputEmail.setText(bundle.getString("USER_EMAIL", ""));
        // An empty email is made editable; a prefilled one keeps whatever enabled state the layout
        // gives it.
        if (inputEmail.getText().isEmpty()) {
            inputEmail.setEnabled(true);
        }

        // Runs when the ripple animation finishes. Nothing is sent unless validation passes and a
        // network is available.
        rplSubmit.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                if (validate()) {
                    if (Utility.isNetworkAvailable(context, true)) {
                        submitData();
                    }
                }
            }
        });

        Utility.refreshCategoryList(context);
        rdoCustomer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            }
        });
        rdoSeller.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            }
        });
        rdoBoth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            }
        });
    }

    public void submitData() {
        try {
            String userType;
            // Customer maps to "C" and seller to "S"; any other state, including no button
            // checked, sends "B".
            if (rdoCustomer.isChecked()) {
                userType = "C";
                isCustomer = true;
            } else if (rdoSeller.isChecked()) {
                userType = "S";
                isCustomer = false;
            } else {
                userType = "B";
                isCustomer = false;
            }

            JSONObject obj = new JSONObject();
            obj.put("name", inputName.getText());
            obj.put("email", inputEmail.getText());
            obj.put("country_code", countryCodePicker.getSelectedCountryCodeAsInt());
            obj.put("address", spinnerCity.getSelectedVals());
            obj.put("mobile", inputMobile.getText());
            // device_token is always sent as an empty string.
            obj.put("device_token", "");
            obj.put("user_type", userType);
            // Absent LOGIN_APP or FACEBOOK_ID extras are sent as empty strings rather than left
            // out.
            obj.put("login_from", bundle.getString("LOGIN_APP", ""));
            obj.put("facebook_id", bundle.getString("FACEBOOK_ID", ""));
            Utility.showProgressDialog(context);
            HttpService.signup(context, HttpService.API_CODE.SIGNUP, obj, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only name and mobile are required. Both are checked before returning, so both errors can
     * show at once; email may be empty.
     */
    public boolean validate() {
        boolean valid = true;
        if (inputName.getText().isEmpty()) {
            inputName.setError(inputName.getHint() + " can't be empty");
            valid = false;
        }
        if (inputMobile.getText().isEmpty()) {
            inputMobile.setError(inputMobile.getHint() + " can't be empty");
            valid = false;
        }

        return valid;
    }

    @Override
    public void onResponseSuccess(int requestCode, String result) {
        Utility.dismissProgressDialog();
        switch (requestCode) {
            case HttpService.API_CODE.SIGNUP:
                try {
                    JSONObject response = new JSONObject(result);
                    if (response.getBoolean("isSuccess")) {
                        // data is read as a string and mapped by Gson onto UserDetails. It is
                        // stored before the LOGGED_IN flag is set.
                        String data = response.getString("data");
                        Utility.setLoginInfo(Utility.getGson().fromJson(data, UserDetails.class));
                        AppConfig.preferencePutBoolean("LOGGED_IN", true);

                        // The original extras are passed on to the dashboard.
                        Utility.redirectToActivity(RegistrationActivity.this, DashboardActivity.class, true, false, bundle);
                    } else {
                        // The server's message is shown and the user stays on the form to retry.
                        Utility.showToastDialog(context, response.getString("message"));
                    }
                } catch (Exception e) {
                    // A reply that fails to parse shows nothing; the dialog is already closed
                    // above.
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onResponseError(int responseCode, VolleyError error) {
        Utility.dismissProgressDialog();
        // The same failure message is shown for any request code.
        Utility.showToastDialog(context, HttpService.FAIL_MESSAGE);
    }
}
