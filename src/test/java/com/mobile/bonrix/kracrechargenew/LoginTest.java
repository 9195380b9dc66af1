/*
 * Drives the login screen end to end against the stub server that RunsApp starts for each test
 * class. Each test launches the launcher activity, types a mobile and PIN, taps login and follows
 * the activity the screen starts. The checks read what the user sees (toolbar, toasts, dialogs,
 * the fragment in R.id.container) and the server's own records (users, requests, plain). Server
 * replies arrive asynchronously, so results are awaited with waitFor, which idles the main looper
 * and polls up to 400 times, 25 ms apart. refusals stops the server and restarts it in finally, so
 * later tests in the class still have one.
 */
package com.mobile.bonrix.kracrechargenew;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.mobile.bonrix.kracrechargenew.activity.NavigationDrawerActivity;
import com.mobile.bonrix.kracrechargenew.fragments.ForgetPinFragment;
import com.mobile.bonrix.kracrechargenew.fragments.UtilityFragment;
import com.mobile.bonrix.kracrechargenew.trmmoneytransfer.ValidateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.AppRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppRunner.class)
public class LoginTest extends RunsApp {

    @Test
    public void startShowsLoginWithoutAppBarAndAsksForPermissions() throws Exception {
        // launch has already taken the permission request off the shadow's started-activity queue,
        // but getLastRequestedPermission still reports it; the login screen keeps the app bar
        // GONE.
        Activity start = launch();
        assertEquals(View.GONE, start.findViewById(R.id.appbar).getVisibility());
        // assertArrayEquals compares position by position, so phone state must be requested before
        // contacts.
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS},
                shadowOf(start).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void loginOpensHomeAndRegistersPushToken() throws Exception {
        // The toast, the toolbar title and the balance subtitle all come from the server's reply
        // for this seeded account.
        NavigationDrawerActivity home = login("9876500001", "4321");
        assertEquals("Welcome To Example Topup", ShadowToast.getTextOfLatestToast());
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        assertEquals("Ravi Traders", toolbar.getTitle());
        assertEquals("Dealer/Retailer  Balance : 1500.00", toolbar.getSubtitle());
        // FirebaseInstanceId keeps its token in the application's "firebase_iid" preferences once
        // made, so this call returns the same token the app obtained during login.
        String token = FirebaseInstanceId.getInstance().getToken();
        // The push registration runs after the home opens, so the test polls until the server's
        // user record holds the token.
        waitFor(() -> token.equals(server.users.get("9876500001").pushToken));
        assertFalse(server.plain.contains("authentication") || server.plain.contains("fcmregistration"));
    }

    @Test
    public void loginWithoutPhoneStatePermissionStillOpensHome() throws Exception {
        // With READ_PHONE_STATE denied on the telephony shadow, login must still open the home,
        // and the server records an empty device id.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setReadPhoneStatePermission(false);
        Toolbar toolbar = login("9999999995", "1234").findViewById(R.id.toolbar);
        assertEquals("Demo User", toolbar.getTitle());
        waitFor(() -> "".equals(server.users.get("9999999995").deviceId));
    }

    @Test
    public void homeOpensUtilityBillsAndMoneyTransfer() throws Exception {
        NavigationDrawerActivity home = login("9999999995", "1234");
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof UtilityFragment);
        NavigationView drawer = home.findViewById(R.id.nav_view);
        // performIdentifierAction fires the drawer item as a tap would; the started
        // ValidateActivity is only queued on the shadow, not built.
        drawer.getMenu().performIdentifierAction(R.id.nav_money_transfer, 0);
        assertEquals(ValidateActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rememberMeFillsTheNextStart() throws Exception {
        // launch builds a fresh activity each time, so prefilled fields on the next start can only
        // come from what remember-me stored.
        Activity start = launch();
        ((CheckBox) start.findViewById(R.id.checkbox_remember)).setChecked(true);
        type(start, R.id.login_Email, "9999999991");
        type(start, R.id.login_Password, "1234");
        click(start, R.id.Login_btn);
        // next waits until the home is started, so the login has finished before the second
        // launch.
        next(start);

        Activity again = launch();
        assertEquals("9999999991", text(again, R.id.login_Email));
        assertEquals("1234", text(again, R.id.login_Password));
        assertTrue(((CheckBox) again.findViewById(R.id.checkbox_remember)).isChecked());

        ((CheckBox) again.findViewById(R.id.checkbox_remember)).setChecked(false);
        // This second login reuses the prefilled fields with remember unchecked, which must clear
        // what was stored: the third start shows an empty mobile field and an unchecked box.
        click(again, R.id.Login_btn);
        next(again);
        Activity third = launch();
        assertEquals("", text(third, R.id.login_Email));
        assertFalse(((CheckBox) third.findViewById(R.id.checkbox_remember)).isChecked());
    }

    @Test
    public void demoLoginFillsTheChosenTypeAndLogsIn() throws Exception {
        Activity start = launch();
        click(start, R.id.login_tv_demo);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RadioGroup types = dialog.findViewById(R.id.radioGroupserver);
        // The dialog opens with one type already checked; the loop then selects the Distributor
        // button by its label, not by id.
        assertTrue(types.getCheckedRadioButtonId() != View.NO_ID);
        for (int i = 0; i < types.getChildCount(); i++) {
            RadioButton type = (RadioButton) types.getChildAt(i);
            if (type.getText().toString().equals("Distributor")) {
                type.setChecked(true);
            }
        }
        tap(dialog.findViewById(R.id.btn_submit));
        // Choosing Distributor fills that demo account's mobile, and logging in with it shows the
        // distributor name in the toolbar.
        assertEquals("9999999993", text(start, R.id.login_Email));
        click(start, R.id.Login_btn);
        Toolbar toolbar = next(start).findViewById(R.id.toolbar);
        assertEquals("Demo Distributor", toolbar.getTitle());
    }

    @Test
    public void forgotPinAsksServerToSendThePin() throws Exception {
        Activity start = launch();
        click(start, R.id.login_forget);
        // The forget-PIN fragment replaces the login fragment in the container after the click, so
        // the test waits for its field before using it.
        waitFor(() -> start.findViewById(R.id.forget_mobile) != null);
        assertTrue(((androidx.fragment.app.FragmentActivity) start).getSupportFragmentManager()
                .findFragmentById(R.id.container) instanceof ForgetPinFragment);
        type(start, R.id.forget_mobile, "9999999992");
        click(start, R.id.forget_submit);
        // The message is written only after the server replies; the same screen is then reused for
        // an unregistered number.
        waitFor(() -> text(start, R.id.forget_message).equals("Your PIN has been sent to 9999999992."));

        type(start, R.id.forget_mobile, "9000000000");
        click(start, R.id.forget_submit);
        waitFor(() -> text(start, R.id.forget_message).equals("Mobile number is not registered."));
    }

    @Test
    public void refusals() throws Exception {
        Activity start = launch();
        // A snapshot of the server's request count; all three refusals below are caught on the
        // device, so the count is unchanged at the end.
        int requests = server.requests;
        click(start, R.id.Login_btn);
        assertEquals("Mobile Number field is blank.", ShadowToast.getTextOfLatestToast());
        type(start, R.id.login_Email, "9876500001");
        click(start, R.id.Login_btn);
        assertEquals("Password field is blank.", ShadowToast.getTextOfLatestToast());
        click(start, R.id.login_forget);
        waitFor(() -> start.findViewById(R.id.forget_submit) != null);
        click(start, R.id.forget_submit);
        assertEquals("Mobile Number field is blank.", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, server.requests);

        // A fresh launch is needed because the first screen's container now holds the forget-PIN
        // fragment.
        Activity again = launch();
        type(again, R.id.login_Email, "9876500001");
        type(again, R.id.login_Password, "1111");
        click(again, R.id.Login_btn);
        waitFor(() -> "Sorry!! Incorrect Mobile Number or Password.".equals(ShadowToast.getTextOfLatestToast()));

        // With the server down, login must toast a network error and start no activity; finally
        // restarts the server for the rest of the class, since @AfterClass stops it again.
        server.stop();
        try {
            type(again, R.id.login_Password, "4321");
            click(again, R.id.Login_btn);
            waitFor(() -> "Sorry!! Network Error Please Try Again.".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(null, shadowOf(again).getNextStartedActivity());
        } finally {
            startServer();
        }
    }
}
