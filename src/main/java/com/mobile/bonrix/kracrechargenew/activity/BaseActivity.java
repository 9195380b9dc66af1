/*
 * Common base activity that lets fragments reach the app bar and can swap the forget-PIN screen
 * into R.id.container.
 */
package com.mobile.bonrix.kracrechargenew.activity;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.appbar.AppBarLayout;
import com.mobile.bonrix.kracrechargenew.R;
import com.mobile.bonrix.kracrechargenew.fragments.ForgetPinFragment;

public class BaseActivity extends AppCompatActivity {

    public AppBarLayout getAppbarLayout() {
        return findViewById(R.id.appbar);
    }

    public void openForgetPage() {
        // The back stack entry lets Back return to whatever screen the container held before.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new ForgetPinFragment())
                .addToBackStack(null)
                .commit();
    }
}
