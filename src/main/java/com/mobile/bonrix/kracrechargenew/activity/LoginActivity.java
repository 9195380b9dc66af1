/*
 * Launch screen host that sets the main layout and toolbar, asks for the phone-state and contacts
 * permissions, and places LoginFragment in R.id.container on a first start.
 */
package com.mobile.bonrix.kracrechargenew.activity;

import android.Manifest;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.mobile.bonrix.kracrechargenew.R;
import com.mobile.bonrix.kracrechargenew.fragments.LoginFragment;

/**
 * The app's start: asks for the permissions that its jobs use and shows the login screen.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar));
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS}, 1);
        // This is null only on a fresh start; after recreation the fragment manager restores the
        // current fragment, and replacing it would discard that state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new LoginFragment()).commit();
        }
    }
}
