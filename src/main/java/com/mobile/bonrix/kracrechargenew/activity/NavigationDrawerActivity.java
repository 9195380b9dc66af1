/*
 * Home activity shown after login. onCreate fills the toolbar from default shared preferences and
 * the launching intent, hooks a drawer toggle to the toolbar and shows UtilityFragment on a fresh
 * start. Drawer picks go through onNavigationItemSelected: the money-transfer item starts
 * ValidateActivity, and every other item puts a new UtilityFragment into R.id.container.
 */
package com.mobile.bonrix.kracrechargenew.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.mobile.bonrix.kracrechargenew.R;
import com.mobile.bonrix.kracrechargenew.fragments.UtilityFragment;
import com.mobile.bonrix.kracrechargenew.trmmoneytransfer.ValidateActivity;
import com.mobile.bonrix.kracrechargenew.utils.AppUtils;

/**
 * The home that a login opens: the user's name, type and balance in the app bar, and a drawer
 * with the app's screens.
 */
public class NavigationDrawerActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Kept as a field so onNavigationItemSelected can close the drawer.
     */
    private DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_drawer);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(preferences.getString(AppUtils.UN_PREFERENCE, ""));
        // For example, extra usertype "Retailer" and stored amount "500" give "Retailer  Balance :
        // 500", with two spaces; a missing extra prints as "null", and a missing amount prints as
        // an empty string.
        toolbar.setSubtitle(getIntent().getStringExtra("usertype") + "  Balance : " + preferences.getString(AppUtils.UN_AMOUNT, ""));
        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle draws the drawer icon in the toolbar and follows the drawer's slide as a
        // listener; syncState matches the icon to the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);

        // Skipped after recreation because the fragment manager restores the shown fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new UtilityFragment()).commit();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        drawerLayout.closeDrawers();
        if (item.getItemId() == R.id.nav_money_transfer) {
            startActivity(new Intent(this, ValidateActivity.class));
        } else {
            // Not added to the back stack, so each pick replaces the current screen instead of
            // stacking it.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new UtilityFragment()).commit();
        }
        return true;
    }
}
