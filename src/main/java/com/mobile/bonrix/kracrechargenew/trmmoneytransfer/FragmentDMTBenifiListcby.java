/*
 * Activity that lists the beneficiaries of the remitter number ValidateActivity saved under
 * AppUtils.VALIDATE_MOB_PREF. onCreate reads that number, fills the three placeholders of
 * AppUtils.BENLIST_DMT1, shows a progress dialog and starts BeneficiaryListRequest. The request
 * downloads the reply off the main thread. Back on the main thread, onPostExecute closes the
 * dialog and rebuilds the shared AppUtils.benificiaryListModels from the reply's Data array. It
 * then shows one three-line row per beneficiary under a title naming the remitter.
 */
package com.mobile.bonrix.kracrechargenew.trmmoneytransfer;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.bonrix.kracrechargenew.R;
import com.mobile.bonrix.kracrechargenew.activity.BaseActivity;
import com.mobile.bonrix.kracrechargenew.model.BenificiaryListModel;
import com.mobile.bonrix.kracrechargenew.utils.AppUtils;
import com.mobile.bonrix.kracrechargenew.utils.AppUtilsCommon;
import com.mobile.bonrix.kracrechargenew.webservices.Download;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the beneficiaries of the remitter stored under {@link AppUtils#VALIDATE_MOB_PREF}.
 */
public class FragmentDMTBenifiListcby extends BaseActivity {

    private String valdmob;
    /**
     * Created in onCreate and dismissed first thing in onPostExecute, whatever the reply.
     */
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_benificiary_list);
        // Empty string if ValidateActivity never stored a number.
        valdmob = PreferenceManager.getDefaultSharedPreferences(this).getString(AppUtils.VALIDATE_MOB_PREF, "");
        String url = AppUtils.BENLIST_DMT1.replace("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                .replace("<pinno>", AppUtils.RECHARGE_REQUEST_PIN).replace("<validation_mobileno>", valdmob);
        progressDialog = AppUtilsCommon.showDialogProgressBarNew(this);
        new BeneficiaryListRequest().execute(url);
    }

    private class BeneficiaryListRequest extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... url) {
            return Download.getText(url[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            // Emptied before parsing so entries from an earlier load are not shown again.
            AppUtils.benificiaryListModels.clear();
            try {
                // Expects Data to be an array of objects with BeneficiaryName, BankName and
                // AccountNumber. An empty or non-JSON reply, a missing Data array or a missing key
                // throws JSONException.
                JSONArray data = new JSONObject(result).getJSONArray("Data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jb = data.getJSONObject(i);
                    AppUtils.benificiaryListModels.add(new BenificiaryListModel(jb.getString("BeneficiaryName"),
                            jb.getString("BankName"), jb.getString("AccountNumber")));
                }
            } catch (JSONException e) {
                Toast.makeText(FragmentDMTBenifiListcby.this, AppUtilsCommon.nointerneterror, Toast.LENGTH_SHORT).show();
                // Returning here leaves the title and list as the layout defines them.
                return;
            }
            List<String> rows = new ArrayList<>();
            for (BenificiaryListModel model : AppUtils.benificiaryListModels) {
                // Each row puts name, bank and account number on three separate lines.
                rows.add(model.getBeneficiaryName() + "\n" + model.getBankName() + "\n" + model.getAccountNumber());
            }
            ((TextView) findViewById(R.id.beneficiary_title)).setText(rows.isEmpty()
                    ? "No beneficiaries for " + valdmob + " yet." : "Beneficiaries of " + valdmob);
            ((ListView) findViewById(R.id.beneficiary_list)).setAdapter(
                    new ArrayAdapter<>(FragmentDMTBenifiListcby.this, android.R.layout.simple_list_item_1, rows));
        }
    }
}
