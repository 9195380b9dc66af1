/*
 * Shows the login form, checks that a mobile number and PIN were entered, and sends them to a
 * remote authentication endpoint on a background task. On a "True" status, the user type, name and
 * balance from the reply go into default shared preferences. A second background request then
 * registers the device's messaging token, and the navigation drawer screen opens with the user
 * type as an extra. The fields mobileNo, pass, login_url and sendtoken_url carry data from the
 * click handler to the tasks, so each URL must be built before its task starts. A remember-me
 * checkbox keeps or clears stored credentials, which onCreateView uses to prefill the form, and a
 * dialog can fill the fields with fixed credentials chosen by user type.
 */
package com.mobile.bonrix.kracrechargenew.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.mobile.bonrix.kracrechargenew.R;
import com.mobile.bonrix.kracrechargenew.activity.BaseActivity;
import com.mobile.bonrix.kracrechargenew.activity.NavigationDrawerActivity;
import com.mobile.bonrix.kracrechargenew.utils.AppUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends BaseFragment implements View.OnClickListener {

    private View view;
    ProgressDialog progressDialog;
    @BindView(R.id.input_email)
    TextInputLayout inputEmail;
    @BindView(R.id.input_password)
    TextInputLayout inputPassword;
    @BindView(R.id.checkbox_remember)
    CheckBox checkboxRemember;
    @BindView(R.id.Login_btn)
    Button LoginBtn;

    @BindView(R.id.login_tv_demo)
    Button tv_demo;

    @BindView(R.id.login_forget)
    TextView loginForget;
    /**
     * UserName, Balance and usertype are filled from the last entry of the login reply's Data
     * array and then written to preferences and the next screen's intent.
     */
    String UserName;
    String Balance;
    String usertype;
    /**
     * The PIN as read, trimmed, on the last login click; it is also used to mask the PIN in logged
     * URLs, so it must equal the value encoded into those URLs.
     */
    private String pass = "";

    @BindView(R.id.login_Email)
    TextInputEditText loginEmail;
    @BindView(R.id.login_Password)
    TextInputEditText loginPassword;
    @BindView(R.id.login_img)
    ImageView loginImg;
    @BindView(R.id.ib_notification)
    ImageButton ib_notification;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    SharedPreferences mPrefs;

    /**
     * Built in onClick just before GetLoginDetails starts; doInBackground reads it, so it must be
     * assigned before execute() is called.
     */
    private String login_url;
    private String sendtoken_url;
    private String mobileNo = "";
    /**
     * Reset to "" before each parse; if parsing fails before Status is read it stays "", and the
     * later "True" check treats that as a failed login.
     */
    private String status;

    private String TAG = "LoginFragment";
    private RadioGroup radioGroup;
    private RadioButton radioButton;
    private Button btn_submit;

    /**
     * Loaded from preferences in onCreateView, possibly replaced asynchronously in onClick, and
     * read only when sendtoken_url is built after a successful login.
     */
    private String fcmToken;
    BroadcastReceiver mRegistrationBroadcastReceiver;
    private String refreshedToken;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_login, container, false);
        ButterKnife.bind(this, view);
        // Records 2 in the shared static AppUtils.position.
        AppUtils.position = 2;
        Log.e(TAG, "position : " + AppUtils.position);

        // One dialog is reused by GetLoginDetails; it cannot be cancelled by the user, so
        // onPostExecute dismisses it on both the failure and the parse path.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            // Lifts all StrictMode thread checks for the calling thread, which here is the main
            // thread.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // Preferences for getting Remember me data
        mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Written by saveLoginDetails and removeLoginDetails; the false default means a first
        // launch shows an empty form.
        boolean val = mPrefs.getBoolean("rememberMe", false);

        fcmToken = mPrefs.getString(AppUtils.FCM_TOKEN, "");
        Log.e(TAG, "FCMTOKE   " + fcmToken);
        Log.e(TAG, "FirebaseInstanceId   " + FirebaseInstanceId.getInstance().getToken());

        if (val) {

            String name = mPrefs.getString("mobile", "");
            String pass = mPrefs.getString("pasw", "");

            System.out.println("Receive Login:--" + name);

            // Prefills both fields and re-ticks the checkbox, so the next login click saves the
            // same values again.
            if (name != null && pass != null) {
                loginEmail.setText(name);
                loginPassword.setText(pass);
                checkboxRemember.setChecked(true);
            }

        }
        // Settings.canDrawOverlays exists only from API 23, hence the guard; while the permission
        // is missing, the overlay settings screen opens each time this view is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getActivity())) { // if not construct intent to request permission
                openOverlaySettings();
            }
        }
        return view;
    }

    private void openOverlaySettings() {

        // The "package:" URI points the settings screen at this app's own entry; request code 1
        // identifies the result.
        Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" +
                getActivity().getPackageName()));
        try {
            startActivityForResult(myIntent, 1);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    @OnClick({R.id.Login_btn, R.id.login_forget, R.id.scrollView, R.id.ib_notification, R.id.login_tv_demo})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.Login_btn:

                // The PIN is trimmed, so a spaces-only PIN counts as blank, while the mobile
                // number is used exactly as typed.
                mobileNo = loginEmail.getText().toString();
                pass = loginPassword.getText().toString().trim();

                if (mobileNo == null || mobileNo.equals("")) {
                    Toast.makeText(getActivity(), "Mobile Number field is blank.", Toast.LENGTH_SHORT).show();
                    return;
                } else if (pass == null || pass.equals("")) {
                    Toast.makeText(getActivity(), "Password field is blank.", Toast.LENGTH_SHORT).show();
                    return;
                } else {

                    // Preferences are updated before the request is sent, so the remember-me
                    // choice is stored even when the login then fails.
                    if (checkboxRemember.isChecked()) {
                        saveLoginDetails();
                    } else {
                        removeLoginDetails();
                    }

                    AppUtils.RECHARGE_REQUEST_MOBILENO = mobileNo;
                    AppUtils.RECHARGE_REQUEST_PIN = pass;

                    // With no stored token, Firebase is asked for one; the listener runs later on
                    // the main thread and sets fcmToken, and the login request below does not wait
                    // for it.
                    if (fcmToken.length() <= 0) {
                        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(getActivity(), instanceIdResult -> {
                            fcmToken = instanceIdResult.getToken();
                            Log.e(TAG, "iiner FCMTOKE : " + fcmToken);
                        });
                    }


                    // Example: mobile "9876543210" and PIN "12 34" give
                    // "...Authentication?&MobileNo=9876543210&PinNo=12%2034", since Uri.encode
                    // percent-escapes the space.
                    login_url = "https://topup-api.example/ReCharge/AndroidApi.asmx/Authentication?" + "&MobileNo=" + Uri.encode(mobileNo) + "&PinNo=" + Uri.encode(pass);

                    // When offline no task starts, so the progress dialog is never shown.
                    if (AppUtils.isNetworkAvailable(getActivity())) {
                        new GetLoginDetails().execute();
                    } else {
                        Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                    }
                }

                break;

            case R.id.login_forget:
                // The cast assumes the host activity is a BaseActivity.
                BaseActivity baseActivity = (BaseActivity) getActivity();
                baseActivity.openForgetPage();
                break;
            case R.id.login_tv_demo:
                demoMethod();
                break;

        }
    }

    private void demoMethod() {

        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialog.setContentView(inflater.inflate(R.layout.dialog_demo, null));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();

        radioGroup = dialog.findViewById(R.id.radioGroupserver);
        btn_submit = dialog.findViewById(R.id.btn_submit);

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checked button's label selects the credentials; each matching branch sets a
                // number ending in a different digit with the same PIN and closes the dialog,
                // while a label matching no branch leaves it open.
                int selectedId = radioGroup.getCheckedRadioButtonId();
                radioButton = dialog.findViewById(selectedId);

                // The label is trimmed and compared case-insensitively, so "admin" and " Admin "
                // both match.
                String selectedUserType = radioButton.getText().toString().trim();
                if (selectedUserType.equalsIgnoreCase("Admin")) {
                    loginEmail.setText("9999999991");
                    loginPassword.setText("1234");
                    dialog.dismiss();
                }
                if (selectedUserType.equalsIgnoreCase("Master Distributor")) {
                    loginEmail.setText("9999999992");
                    loginPassword.setText("1234");
                    dialog.dismiss();
                }
                if (selectedUserType.equalsIgnoreCase("Distributor")) {
                    loginEmail.setText("9999999993");
                    loginPassword.setText("1234");
                    dialog.dismiss();
                }
                if (selectedUserType.equalsIgnoreCase("Dealer/Retailer")) {
                    loginEmail.setText("9999999994");
                    loginPassword.setText("1234");
                    dialog.dismiss();
                }
                if (selectedUserType.equalsIgnoreCase("User")) {
                    loginEmail.setText("9999999995");
                    loginPassword.setText("1234");
                    dialog.dismiss();
                }
                if (selectedUserType.equalsIgnoreCase("FOS")) {
                    loginEmail.setText("9999999996");
                    loginPassword.setText("1234");
                    dialog.dismiss();
                }

            }
        });

    }

    private class GetLoginDetails extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the wait dialog is visible for the
            // whole request.
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            try {
                URL url = new URL(login_url);
                // The PIN is masked before logging
                Log.e("login_url : ", login_url.replace("&PinNo=" + Uri.encode(pass), "&PinNo=****"));
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                // HttpURLConnection throws IOException here for error HTTP statuses, so those
                // replies reach the catch block and return null.
                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();

                if (inputStream == null) {
                    return null;
                }

                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                // readLine drops line endings, and each line is re-joined with "\n", so a one-line
                // body "x" becomes "x\n".
                while ((line = reader.readLine()) != null) {
                    buffer.append(line).append("\n");
                }

                // The buffer is empty only when the server sent no lines at all; that case is
                // reported like a network failure.
                if (buffer.length() == 0) {
                    return null;
                }

                return buffer.toString();

            } catch (IOException e) {
                Log.e(TAG, "Login :  " + e);
                return null;
            } finally {
                // The finally block runs on every return path, including the early null returns.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException e) {
                        Log.e(TAG, "Error closing stream " + e);
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e(TAG, "response : " + result);

            // A null result covers IO errors, error statuses and empty bodies; the dialog is
            // dismissed here because the other branch dismisses only after parsing.
            if (result == null) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
            } else {
                status = "";
                try {
                    JSONObject json = new JSONObject(result);
                    // getString throws when Status or Message is absent; if only Data is absent,
                    // status is already set, so a "True" reply still logs in with the user fields
                    // unchanged.
                    status = json.getString("Status");
                    String msg = json.getString("Message");
                    Log.e(TAG, "status : " + status);
                    Log.e(TAG, "message : " + msg);

                    JSONArray ja = json.getJSONArray("Data");
                    // Each entry overwrites the three fields, so the last entry wins; an empty
                    // array leaves any earlier values in place.
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jb = ja.getJSONObject(i);
                        usertype = jb.optString("Type");
                        UserName = jb.optString("UserName");
                        Balance = jb.optString("Balance");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                progressDialog.dismiss();

                // The comparison is exact and case-sensitive: "true" or "TRUE" is reported as a
                // wrong mobile number or password.
                if ("True".equals(status)) {

                    Toast.makeText(getActivity(), "Welcome To Example Topup", Toast.LENGTH_LONG).show();
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString(AppUtils.RECHARGE_REQUEST_MOBILENO, mobileNo);
                    editor.putString(AppUtils.RECHARGE_REQUEST_PIN, pass);

                    Log.e(TAG, "usertype : " + usertype);
                    Log.e(TAG, "UserName : " + UserName);
                    Log.e(TAG, "Balance : " + Balance);

                    editor.putString(AppUtils.UN_PREFERENCE, UserName);
                    editor.putString(AppUtils.UN_AMOUNT, Balance);
                    editor.putString(AppUtils.UT_PREFERENCE, usertype);
                    // commit writes synchronously, so the activity started below already sees
                    // these values.
                    editor.commit();

                    TelephonyManager telephonyManager = ((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE));
                    String imeiNum = "";
                    try {
                        // getDeviceId throws SecurityException without phone-state access; imeiNum
                        // then stays "" and is sent empty.
                        imeiNum = telephonyManager.getDeviceId();
                    } catch (SecurityException e) {
                        // Android 10 and later, or no phone-state permission: no device id to send
                    }

                    // Mobile and PIN are percent-encoded here, while imeiNum and fcmToken are
                    // appended as they are.
                    sendtoken_url = "https://topup-api.example/ReCharge/AndroidApi.asmx//FCMRegistration?MobileNo=" + Uri.encode(mobileNo) + "&PinNo=" + Uri.encode(pass) + "&ImeiNumber=" + imeiNum + "&FCMKey=" + fcmToken;

                    // THREAD_POOL_EXECUTOR runs this request alongside other tasks instead of
                    // queuing it on the default serial executor; its result is only logged, so
                    // navigation does not wait for it.
                    new sendTokenDetails().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    // The drawer activity starts right after the token request is launched; this
                    // fragment's activity is not finished here.
                    Intent i = new Intent(getActivity(), NavigationDrawerActivity.class);
                    i.putExtra("usertype", usertype);
                    startActivity(i);

                } else {
                    Toast.makeText(getActivity(), "Sorry!! Incorrect Mobile Number or Password.", Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    /**
     * Repeats GetLoginDetails' request-and-read steps against sendtoken_url, with the same null
     * results for IO errors, error statuses and empty bodies; onPostExecute only logs the reply.
     */
    private class sendTokenDetails extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            try {
                URL url = new URL(sendtoken_url);
                // The PIN is masked before logging
                Log.e("sendtoken_url : ", sendtoken_url.replace("&PinNo=" + Uri.encode(pass), "&PinNo=****"));
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();

                if (inputStream == null) {
                    return null;
                }

                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line).append("\n");
                }

                if (buffer.length() == 0) {
                    return null;
                }

                return buffer.toString();

            } catch (IOException e) {
                Log.e(TAG, "Credit List Error :  " + e);
                return null;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException e) {
                        // Closing errors here go through the project's own utils Log class rather
                        // than android.util.Log.
                        com.mobile.bonrix.kracrechargenew.utils.Log.e(TAG, "Error closing stream " + e);
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e(TAG, "response : " + result);
        }
    }

    /**
     * Also stores usertype under "ut"; since this runs before the login request, it holds the type
     * from an earlier login in this fragment, or null on the first one.
     */
    private void saveLoginDetails() {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean("rememberMe", true);
        editor.putString("mobile", mobileNo);
        editor.putString("pasw", pass);
        editor.putString("ut", usertype);
        System.out.println("in save login: " + mobileNo);
        editor.commit();
    }

    private void removeLoginDetails() {
        SharedPreferences.Editor editor = mPrefs.edit();
        // Clears the stored mobile number and PIN but leaves the "ut" entry in place.
        editor.putBoolean("rememberMe", false);
        editor.remove("mobile");
        editor.remove("pasw");
        editor.commit();
    }

    @Override
    public void setToolbarForFragment() {
        // Hides the shared app bar while the login form is shown; the cast assumes the host is a
        // BaseActivity.
        BaseActivity baseActivity = (BaseActivity) getActivity();
        baseActivity.getAppbarLayout().setVisibility(View.GONE);

    }
}
