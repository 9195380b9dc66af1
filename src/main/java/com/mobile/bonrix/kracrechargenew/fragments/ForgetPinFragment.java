/*
 * Forget-PIN screen made of a mobile field, a submit button and a message line. onCreateView keeps
 * the field and the message line in fields. onClick checks the number and starts ForgetPinRequest,
 * which fetches the reply off the main thread and then writes its Message into the message line on
 * the main thread. setToolbarForFragment runs from BaseFragment on each resume and keeps the app
 * bar visible here.
 */
package com.mobile.bonrix.kracrechargenew.fragments;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.bonrix.kracrechargenew.R;
import com.mobile.bonrix.kracrechargenew.activity.BaseActivity;
import com.mobile.bonrix.kracrechargenew.utils.AppUtilsCommon;
import com.mobile.bonrix.kracrechargenew.webservices.Download;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server to send a user's PIN to that user's mobile, and shows the server's answer.
 */
public class ForgetPinFragment extends BaseFragment implements View.OnClickListener {

    private EditText forgetMobile;
    private TextView forgetMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forget, container, false);
        forgetMobile = view.findViewById(R.id.forget_mobile);
        forgetMessage = view.findViewById(R.id.forget_message);
        view.findViewById(R.id.forget_submit).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        String mobile = forgetMobile.getText().toString().trim();
        // The text is trimmed first, so a field of spaces only counts as blank and sends nothing.
        if (mobile.length() == 0) {
            Toast.makeText(getActivity(), "Mobile Number field is blank.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Uri.encode keeps the number a single query value; for example, "+91 98" becomes
        // "%2B91%2098".
        new ForgetPinRequest().execute("http://topup-api.example/ReCharge/AndroidApi.asmx/ForgotPin?MobileNo=" + Uri.encode(mobile));
    }

    private class ForgetPinRequest extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... url) {
            return Download.getText(url[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Download.getText returns "" when nothing comes back, and new JSONObject("")
                // throws JSONException. A non-JSON reply, or one without Message, throws as well,
                // so all of these end in the network-error toast.
                forgetMessage.setText(new JSONObject(result).getString("Message"));
            } catch (JSONException e) {
                Toast.makeText(getActivity(), AppUtilsCommon.nointerneterror, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The cast requires the host to be a BaseActivity.
     */
    @Override
    public void setToolbarForFragment() {
        ((BaseActivity) getActivity()).getAppbarLayout().setVisibility(View.VISIBLE);
    }
}
