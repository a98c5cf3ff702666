/*
 * Signs a user in with Google or Facebook, then asks the app server whether an account exists for
 * that user. Each provider's success path fills bundle with name, email, provider and Facebook id,
 * and then calls HttpService.login. onResponseSuccess either stores the returned user and opens
 * the dashboard, or, when the server reports no success, opens registration with the same bundle.
 * onCreate must call initViews before facebookHandling, because the latter uses btnFB. Any earlier
 * session is cleared at start: Facebook logs out in facebookHandling, and Google signs out and
 * revokes access once its client connects.
 */
package com.proj.eventmanager.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.proj.eventmanager.AppConfig;
import com.proj.eventmanager.R;
import com.proj.eventmanager.cloud.ApiResponse;
import com.proj.eventmanager.cloud.HttpService;
import com.proj.eventmanager.model.response.UserDetails;
import com.proj.eventmanager.utility.Utility;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements
        GoogleApiClient.OnConnectionFailedListener, View.OnClickListener,
        RippleView.OnRippleCompleteListener,
        View.OnFocusChangeListener, ApiResponse {

    private String TAG = LoginActivity.class.getSimpleName();
    /**
     * Request code for the Google sign-in intent; onActivityResult sends every other code to
     * Facebook's callbackManager.
     */
    public static final int RC_SIGN_IN = 1;

    /**
     * Built with enableAutoManage, so its connection follows this activity's lifecycle.
     */
    GoogleApiClient mGoogleApiClient;

    private SignInButton btnGoogle;

    LoginButton btnFB;
    /**
     * Needs the results forwarded from onActivityResult before the Facebook button's callback can
     * fire.
     */
    private CallbackManager callbackManager;
    private AccessTokenTracker accessTokenTracker;
    private ProfileTracker profileTracker;
    private ProgressDialog progressDialog = null;
    Context context;
    private RelativeLayout rr_signIn;
    private RelativeLayout rr_signUp;
    /**
     * Carries the sign-up details to the next screen; each provider's success handler replaces it
     * before sending the login request, so the last provider to succeed supplies it.
     */
    Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initViews looks up the buttons.
        setContentView(R.layout.activity_login);
        bundle = new Bundle();
        initViews();
        GoogleHandling();
        facebookHandling();
        progressDialog = Utility.getProgressDialog(this, "Please wait...");

    }

    private void initViews() {
        context = this;
        btnFB = (LoginButton) findViewById(R.id.btnFb);
        // This list is replaced later by the one set in facebookHandling, which adds
        // public_profile.
        btnFB.setReadPermissions(Arrays.asList(new String[]{"email"}));
        btnGoogle = (SignInButton) findViewById(R.id.btnGoogle);
        btnGoogle.setOnClickListener(this);
    }


    /**
     * Logs a Base64 SHA digest of each signing certificate of the named package, then turns a
     * colon-separated hex fingerprint into bytes and prints them in Base64.
     */
    public void printHashKey() {
        //facebook hash key
        try {
            // A missing package ends in the silent NameNotFoundException catch below.
            PackageInfo info = getPackageManager().getPackageInfo("com.proj.babysitter", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // A fresh digest for each signature keeps one certificate's bytes from mixing into
                // the next.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));

                //Google play application hash key
                String input = "2A:EA:F5:AC:7D:E1:B5:03:17:76:D9:9E:E0:AD:F3:98:0A:4C:0C:19";
                String[] spl = input.split(":");
                byte[] dash = new byte[spl.length];
                for (int vals = 0; vals < dash.length; vals++) {
                    // Each pair is parsed as base 16 and narrowed: "0A" becomes 10, and "FF"
                    // becomes 255, which casts to -1.
                    dash[vals] = (byte) Integer.parseInt(spl[vals], 16);
                }
                System.out.println("keyhashGooglePlaySignIn:" + Base64.encodeToString(dash, Base64.NO_WRAP));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
    }

    private void GoogleHandling() {

        // requestEmail is needed for acct.getEmail() to return the address sent to the server.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        // On connect, any previously chosen Google account is signed out and its access revoked,
        // so it is not silently reused.
        mGoogleApiClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(@Nullable Bundle bundle) {

                if (mGoogleApiClient.isConnected()) {
                    Log.e(TAG, "Connected");

                    Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                            new ResultCallback<Status>() {
                                @Override
                                public void onResult(@NonNull Status status) {
                                    if (status.isSuccess()) {
                                        Log.e(TAG, "User Logged out");
                                    }
                                }
                            });
                    // Sent without waiting for the sign-out result; both calls run on the same
                    // client.
                    revokeAccess();
                } else {
                    Log.e(TAG, "DisConnected");
                }
            }

            @Override
            public void onConnectionSuspended(int i) {
                Log.d(TAG, "Google API Client Connection Suspended");
            }
        });
    }

    /**
     * A null result shows a toast, a failed result is ignored, and a successful one fills bundle
     * and sends the login request.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        if (result != null) {
            Log.e(TAG, "handleSignInResult:" + result.isSuccess());

            if (result.isSuccess()) {

                // Signed in successfully.
                GoogleSignInAccount acct = result.getSignInAccount();

                bundle = new Bundle();
                bundle.putString("FIRST_NAME", acct.getDisplayName());
                bundle.putString("USER_EMAIL", acct.getEmail());
                bundle.putString("LOGIN_APP", "google");
                bundle.putString("FACEBOOK_ID", "");

                String email = acct.getEmail();
                String personName = acct.getDisplayName();

                // Splits at the last space: "Ada King Lovelace" gives first name "Ada King" and
                // last name "Lovelace", and a name with no space is kept whole as the first name.
                if ("".isEmpty() && !personName.isEmpty()) {
                    int pos = personName.lastIndexOf(' ');

                    String lname, fname;
                    if (pos == -1) {
                        lname = "";
                        fname = personName;
                    } else {
                        lname = personName.substring(pos + 1);
                        fname = personName.substring(0, pos);
                    }
                }
                try {
                    JSONObject params = new JSONObject();

                    // Only the email is sent; the server looks the user up by it.
                    params.put("email", email);
                    Utility.showProgressDialog(context);
                    // The dialog shown here is dismissed in onResponseSuccess or onResponseError.
                    HttpService.login(context, HttpService.API_CODE.LOGIN, params, this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Utility.showToastDialog(context, "Please try after sometime");
        }
    }

    /**
     * Revoking removes the app's grant for the account, which goes beyond the sign-out in
     * onConnected.
     */
    private void revokeAccess() {
        Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        Log.e(TAG, "revokeAccess");
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Google results are read here; all other request codes are forwarded to Facebook's
        // CallbackManager, which runs the callback registered in facebookHandling.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btnGoogle) {

            // Both SDK branches take the same steps: check the network, then start the sign-in
            // intent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (Utility.isNetworkAvailable(context, true)) {
                    try {
                        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                        // The chosen account comes back through onActivityResult with RC_SIGN_IN.
                        startActivityForResult(signInIntent, RC_SIGN_IN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utility.showToastDialog(context, "Please try after sometime");
                    }
                }

            } else {
                if (Utility.isNetworkAvailable(this, true)) {
                    try {
                        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                        startActivityForResult(signInIntent, RC_SIGN_IN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utility.showToastDialog(context, "Please try after sometime");
                    }
                }
            }

        }
    }


    @Override
    public void onComplete(RippleView rippleView) {
    }

    private void requestFocus(View view) {
        if (view.requestFocus()) {
            if (view instanceof EditText) {

            }

        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Moves the cursor to the end of an EditText when it gains focus: text "abc" gives selection
     * 3.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (v instanceof EditText) {
                EditText edtPass = (EditText) v;
                int length = edtPass.getText().length();
                edtPass.setSelection(length);
            }
        }
    }

    @Override
    public void onResponseSuccess(int id, String data) {
        Utility.dismissProgressDialog();
        switch (id) {
            case HttpService.API_CODE.LOGIN:
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A false isSuccess is handled as an unknown user and leads to registration; a
                    // missing key or malformed JSON throws, which ends in the toast below.
                    boolean isSuccess = jsonObject.getBoolean("isSuccess");
                    if (isSuccess) {
                        // The data field is extracted again as a string and mapped by Gson into
                        // UserDetails.
                        data = jsonObject.getString("data");
                        UserDetails userDetails = Utility.getGson().fromJson(data, UserDetails.class);
                        // The user and the LOGGED_IN flag are stored before leaving, so both are
                        // in place when the dashboard starts.
                        Utility.setLoginInfo(userDetails);
                        AppConfig.preferencePutBoolean("LOGGED_IN", true);
                        Utility.redirectToActivity(LoginActivity.this, DashboardActivity.class, true, false, bundle);
                    } else {
                        Utility.redirectToActivity(this, RegistrationActivity.class, true, false, bundle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utility.showToastDialog(context, "Please try after sometime");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResponseError(int id, VolleyError error) {
        Utility.dismissProgressDialog();
        Utility.showToastDialog(context, HttpService.FAIL_MESSAGE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the trackers started in facebookHandling.
        accessTokenTracker.stopTracking();
        profileTracker.stopTracking();
    }

    private void facebookHandling() {
        // Must exist before registerCallback, and onActivityResult forwards Facebook results to
        // it.
        callbackManager = CallbackManager.Factory.create();
        // Ends any existing Facebook session, so the button starts a new login.
        LoginManager.getInstance().logOut();

        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {

            }
        };

        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {

            }
        };
        accessTokenTracker.startTracking();
        profileTracker.startTracking();

        // Overrides the single email permission set in initViews.
        btnFB.setReadPermissions(Arrays.asList("public_profile", "email"));

        btnFB.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                // Asks the Graph API for the current user with the fields set below; onCompleted
                // fills bundle and sends the login request.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(
                                    JSONObject object,
                                    GraphResponse response) {
                                Log.v("LoginActivity", response.toString());

                                try {
                                    bundle = new Bundle();

                                    // getString throws when a field is absent, for example an
                                    // email that was not granted; the outer catch then skips the
                                    // login request.
                                    bundle.putString("FIRST_NAME", object.getString("first_name") + " " + object.getString("last_name"));
                                    bundle.putString("USER_EMAIL", object.getString("email"));
                                    bundle.putString("LOGIN_APP", "facebook");
                                    bundle.putString("FACEBOOK_ID", object.optString("id"));

                                    System.out.println("FBID: " + object.optString("id"));

                                    // Runs before the login request and may open a view intent for
                                    // this id.
                                    getOpenFacebookIntent(object.optString("id"));

                                    String email = object.getString("email");

                                    String personName = bundle.getString("FIRST_NAME", "");

                                    // Uses the same last-space split as the Google path on the
                                    // joined first and last name.
                                    if ("".isEmpty() && !personName.isEmpty()) {
                                        int pos = personName.lastIndexOf(' ');

                                        String lname, fname;
                                        if (pos == -1) {
                                            lname = "";
                                            fname = personName;
                                        } else {
                                            lname = personName.substring(pos + 1);
                                            fname = personName.substring(0, pos);
                                        }
                                    }

                                    try {
                                        JSONObject params = new JSONObject();
                                        params.put("email", object.optString("id"));
                                        Utility.showProgressDialog(context);
                                        // LoginActivity.this is needed because plain this here
                                        // refers to the Graph callback.
                                        HttpService.login(context, HttpService.API_CODE.LOGIN, params, LoginActivity.this);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                Bundle parameters = new Bundle();
                // Only these fields come back; email is present only when the user granted that
                // permission.
                parameters.putString("fields", "id, first_name, last_name, email, gender");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                // A cancelled login only shows a toast and leaves the screen as it is.
                Utility.showToast(context, "Login attempt canceled.", Toast.LENGTH_SHORT);

            }

            @Override
            public void onError(FacebookException e) {
                Utility.showToast(context, "Login attempt failed.", Toast.LENGTH_SHORT);
                e.printStackTrace();
            }
        });
    }


    /**
     * If the Facebook app is installed, shows a toast and opens the URL that Utility builds for
     * the id; otherwise it only shows a toast.
     */
    public void getOpenFacebookIntent(String fbID) {
        if (Utility.isFbInstalled()) {
            Toast.makeText(getApplicationContext(), "facebook app already installed", Toast.LENGTH_SHORT).show();
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Utility.getFacebookPageURL(context, fbID)));
            startActivity(intent);
        } else {
            Toast.makeText(getApplicationContext(), "facebook app not installing", Toast.LENGTH_SHORT).show();
        }
    }

}
