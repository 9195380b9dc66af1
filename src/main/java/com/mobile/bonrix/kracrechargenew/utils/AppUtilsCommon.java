/*
 * Gathers UI and connectivity helpers: a connectivity check and keyboard hider matching those in
 * AppUtils, a blocking progress dialog the caller must dismiss, a short bottom banner, and a
 * shared network-error text.
 */
package com.mobile.bonrix.kracrechargenew.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import com.github.ybq.android.spinkit.style.DoubleBounce;
import com.mobile.bonrix.kracrechargenew.R;

import org.aviran.cookiebar2.CookieBar;

public class AppUtilsCommon {
    /**
     * Public and non-final, so any class can change the text every later reader sees.
     */
    public static String nointerneterror="Sorry!! Network Error Please Try Again.";
    public static boolean isNetworkAvailable(Context applicationContext) {

        ConnectivityManager connectivityManager =
                (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        return networkInfo != null && networkInfo.isConnected();

    }

    public static void hideKeyBoard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        View v = activity.getCurrentFocus();

        if (v == null)
            v = new View(activity);


        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static Dialog showDialogProgressBarNew(Context context) {
        Dialog dialog = new Dialog(context);
        // Window features must be requested before setContentView adds content, so this order is
        // required.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches leave it up, so the returned Dialog must be dismissed
        // by the caller.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialognew);

        ProgressBar progressBar = dialog.findViewById(R.id.spin_kit);
        // Replaces the bar's indeterminate animation with DoubleBounce; findViewById only finds
        // spin_kit because setContentView ran first.
        progressBar.setIndeterminateDrawable(new DoubleBounce());
        if (!dialog.isShowing())
            dialog.show();
        return dialog;
    }

    public static void showSnackbar(Context context, String msg, String title) {
        // The cast throws ClassCastException unless context is an Activity; the banner stays for
        // 2000 ms.
        CookieBar.build((Activity) context)
                .setTitle(title)
                .setMessage(msg)
                .setTitleColor(R.color.white)
                .setIcon(R.drawable.ic_white_information)
                .setIconAnimation(R.animator.iconspin)
                .setBackgroundColor(R.color.colorPrimary)
                .setCookiePosition(CookieBar.BOTTOM)     // Cookie will be displayed at the bottom
                .setDuration(2000)
                .show();
    }
}
