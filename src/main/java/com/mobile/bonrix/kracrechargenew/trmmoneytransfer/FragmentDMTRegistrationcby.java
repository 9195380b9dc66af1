/*
 * Registers a money-transfer remitter: the screen takes a 10-character mobile number and a first
 * and last name, stores the number in default shared preferences, and sends a registration GET
 * request built from a URL template. Each network call runs on a new worker thread and then posts
 * a message to a Handler created on the calling thread, which dismisses the progress dialog and
 * parses the reply. When the reply's Data.Status is true and its Message says an OTP was sent, an
 * OTP dialog collects the code and doRequestVerifyvali sends a verification request. A true status
 * without that message goes straight to the beneficiary list. The valdmob field carries the
 * registered number from the submit click into the verification URL, so registration must run
 * before verification.
 */
package com.mobile.bonrix.kracrechargenew.trmmoneytransfer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.mobile.bonrix.kracrechargenew.R;
import com.mobile.bonrix.kracrechargenew.activity.BaseActivity;
import com.mobile.bonrix.kracrechargenew.utils.AppUtils;
import com.mobile.bonrix.kracrechargenew.utils.AppUtilsCommon;
import com.mobile.bonrix.kracrechargenew.utils.CustomHttpClient;
import com.mobile.bonrix.kracrechargenew.utils.Log;
import com.mukesh.OtpView;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentDMTRegistrationcby extends BaseActivity {

    ImageView ivicon;
    /**
     * Holds the number entered in the field. The submit click overwrites it once the length check
     * passes, and the OTP verification URL reads it later, so it must stay set between the two
     * requests.
     */
    String valdmob;
    private EditText dmtedtmobileno, dmtedtfirstname, dmtedtlastname;
    String TAG = "DisputeActivity";
    /**
     * Static, so every instance shares it. onCreate sets it to the activity being created, and the
     * toasts and handlers below use it as their context.
     */
    private static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dmrregistration);
        context = this;

        // Replaces this thread's StrictMode policy with one that permits every operation, so no
        // StrictMode penalty fires for disk or network work done on the main thread. This runs
        // only on API levels above GINGERBREAD.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        dmtedtmobileno = findViewById(R.id.dmtedtmobileno);
        dmtedtfirstname = findViewById(R.id.dmtedtfirstname);
        dmtedtlastname = findViewById(R.id.dmtedtlastname);
        Button dmtbtnsubmitreg = findViewById(R.id.dmtbtnsubmitreg);


        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The stored number is only a default for the field. Registering stores the number that was
        // registered, so the OTP verification, the beneficiary list and the next validation name it.
        valdmob = preferences.getString(AppUtils.VALIDATE_MOB_PREF, "");

        // With no stored number, the default "" leaves the mobile field empty. The name fields
        // always start blank.
        dmtedtmobileno.setText(valdmob);
        dmtedtfirstname.setText("");
        dmtedtlastname.setText("");

        AppUtils.hideKeyBoard(this);

        dmtbtnsubmitreg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String strremittmob = dmtedtmobileno.getText().toString().trim();
                // Only the trimmed length is checked, so any ten characters pass, such as
                // "98765abcde". "98765 43210" keeps its inner space, has length 11, and is
                // rejected.
                if (strremittmob.length() != 10) {
                    Toast.makeText(context, "Invalid Mobile No.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Set before the name checks, so a later failing name check still leaves valdmob
                // holding the new number, although preferences are not written yet.
                valdmob = strremittmob;

                String strfirstname = dmtedtfirstname.getText().toString().trim();
                if (strfirstname.length() <= 0) {
                    Toast.makeText(context, "Invalid First Name.", Toast.LENGTH_SHORT).show();
                    return;
                }

                String strlastname = dmtedtlastname.getText().toString().trim();
                if (strlastname.length() <= 0) {
                    Toast.makeText(context, "Invalid Last Name.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The angle-bracket placeholders are replaced one by one below. Each must appear
                // in the template exactly as written, or its replaceAll changes nothing.
                String req_kracreg =
                        "https://api.service.example/ReCharge/trmmoneytransfer.asmx/RemitterRegistration?MobileNo=<mobile_number>&PinNo=<pinno>&MobileNumber=<validation_mobileno>&FirstName=<fname>&LastName=<lname>";

                // replaceAll reads the search text as a regex and treats '$' and '\' in the
                // replacement as special characters. URLEncoder escapes both, so the encoded
                // fields go in literally, while the two AppUtils values are inserted without
                // encoding.
                req_kracreg = req_kracreg.replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);
                req_kracreg = req_kracreg.replaceAll("<validation_mobileno>", URLEncoder.encode(strremittmob));
                req_kracreg = req_kracreg.replaceAll("<pinno>", AppUtils.RECHARGE_REQUEST_PIN);
                req_kracreg = req_kracreg.replaceAll("<fname>", URLEncoder.encode(strfirstname));
                req_kracreg = req_kracreg.replaceAll("<lname>", URLEncoder.encode(strlastname));

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FragmentDMTRegistrationcby.this);
                // commit writes synchronously and runs before the request, so the number is stored
                // even when the request fails or the reply reports an error.
                prefs.edit().putString(AppUtils.VALIDATE_MOB_PREF, strremittmob).commit();

                try {
                    AppUtils.hideKeyBoard(FragmentDMTRegistrationcby.this);
                    // Returns as soon as the worker thread starts. The outcome arrives later in
                    // that thread's Handler, so nothing after this call can rely on the reply.
                    doRequest(req_kracreg);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Error in sending request.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void doRequest(String req) throws Exception {

        // The progress dialog is shown on the calling thread and dismissed only by the Handler
        // below, so it stays up until the reply message is handled.
        final Dialog progressDialog = AppUtilsCommon.showDialogProgressBarNew(FragmentDMTRegistrationcby.this);
        progressDialog.show();

        new Thread() {
            String res = "";

            @Override
            public void run() {

                try {
                    // Any exception, such as no connection, becomes an empty reply. JSONObject("")
                    // then throws in the Handler, valstatus stays "", and the "Something wrong"
                    // toast appears.
                    res = CustomHttpClient.executeHttpGet(req);
                } catch (Exception e1) {
                    res = "";
                    e1.printStackTrace();
                }

                System.out.println("res==" + res);
                Message msg2 = Message.obtain();
                msg2.what = 2;
                Bundle bundle = new Bundle();
                bundle.putString("text", "done");
                msg2.setData(bundle);
                // Sending the message hands res to the Handler's thread. res is written only
                // before this call, so the Handler reads the finished value.
                grpmessageHandler2.sendMessage(msg2);
            }

            // Field initializers run when the anonymous Thread is constructed in doRequest, on the
            // caller's thread. That binds this Handler to the caller's Looper, so handleMessage
            // runs there, where dialogs and toasts may be shown.
            private Handler grpmessageHandler2 = new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == 2) {
                        progressDialog.dismiss();
                        String status = "";
                        String valstatus = "";
                        try {
                            // Reads Status, then overwrites status with the trimmed Message, so
                            // status ends up holding the message text. A missing key throws at
                            // that line, which skips the later reads and leaves valstatus "".
                            // getString turns a JSON boolean true into "true".
                            JSONObject jObj = new JSONObject(res);
                            status = jObj.getString("Status");
                            status = jObj.getString("Message").trim();
                            valstatus = jObj.getJSONObject("Data").getString("Status");

                        } catch (JSONException e) {
                            Log.e(TAG, "JSONException JSONException " + e);
                            e.printStackTrace();
                        }

                        // equalsIgnoreCase accepts "True", "true" or "TRUE". Anything else,
                        // including "" after a parse error, ends in the generic error toast with
                        // the form still filled for another try.
                        if (valstatus.equalsIgnoreCase("True")) {

                            // The match is a case-sensitive substring test. "OTP has been sent to
                            // ..." opens the OTP dialog, while a true status with any other
                            // message text goes straight to the beneficiary list.
                            if (status.trim().contains("OTP has been sent")) {

                                Toast.makeText(context, status, Toast.LENGTH_LONG).show();


                                final Dialog otpDialog = new Dialog(FragmentDMTRegistrationcby.this);
                                otpDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                                otpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                                View promptView = inflater.inflate(R.layout.otp111, null);
                                otpDialog.setContentView(promptView);
                                // Not cancelable, so back presses and outside touches do not close
                                // it. Only the cancel button or a verification reply dismisses it.
                                otpDialog.setCancelable(false);
                                otpDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                                otpDialog.show();

                                final OtpView edtotpinsms = promptView.findViewById(R.id.edtotp);
                                final Button btnotpsendresend = promptView.findViewById(R.id.btnotpsendresend);
                                final Button btnotpsendvalidate = promptView.findViewById(R.id.btnotpsend);
                                final Button btnotpcancel = promptView.findViewById(R.id.btnotpcancel);

                                // The resend button is hidden, so the only way to get a new OTP is
                                // to submit the form again.
                                btnotpsendresend.setVisibility(View.GONE);
                                btnotpsendvalidate.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        String otp = edtotpinsms.getText().toString().trim();
                                        // Only emptiness is checked here; the OTP's length and
                                        // digits are left to the server.
                                        if (otp.length() <= 0) {
                                            Toast.makeText(FragmentDMTRegistrationcby.this, "Incorrect OTP." , Toast.LENGTH_LONG).show();
                                            return;
                                        }

                                        String req_kracreg_verify =
                                                "https://api.service.example/ReCharge/trmmoneytransfer.asmx/RemitterVerification?MobileNo=<mobile_number>&PinNo=<pinno>&MobileNumber=<validation_mobileno>&OTP=<otp>";

                                        req_kracreg_verify = req_kracreg_verify.replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);
                                        // Uses valdmob, the number captured on the last valid
                                        // submit, not the current field text. Editing the field
                                        // after the OTP arrives therefore does not change the
                                        // number being verified.
                                        req_kracreg_verify = req_kracreg_verify.replaceAll("<validation_mobileno>", valdmob);
                                        req_kracreg_verify = req_kracreg_verify.replaceAll("<pinno>", AppUtils.RECHARGE_REQUEST_PIN);
                                        req_kracreg_verify = req_kracreg_verify.replaceAll("<otp>", URLEncoder.encode(otp));

                                        try {
                                            AppUtils.hideKeyBoard(FragmentDMTRegistrationcby.this);
                                            // The OTP dialog is passed along so the reply handler
                                            // can close it once verification finishes.
                                            doRequestVerifyvali(req_kracreg_verify, otpDialog);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                                btnotpcancel.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Closes only the dialog. This screen stays open with its
                                        // fields filled, so the user can submit again to get a new
                                        // OTP.
                                        otpDialog.dismiss();

                                    }

                                });


                            } else {
                                // Calling finish before startActivity still lets the new screen
                                // start. It removes this screen from the back stack, so pressing
                                // back on the list does not return to the form.
                                finish();
                                Intent intent = new Intent(FragmentDMTRegistrationcby.this, FragmentDMTBenifiListcby.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                            }
                        } else {
                            Toast.makeText(context, "Something wrong. Please Try again with valid info." , Toast.LENGTH_LONG).show();
                        }
                    }
                }
            };
        }.start();
    }

    /**
     * Sends the OTP verification request, toasts the reply's Message, and closes this screen
     * either way. A true Data.Status opens the beneficiary list and any other status opens
     * ValidateActivity. An empty reply or a parse failure only shows a toast and leaves the OTP
     * dialog open for another try.
     */
    private void doRequestVerifyvali(final String req, final Dialog otpDialog) throws Exception {
        final Dialog progressDialog = AppUtilsCommon.showDialogProgressBarNew(FragmentDMTRegistrationcby.this);
        new Thread() {
            String res = "";

            @Override
            public void run() {

                try {
                    res = CustomHttpClient.executeHttpGet(req);
                } catch (Exception e1) {
                    res = "";
                    e1.printStackTrace();
                }

                System.out.println("res==" + res);
                Message msg2 = Message.obtain();
                msg2.what = 2;
                Bundle bundle = new Bundle();
                bundle.putString("text", "done");
                msg2.setData(bundle);
                grpmessageHandler2.sendMessage(msg2);
            }

            // As in doRequest, this Handler is built when the thread object is constructed on the
            // caller's thread, so the reply is handled on that thread.
            private Handler grpmessageHandler2 = new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == 2) {
                        progressDialog.dismiss();
                        if (res != null && res.length() > 0) {
                            // The response is a single object; wrap it so it parses as an array
                            res = "[" + res + "]";

                            try {

                                // A reply without "Message" or "Data" throws and shows the
                                // "Error!!!" toast.
                                JSONArray parentArray = new JSONArray(res);

                                // After wrapping, a one-object reply gives an array of length one,
                                // so the loop body runs once.
                                for (int i = 0; i < parentArray.length(); i++) {
                                    JSONObject parentObject = parentArray.getJSONObject(i);

                                    String livestatus = "";
                                    String status = "";

                                    status = parentObject.getString("Message").trim();
                                    livestatus = parentObject.getJSONObject("Data").getString("Status");

                                    Toast.makeText(FragmentDMTRegistrationcby.this, "" + status, Toast.LENGTH_LONG).show();

                                    // Both branches dismiss the OTP dialog and finish this screen;
                                    // only the next screen differs.
                                    if (livestatus.equalsIgnoreCase("True")) {
                                        otpDialog.dismiss();
                                        finish();
                                        Intent intent = new Intent(FragmentDMTRegistrationcby.this, FragmentDMTBenifiListcby.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                                    } else {
                                        otpDialog.dismiss();
                                        finish();
                                        Intent intent = new Intent(FragmentDMTRegistrationcby.this, ValidateActivity.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                                    }

                                }
                            } catch (Exception e) {
                                Toast.makeText(FragmentDMTRegistrationcby.this, "Error!!! " + e.getMessage(), Toast.LENGTH_LONG).show();
                            }

                        } else {
                            Toast.makeText(FragmentDMTRegistrationcby.this, "Error to get response.", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            };
        }.start();
    }

    /**
     * Same as doRequestVerifyvali, except a status other than true leaves the OTP dialog and this
     * screen open after the toast.
     */
    private void doRequestVerifyvalireg(final String req, final Dialog otpDialog) throws Exception {
        final Dialog progressDialog = AppUtilsCommon.showDialogProgressBarNew(FragmentDMTRegistrationcby.this);
        new Thread() {
            String res = "";

            @Override
            public void run() {

                try {
                    res = CustomHttpClient.executeHttpGet(req);
                } catch (Exception e1) {
                    res = "";
                    e1.printStackTrace();
                }

                System.out.println("res==" + res);
                Message msg2 = Message.obtain();
                msg2.what = 2;
                Bundle bundle = new Bundle();
                bundle.putString("text", "done");
                msg2.setData(bundle);
                grpmessageHandler2.sendMessage(msg2);
            }

            // Bound to the caller's Looper in the same way as the Handlers above, since it is
            // created while the thread object is constructed.
            private Handler grpmessageHandler2 = new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == 2) {
                        progressDialog.dismiss();
                        if (res != null && res.length() > 0) {
                            // The response is a single object; wrap it so it parses as an array
                            res = "[" + res + "]";

                            try {

                                JSONArray parentArray = new JSONArray(res);

                                for (int i = 0; i < parentArray.length(); i++) {
                                    JSONObject parentObject = parentArray.getJSONObject(i);

                                    String livestatus = "";
                                    String status = "";

                                    status = parentObject.getString("Message").trim();
                                    livestatus = parentObject.getJSONObject("Data").getString("Status");

                                    // Unlike doRequestVerifyvali, the toasts here use the static
                                    // context, which is the most recently created instance of this
                                    // activity.
                                    Toast.makeText(context, "" + status, Toast.LENGTH_LONG).show();

                                    if (livestatus.equalsIgnoreCase("True")) {
                                        otpDialog.dismiss();
                                        finish();
                                        Intent intent = new Intent(FragmentDMTRegistrationcby.this, FragmentDMTBenifiListcby.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                                    }

                                }
                            } catch (Exception e) {
                                Toast.makeText(context, "Error!!! " + e.getMessage(), Toast.LENGTH_LONG).show();
                            }

                        } else {
                            Toast.makeText(context, "Error to get response.", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            };
        }.start();
    }

    /**
     * Only defers to the default back handling.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }
}
