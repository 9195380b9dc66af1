/*
 * Remitter check for money transfer. onClick accepts a ten-character number, saves it in default
 * shared preferences, fills the placeholders of AppUtils.Validate_cyber_DMT1 and starts
 * ValidateRequest behind a progress dialog. onPostExecute closes the dialog and opens the
 * beneficiary list when the reply's Data.Status equals "True" in any letter case. Any other status
 * opens the registration screen.
 */
package com.mobile.bonrix.kracrechargenew.trmmoneytransfer;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mobile.bonrix.kracrechargenew.R;
import com.mobile.bonrix.kracrechargenew.activity.BaseActivity;
import com.mobile.bonrix.kracrechargenew.utils.AppUtils;
import com.mobile.bonrix.kracrechargenew.utils.AppUtilsCommon;
import com.mobile.bonrix.kracrechargenew.webservices.Download;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks a remitter's mobile number: a verified remitter goes to the beneficiary list, any other
 * to the registration.
 */
public class ValidateActivity extends BaseActivity implements View.OnClickListener {

    private EditText validateMobile;
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validate);
        validateMobile = findViewById(R.id.validate_mobile);
        findViewById(R.id.validate_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        String mobile = validateMobile.getText().toString().trim();
        // The number must be ten characters after trimming: " 9876543210 " passes as 9876543210,
        // while "987654321" is refused.
        if (mobile.length() != 10) {
            Toast.makeText(this, "Invalid Mobile No.", Toast.LENGTH_SHORT).show();
            return;
        }
        // commit() writes synchronously before the request starts, so FragmentDMTBenifiListcby
        // finds this number in preferences when it opens.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString(AppUtils.VALIDATE_MOB_PREF, mobile).commit();
        String url = AppUtils.Validate_cyber_DMT1.replace("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                .replace("<pinno>", AppUtils.RECHARGE_REQUEST_PIN).replace("<validation_mobileno>", mobile);
        progressDialog = AppUtilsCommon.showDialogProgressBarNew(this);
        new ValidateRequest().execute(url);
    }

    private class ValidateRequest extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... url) {
            return Download.getText(url[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            // Download.getText gives "" when nothing came back; this case shows the network toast
            // and opens no screen.
            if (result.equals("")) {
                Toast.makeText(ValidateActivity.this, AppUtilsCommon.nointerneterror, Toast.LENGTH_SHORT).show();
                return;
            }
            String status = "";
            try {
                // If parsing fails, status stays "" and the flow goes to registration below.
                status = new JSONObject(result).getJSONObject("Data").getString("Status");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // For example, Status "TRUE" or "true" opens the list, while "False", any other value
            // or a parse failure opens FragmentDMTRegistrationcby.
            Class<?> next = status.equalsIgnoreCase("True") ? FragmentDMTBenifiListcby.class : FragmentDMTRegistrationcby.class;
            startActivity(new Intent(ValidateActivity.this, next));
            // Called right after startActivity so the slide animation applies to this transition.
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        }
    }
}
