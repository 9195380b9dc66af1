/*
 * Runs a gas bill payment screen that collects provider, account number, customer name, mobile
 * number and amount, and sends them as one space-separated request once the user confirms. Two
 * lookup buttons fill the form from remote services: one reads a Status/Message JSON reply and
 * takes the amount from the message, and the other reads a tel/operator/records reply, shows a
 * customer info dialog and fills the name and amount. The phone-book button opens a searchable
 * contact list that writes the last ten digits of the chosen number into the mobile field. The
 * three AsyncTasks share one progress dialog, shown in onPreExecute and dismissed in
 * onPostExecute. The URL fields are assigned in onClick before the task that reads them runs.
 * onCreateView must inflate the layout before initComponents and initOperatorSpinner, because both
 * look up widgets in that view.
 */
package com.mobile.bonrix.kracrechargenew.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mobile.bonrix.kracrechargenew.R;
import com.mobile.bonrix.kracrechargenew.Rechargexp;
import com.mobile.bonrix.kracrechargenew.adapter.CustomAdapter3;
import com.mobile.bonrix.kracrechargenew.adapter.TransactionAdapter;
import com.mobile.bonrix.kracrechargenew.model.CallLogBean;
import com.mobile.bonrix.kracrechargenew.model.ContactBean;
import com.mobile.bonrix.kracrechargenew.model.TranscationModel;
import com.mobile.bonrix.kracrechargenew.utils.AppUtils;
import com.mobile.bonrix.kracrechargenew.utils.DebugLog;
import com.mobile.bonrix.kracrechargenew.webservices.Download;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UtilityGasBillFragment extends Fragment implements View.OnClickListener {

    Dialog CallLogDialog;
    List<CallLogBean> listcalllog;
    CallLogBean callLogBean;
    CustomCallLogAdapter customCallLogAdapter;
    View view;
    private Spinner elespinoperator;
    private EditText eleedtusername;
    private EditText eleedtcustomernum;
    private EditText eleedtmobile;
    private EditText eleedtamount;
    Button elebtnreferesh1;
    Button elebtnreferesh;
    private TextView Billfetchmeg;
    FloatingActionButton fab_refresh;
    FloatingActionButton iv_up;
    Spinner spinnerRechargeOperator;

    /**
     * Parallel arrays: the spinner shows eleProviders, and the selected position indexes
     * eleProviderscode, so both must keep the same length and order.
     */
    static final String[] eleProviders = new String[]{"IndraprastGas"};
    static final String[] eleProviderscode = new String[]{"IPGL"};
    private String TAG = "UtilitybillsFragment";
    Button btn_phonebook;
    Button btn_proceedRecharge;
    EditText et_cus_name, et_mobile, et_amount, et_cus_service_no, et_emailId;
    LinearLayout linear_mobile;
    /**************   Variables Declaration *************************/
    private String opp;
    private int optselection;
    private String amnt;
    private String username;
    private LinearLayout coordinatorLayout;
    private String mob, usermob;

    private ArrayList<TranscationModel> transctionListArrayList;
    private TranscationModel transcationModel;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * cybrbillfetchurl is read from this field by GetCYBRBillFetch.doInBackground, so onClick must
     * assign it before execute() is called.
     */
    private String urloperator2billfetch, cybrbillfetchurl;
    /**
     * Shared by Downloader, GetCYBRBillFetch and DownloaderBillFetch; it is non-cancelable, so it
     * stays up until a task's onPostExecute dismisses it.
     */
    ProgressDialog progressDialog;
    /**
     * Assigned before the confirm dialog opens and read only when OK is pressed, so the URL sent
     * is the one from the latest Proceed click.
     */
    String Utility_Url;
    String transaction_list_url;
    String status;
    /**
     * listc and nameListc are rebuilt on every FetchFromContact call; nameListc holds the
     * "name\nnumber" rows the list shows, and each list is sorted on its own.
     */
    private List<ContactBean> listc = new ArrayList<ContactBean>();
    private List<String> nameListc = new ArrayList<String>();
    /**
     * Set by the contact list's item listener. FetchFromContact returns it before any row can be
     * tapped, so the caller gets the value from an earlier selection, or "" the first time.
     */
    private String cnumberc = "";
    String showconfirmstr;
    Rechargexp rechargexp;
    private ArrayAdapter<String> adapterc;
    private String fetchednumberc = "";
    TransactionAdapter transactionAdapter;


    /**
     * Stores the given text under the argument key "msg" and returns the new fragment.
     */
    public static UtilityGasBillFragment newInstance(String text) {

        UtilityGasBillFragment f = new UtilityGasBillFragment();
        Bundle b = new Bundle();
        b.putString("msg", text);

        f.setArguments(b);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_gas, container, false);

        ButterKnife.bind(this, view);
        // Built from the stored mobile number and PIN in AppUtils, with a page size of five
        // transactions.
        transaction_list_url = "http://billing.example/ReCharge/AndroidApi.asmx/LastTransaction?MobileNo=" + AppUtils.RECHARGE_REQUEST_MOBILENO + "&PinNo=" + AppUtils.RECHARGE_REQUEST_PIN + "&PageSize=5";
        Log.e(TAG, AppUtils.RECHARGE_REQUEST_MOBILENO);
        // The cast throws ClassCastException if the application object is not a Rechargexp.
        rechargexp = (Rechargexp) getActivity().getApplication();
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        // Non-cancelable, so the back key cannot hide it while a request is running.
        progressDialog.setCancelable(false);
        // The order matters: initComponents assigns elespinoperator, which initOperatorSpinner
        // then uses.
        initComponents();
        initOperatorSpinner();
        return view;
    }

    /**
     * Looks up the form widgets in the inflated view and registers this fragment as the click
     * listener of all four buttons, so onClick tells them apart by reference.
     */
    private void initComponents() {

        elespinoperator = view.findViewById(R.id.elespinoperator);
        eleedtusername = view.findViewById(R.id.eleedtusername);
        eleedtcustomernum = view.findViewById(R.id.eleedtcustomernum);
        eleedtmobile = view.findViewById(R.id.eleedtmobile);
        eleedtamount = view.findViewById(R.id.eleedtamount);
        btn_phonebook = view.findViewById(R.id.elebtnphbook);
        btn_proceedRecharge = view.findViewById(R.id.elebtnproceed);
        elebtnreferesh1 = view.findViewById(R.id.elebtnreferesh1);
        elebtnreferesh = view.findViewById(R.id.elebtnreferesh);

        btn_phonebook.setOnClickListener(this);
        btn_proceedRecharge.setOnClickListener(this);

        elebtnreferesh1.setOnClickListener(this);
        elebtnreferesh.setOnClickListener(this);

    }

    private void initOperatorSpinner() {
        // The adapter is backed by eleProviders, so spinner positions match that array's indices.
        CustomAdapter3 adapter = new CustomAdapter3(getActivity(), R.layout.spinner, eleProviders);

        elespinoperator.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {

        if (view == elebtnreferesh1) {
            String oper = elespinoperator.getSelectedItem().toString().trim();
            String number = eleedtcustomernum.getText().toString().trim();
            // Validation stops at the first empty field, with a toast for the provider and then
            // for the account number.
            if (oper.length() == 0) {
                Toast.makeText(getActivity(), "Select Service...!!", Toast.LENGTH_SHORT).show();
            } else {
                if (number.length() == 0) {
                    Toast.makeText(getActivity(), "Enter Valid Account Number...!!", Toast.LENGTH_SHORT).show();
                } else {

                    // The provider's display name and the account number go into the query as
                    // typed (trimmed), and the two option parameters are sent empty.
                    cybrbillfetchurl = "http://billing.example/Recharge/cbrmoneytransfer.asmx/BillFatch?ServiceType=GB&ServiceName="
                            + oper + "&AccountNumber=" + number + "&Option1=&Option2=";
                    Log.e(TAG, "cybrbillfetchurl  " + cybrbillfetchurl);
                    // The task takes no arguments and reads cybrbillfetchurl, which the line above
                    // has just set.
                    new GetCYBRBillFetch().execute();

                }
            }
        }
        if (view == elebtnreferesh) {
            String number = eleedtcustomernum.getText().toString().trim();
            if (number.length() > 0) {

                // Uses the spinner position, not the shown text, to pick the provider code from
                // eleProviderscode.
                String oper = eleProviderscode[elespinoperator.getSelectedItemPosition()];
                // <mobi> and <optr> are placeholders replaced below; %7C is the URL-encoded '|'
                // that separates the key=value pairs inside the nested Url parameter.
                urloperator2billfetch="http://plans.example/MPLAN/Services/API.asmx/GAS_INFO?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>";

                // replaceAll treats its arguments as a regex and a replacement pattern, so a '$'
                // or '\' in the account text would be read as a group reference or an escape. For
                // account 12345 the result contains tel=12345.
                urloperator2billfetch = urloperator2billfetch.replaceAll("<mobi>", number);
                urloperator2billfetch = urloperator2billfetch.replaceAll("<optr>", URLEncoder.encode(oper));
                Log.e(TAG, "urloperator2billfetch  " + urloperator2billfetch);
                // Unlike GetCYBRBillFetch, this task receives its URL as the execute() argument.
                new DownloaderBillFetch().execute(urloperator2billfetch);

            }
            else {Toast.makeText(getActivity(), "Invalid Account Number.", Toast.LENGTH_LONG).show();}
        }
        if (view == btn_phonebook) {

            // The selected contact's number is written into the mobile field, not the account
            // field.
            FetchFromContact(eleedtmobile);

        }
        if (view == btn_proceedRecharge) {

            // The provider and customer name are URL-encoded here. Encoding an empty string gives
            // an empty string, so the length checks below still detect empty input.
            String oper = URLEncoder.encode(elespinoperator.getSelectedItem().toString().trim());
            String username = URLEncoder.encode(eleedtusername.getText().toString());
            String accno = eleedtcustomernum.getText().toString();
            String number = eleedtmobile.getText().toString();
            String amount = eleedtamount.getText().toString();

            // Checks run in the order username, account, mobile, amount; the first empty one shows
            // a toast and nothing is sent.
            if (username.length() == 0) {
                Toast.makeText(getActivity(), "Invalid Username", Toast.LENGTH_SHORT).show();
            } else {
                if (accno.length() == 0) {
                    Toast.makeText(getActivity(), "Invalid Accountno", Toast.LENGTH_SHORT).show();
                } else {
                    if (number.length() == 0) {
                        Toast.makeText(getActivity(), "Invalid Mobile Number", Toast.LENGTH_SHORT).show();
                    } else {
                        if (amount.length() == 0) {
                            Toast.makeText(getActivity(), "Invalid Amount", Toast.LENGTH_SHORT).show();
                        } else {
                            // For account 1001, name AB and mobile 9876543210 this gives
                            // "1001-NA-NA-AB-9876543210", with NA filling the two unused slots.
                            String mmsg = accno + "-" + "NA" + "-" + "NA" + "-" + username + "-" + number;
                            Log.e(TAG, "mmsg  " + mmsg);
                            // Single spaces separate the fixed "BP" prefix, the provider, the
                            // joined fields, the amount and the PIN, for example "BP <provider>
                            // 1001-NA-NA-AB-9876543210 250 <pin>".
                            showconfirmstr = "BP" + " " + oper + " " + mmsg + " " + amount + " " + AppUtils.RECHARGE_REQUEST_PIN;
                            // The whole request string is URL-encoded once more and sent with the
                            // stored mobile number and an ANDROID source tag.
                            Utility_Url = "https://billing.example/ReCharge/APIs.aspx?Mob=" + AppUtils.RECHARGE_REQUEST_MOBILENO + "&message=" + URLEncoder.encode(showconfirmstr) + "&source=ANDROID";

                            // Nothing is sent until OK is pressed; OK starts Downloader with
                            // Utility_Url, and CANCEL only closes the dialog.
                            new AlertDialog.Builder(getActivity())
                                    .setTitle("Confirm Details")
                                    .setMessage(showconfirmstr)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {

                                            new Downloader().execute(Utility_Url);

                                        }
                                    })
                                    .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            dialog.dismiss();

                                        }
                                    })
                                    .create().show();
                        }
                    }
                }
            }

        }

    }

    /**
     * Shows a custom non-cancelable dialog with the request text, with the PIN replaced by stars.
     * OK hands the unmasked text to doRequest, and any exception from doRequest becomes a toast
     * before the dialog closes.
     */
    private void createConfirmDialog(final String comm) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow();
        // Android requires requestWindowFeature before setContentView; calling it later throws
        // AndroidRuntimeException.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialog);
        // Set after setContentView so the window is full width and only as tall as its content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        TextView txtTitle = dialog.findViewById(R.id.textViewtitle1);

        txtTitle.setText("Confirm Details");


        TextView txtMsg = dialog.findViewById(R.id.textViewmsg1);

        String pinstar = "";

        // Builds one star per PIN character, so a four-character PIN becomes "****".
        for (int i = 0; i < AppUtils.RECHARGE_REQUEST_PIN.length(); i++) {
            pinstar = pinstar + "*";
        }
        // Show the request with the PIN masked
        txtMsg.setText(comm.replace(" " + AppUtils.RECHARGE_REQUEST_PIN, " " + pinstar));

        // Not cancelable, so only the OK and CANCEL buttons close it.
        dialog.setCancelable(false);
        Button btn_ok = dialog.findViewById(R.id.BTN_OK1);
        btn_ok.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Errors from doRequest become a toast, and the dialog is dismissed whether the
                // call succeeds or fails.
                try {
                    doRequest(AppUtils.RECHARGE_REQUEST_MOBILENO, comm);

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Error in sending request.",
                            Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        });
        Button btn_cancel = dialog.findViewById(R.id.BTN_CANCEL1);
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows a progress dialog and creates a thread whose run body waits about 300 ms and then
     * builds a Message with what 2 and the text "done".
     */
    private void doRequest(String mobileNo, final String comm) throws Exception {

        ProgressDialog.show(getActivity(), "Sending Request!!!", "Please Wait...");

        new Thread() {
            @Override
            public void run() {

                int wait = 0;
                // Three sleeps of 100 ms bring wait to 300; an interrupt ends the loop early.
                while (wait < 300) {
                    try {
                        sleep(100);
                        wait += 100;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }

                // Message.obtain takes a message from the system pool instead of allocating a new
                // one.
                Message msg = Message.obtain();
                msg.what = 2;
                Bundle bun = new Bundle();
                bun.putString("text", "done");
                msg.setData(bun);
            }
        };
    }


    /**
     * Replaces whatever is in the given container with the new fragment and adds the change to the
     * back stack under fragment.toString(); the tag argument is only logged.
     */
    void replaceFragment(Fragment fragment, int container, String tag) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                .beginTransaction();
        // Custom animations apply only to operations added after this call, so it must come before
        // replace.
        transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
        transaction.replace(container, fragment);
        DebugLog.e("TAG::" + tag);
        transaction.addToBackStack(fragment.toString());
        // commit() is asynchronous; the swap happens on a later pass of the main thread.
        transaction.commit();
    }


    /**
     * Sends the confirmed request URL and shows the raw reply in an Info dialog; pressing OK swaps
     * this screen for UtilityFragment in R.id.container.
     */
    class Downloader extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... url) {
            // Only the first URL passed to execute() is fetched.
            return Download.getText(url[0]);
        }

        @Override
        protected void onPostExecute(final String result) {
            // The progress dialog is dismissed before the reply dialog so the two never overlap.
            progressDialog.dismiss();
            System.out.println("------>recharge" + result);

            new AlertDialog.Builder(getActivity())

                    .setTitle("Info")
                    .setMessage(result)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.dismiss();
                            replaceFragment(new UtilityFragment(), R.id.container, UtilityFragment.class.getName());

                        }
                    })
                    .create().show();

        }


    }
    /**
     * Performs a GET on cybrbillfetchurl and returns the body text, or null on an empty body or
     * I/O error; onPostExecute then reads Status and Message.
     */
    private class GetCYBRBillFetch extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            try {
                URL url = new URL(cybrbillfetchurl);
                com.mobile.bonrix.kracrechargenew.utils.Log.d("cybrbillfetchurl : ", cybrbillfetchurl);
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
                // Each line is appended with "\n", so the result keeps its line breaks and ends
                // with a newline; onPostExecute trims it before parsing.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line).append("\n");
                }
                // An empty body is reported as null, the same as a failed request.
                if (buffer.length() == 0) {
                    return null;
                }
                return buffer.toString();
            } catch (IOException e) {
                com.mobile.bonrix.kracrechargenew.utils.Log.e(TAG, "Credit List Error :  " + e);
                return null;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException e) {
                        com.mobile.bonrix.kracrechargenew.utils.Log.e(TAG, "Error closing stream " + e);
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            com.mobile.bonrix.kracrechargenew.utils.Log.e(TAG, "response : " + s);
            progressDialog.dismiss();
            String status = "", message = "";
            try {
                // A null reply becomes "", which throws JSONException; status stays "" and the
                // else branch shows the "Service not available" toast.
                JSONObject jj = new JSONObject(s == null ? "" : s.trim());
                status = jj.getString("Status");
                message = jj.getString("Message");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The comparison ignores case, so "true" and "TRUE" also count as success.
            if (status.equalsIgnoreCase("True")) {
                Toast.makeText(getActivity(), "Bill Amount Fetch Successfully...!", Toast.LENGTH_SHORT).show();
                eleedtamount.setVisibility(View.VISIBLE);
                // The bill amount is the first comma-separated field of the message
                String[] msg_ar = message.split(",");
                try {
                    // A message of "245.30,..." gives 245.30, which rounds up to 246.0 and is
                    // shown as "246.0" because String.valueOf formats a double. The field is made
                    // non-focusable only when parsing succeeds.
                    eleedtamount.setText( String.valueOf(Math.ceil(Double.parseDouble(msg_ar[0]))));
                    eleedtamount.setFocusable(false);
                } catch (NumberFormatException e) {
                    // If the first field is not a number (an empty message gives [""]), the raw
                    // text is shown and the field stays editable.
                    eleedtamount.setText(msg_ar[0]);
                }

            } else {
                Toast.makeText(getActivity(), "Service not available, please try again..!", Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Fetches customer info from the URL passed to execute(). It parses the
     * tel/operator/records/status reply, and for each record with status "1" opens a customer info
     * dialog and fills the name and amount fields.
     */
    class DownloaderBillFetch extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... url) {
            return Download.getText(url[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();

            // An empty reply skips parsing and goes straight to the "Customer Info Not Available"
            // toast.
            if (!result.equalsIgnoreCase("")) {
                try {
                    // Wrapping the reply in brackets lets a single JSON object parse as a
                    // one-element array. A reply that is already an array becomes nested,
                    // getJSONObject then throws, and the outer catch shows a toast.
                    String jk = "[" + result + "]";
                    JSONArray jarr = new JSONArray(jk);
                    for (int i = 0; i < jarr.length(); i++) {
                        JSONObject jobj = jarr.getJSONObject(i);

                        String tel = jobj.getString("tel").trim();
                        String operator = jobj.getString("operator").trim();
                        // getString turns a nested JSON value into its text form, which is then
                        // wrapped in brackets and parsed again as an array below.
                        String records = jobj.getString("records").trim();
                        String status = jobj.getString("status").trim();

                        // Only status "1" shows records; any other value shows a toast and the
                        // loop goes on to the next element.
                        if (status.equalsIgnoreCase("1")) {

                            String records_jsn = "[" + records + "]";
                            JSONArray j_record = new JSONArray(records_jsn);
                            for (int j = 0; j < j_record.length(); j++) {

                                JSONObject jobj_record = j_record.getJSONObject(j);

                                String BillAmount = jobj_record.getString("BillAmount").trim();
                                System.out.println("Balance1=="+ BillAmount);
                                String CustomerName = jobj_record.getString("CustomerName").trim();
                                String Duedate = jobj_record.getString("Duedate").trim();
                                String DueAmount = jobj_record.getString("DueAmt").trim();


                                // A new dialog opens for each record, so several records stack
                                // several dialogs, and the form fields end up with the last
                                // record's values.
                                final Dialog dialog = new Dialog(getActivity());
                                dialog.getWindow();
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.dthcustinfodialog);
                                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                                // Cancelable, so the back key or the close button can dismiss it.
                                dialog.setCancelable(true);

                                TextView txtTitle = dialog.findViewById(R.id.textcustinfottl);
                                TextView txtoperator = dialog.findViewById(R.id.textdthoperator);
                                TextView txtcustname = dialog.findViewById(R.id.textdthcustname);
                                TextView txtcustStatus = dialog.findViewById(R.id.textdthstatus);
                                TextView txtcustMonthlyrech = dialog.findViewById(R.id.textdthmonthrech);
                                TextView txtcustbalance = dialog.findViewById(R.id.textdthbalance);
                                TextView txtcustplan = dialog.findViewById(R.id.textdthplan);
                                TextView txtcustnextrech = dialog.findViewById(R.id.textdthnextrech);


                                // Any exception while filling the dialog shows a toast and
                                // returns, which ends onPostExecute and skips any remaining
                                // records.
                                try {

                                    Button btnclose = dialog.findViewById(R.id.textdthcustclose);

                                    txtTitle.setText("Electricity Customer Info");
                                    txtoperator.setText(tel + " - " + operator);
                                    txtcustname.setText("Name : " + CustomerName);
                                    txtcustStatus.setText("");
                                    txtcustMonthlyrech.setText("Bill Amount : " + BillAmount.replace("\\u00a0", "").trim());
                                    System.out.println("text=="+BillAmount.replace("\\u00a0", "").trim());
                                    txtcustbalance.setText("Bill Due Amount : " + DueAmount);
                                    txtcustplan.setText("Due Date : " + Duedate);
                                    txtcustnextrech.setText("");


                                    eleedtusername.setText("" + CustomerName.trim());
                                    // Strip spaces, separators and currency prefix before parsing the amount
                                    String amount = BillAmount.replace("\\u00a0", "").replace(" ", "").replace(",", "").replace("Rs.", "").trim().replaceAll("(^\\h*)|(\\h*$)", "");
                                    try {
                                        // Math.ceil and the int cast give a whole number, so
                                        // 1234.50 is shown as "1235" with no ".0", unlike
                                        // GetCYBRBillFetch.
                                        int roundedAmount = (int) Math.ceil(Double.parseDouble(amount));
                                        eleedtamount.setText("" + roundedAmount);
                                        eleedtamount.setVisibility(View.VISIBLE);
                                        eleedtamount.setFocusable(false);
                                    } catch (Exception e) {
                                        eleedtamount.setText(amount);
                                        eleedtamount.setVisibility(View.VISIBLE);

                                    }   System.out.println("amttext=="+amount);

                                    btnclose.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });


                                    dialog.show();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(getActivity(), "Customer Info Not Available", Toast.LENGTH_LONG).show();
                                    return;

                                }

                            }


                        } else {
                            Toast.makeText(getActivity(), "Customer Info Not Available", Toast.LENGTH_LONG).show();

                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Customer Info Not Available", Toast.LENGTH_LONG).show();

                }

            } else {
                Toast.makeText(getActivity(), "Customer Info Not Available", Toast.LENGTH_LONG).show();

            }

        }


    }

    /**
     * Shows CallLogBean entries as rows of number, type and date. Tapping a row writes the
     * number's last ten characters into et_mobile and dismisses CallLogDialog.
     */
    public class CustomCallLogAdapter extends BaseAdapter {
        Context context;
        private List<CallLogBean> calllist2;
        LayoutInflater inflater;
        TextView tv_number, tv_type, tv_date;
        LinearLayout linearLayout;

        public CustomCallLogAdapter(Context context, List<CallLogBean> users1) {

            this.context = context;
            calllist2 = users1;
        }

        @Override
        public int getCount() {
            return calllist2.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the CallLogBean at that position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View vConvertView, ViewGroup parent) {
            // A new row is inflated on every call and vConvertView is not reused.
            View vi = LayoutInflater.from(context).inflate(R.layout.calllogrow, parent, false);

            tv_number = vi.findViewById(R.id.textphone);
            tv_type = vi.findViewById(R.id.texttype);
            tv_date = vi.findViewById(R.id.textdate);
            linearLayout = vi.findViewById(R.id.LinearLayout01);
            Log.e("Adapter number", calllist2.get(position).getPhoneNo());


            tv_number.setText(calllist2.get(position).getPhoneNo());

            tv_type.setText(calllist2.get(position).getCalltype());
            tv_date.setText(calllist2.get(position).getDate());
            linearLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    String Phnno = calllist2.get(position).getPhoneNo();
                    // Keeps only the last ten characters, so "+911234567890" (13 characters)
                    // becomes "1234567890"; shorter numbers are left as they are.
                    if(Phnno.length()>10){ Phnno =  Phnno.substring(Phnno.length() - 10); }
                    et_mobile.setText(Phnno);
                    CallLogDialog.dismiss();
                }
            });
            return vi;
        }


    }


    /**
     * Opens a full-screen dialog that lists every phone row of the device contacts as
     * "name\nnumber", with a box that filters the list. A tap reduces the number to its last ten
     * digits and writes it into ed.
     */
    public String FetchFromContact(final EditText ed) {

        final Dialog dialog = new Dialog(getActivity());

        // The window must be configured before setContentView, and requestWindowFeature must come
        // before it too, or Android throws.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View subView = inflater.inflate(R.layout.contactsearch, null);
        dialog.setContentView(subView);

        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // The dialog appears first; the contact query below runs on the main thread, and adapterc
        // is set afterwards.
        dialog.show();

        ListView lv = subView.findViewById(R.id.ListView01);

        // Cleared so that opening the picker again does not duplicate entries.
        listc.clear();
        nameListc.clear();

        ContentResolver cr = getActivity().getContentResolver();
        // Reading ContactsContract needs the READ_CONTACTS permission, and a contact with several
        // numbers gives one row per number.
        Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        while (phones.moveToNext()) {
            String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            ContactBean cb = new ContactBean();
            cb.setName(name);
            cb.setPhoneNo(phoneNumber);
            listc.add(cb);
            nameListc.add(name + "\n" + phoneNumber);
        }
        phones.close();

        adapterc = new ArrayAdapter<String>(getActivity(), R.layout.contactrow, nameListc);
        lv.setAdapter(adapterc);
        // setTextFilterEnabled lets the list filter as the user types while the list has focus;
        // the EditText below drives the same adapter filter.
        lv.setTextFilterEnabled(true);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

                // Assumes each contactrow item is a TextView whose text is the "name\nnumber"
                // string built above.
                cnumberc = ((TextView) itemView).getText().toString();
                // Row text is "name\nnumber"; keep only the number part
                cnumberc = cnumberc.substring(cnumberc.indexOf("\n"));
                fetchednumberc = cnumberc;
                fetchednumberc = fetchednumberc.trim();
                fetchednumberc = removeNonDigits(fetchednumberc);


                dialog.dismiss();

                if (fetchednumberc.length() > 10) {
                    int len = fetchednumberc.length();
                    fetchednumberc = fetchednumberc.substring(len - 10);
                }
                ed.setText(fetchednumberc, TextView.BufferType.EDITABLE);
                // Reset after each use; cnumberc keeps the raw text and is what the next
                // FetchFromContact call returns.
                fetchednumberc = "";
            }
        });

        final EditText myFilter = subView.findViewById(R.id.EditText01);
        myFilter.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // ArrayAdapter's filter keeps rows whose text, or a word in it, starts with the
                // typed text, so typing a name prefix narrows the list.
                adapterc.getFilter().filter(s);
            }
        });

        if (listc != null && listc.size() != 0) {

            // listc and nameListc are sorted separately, each by its own text, and nameListc is
            // sorted in place.
            Collections.sort(listc, new Comparator<ContactBean>() {
                @Override
                public int compare(ContactBean p1, ContactBean p2) {
                    return p1.getName().compareTo(p2.getName());
                }
            });
            Collections.sort(nameListc);

        }

        // Returns the number from an earlier selection, because this call's selection happens
        // later in the item listener.
        return cnumberc;
    }

    /**
     * Drops every character that is not a digit, so "+91 (123)" becomes "91123" and input with no
     * digits becomes "".
     */
    public String removeNonDigits(String badStr) {
        String s;
        s = badStr.replaceAll("[^\\d]", "");
        return s;
    }

}
