/*
 * Builds three screens directly with Robolectric.setupActivity, outside the login flow, to check
 * that each one inflates in its host. The screens are LoginActivity with its login fragment, the
 * home with the gas bill fragment swapped into its container, and the registration screen with its
 * submit button. The class doesn't extend RunsApp, so no stub server is started and none of these
 * screens gets a server reply.
 */
package com.mobile.bonrix.kracrechargenew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.mobile.bonrix.kracrechargenew.activity.LoginActivity;
import com.mobile.bonrix.kracrechargenew.activity.NavigationDrawerActivity;
import com.mobile.bonrix.kracrechargenew.fragments.LoginFragment;
import com.mobile.bonrix.kracrechargenew.fragments.UtilityGasBillFragment;
import com.mobile.bonrix.kracrechargenew.trmmoneytransfer.FragmentDMTRegistrationcby;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.AppRunner;
import org.robolectric.Robolectric;

@RunWith(AppRunner.class)
public class ScreensTest {

    @Test
    public void eachScreenOpensInItsHost() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        Fragment shown = login.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals(LoginFragment.class, shown.getClass());

        NavigationDrawerActivity home = Robolectric.setupActivity(NavigationDrawerActivity.class);
        // commitNow runs the replace at once, so the operator spinner can be found on the next
        // line; it is expected to open with "IndraprastGas" selected.
        home.getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, UtilityGasBillFragment.newInstance("Gas Bill")).commitNow();
        Spinner operator = home.findViewById(R.id.elespinoperator);
        assertEquals("IndraprastGas", operator.getSelectedItem().toString());

        FragmentDMTRegistrationcby registration = Robolectric.setupActivity(FragmentDMTRegistrationcby.class);
        assertNotNull(registration.findViewById(R.id.dmtbtnsubmitreg));
    }
}
