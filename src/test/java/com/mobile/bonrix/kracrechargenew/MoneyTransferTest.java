/*
 * Covers money transfer from validating a remitter's mobile up to that remitter's beneficiary
 * list. validate logs in with a seeded account, opens the drawer item and submits the number; each
 * later screen is reached with next on the activity before it. A remitter the server already knows
 * as verified goes straight to its list, while a new one goes to registration. Submitting
 * registration opens an OTP dialog, and the OTP typed into it is read from the server's remitter
 * record. The tests check the server side (verified, requests, plain) as well as the screens.
 */
package com.mobile.bonrix.kracrechargenew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.mobile.bonrix.kracrechargenew.trmmoneytransfer.FragmentDMTBenifiListcby;
import com.mobile.bonrix.kracrechargenew.trmmoneytransfer.FragmentDMTRegistrationcby;
import com.mobile.bonrix.kracrechargenew.trmmoneytransfer.ValidateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.AppRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppRunner.class)
public class MoneyTransferTest extends RunsApp {

    /** Logs in, opens money transfer from the home's drawer and validates the remitter's mobile. */
    private static Activity validate(String remitter) throws Exception {
        // Each call logs in anew, so every test starts from its own home; this helper doesn't wait
        // for the validate reply, so callers follow it with next or waitForToast.
        Activity home = login("9876500001", "4321");
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_money_transfer, 0);
        Activity validate = next(home);
        type(validate, R.id.validate_mobile, remitter);
        click(validate, R.id.validate_submit);
        return validate;
    }

    /** Submits the registration form and returns the OTP dialog that it opens. */
    private static Dialog register(Activity registration, String first, String last) {
        type(registration, R.id.dmtedtfirstname, first);
        type(registration, R.id.dmtedtlastname, last);
        // Clearing earlier dialogs makes the wait below pass only on a dialog opened by this
        // submit that holds the OTP field.
        ShadowDialog.reset();
        click(registration, R.id.dmtbtnsubmitreg);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.edtotp) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Resetting after reading means the next call cannot return the same toast again, so each call
     * must be matched to exactly one expected toast.
     */
    private static String waitForToast() {
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        String toast = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return toast;
    }

    @Test
    public void verifiedRemitterGoesStraightToItsBeneficiaries() throws Exception {
        Activity validate = validate("9812345678");
        // The validated number is stored in default shared preferences under "valimob" before the
        // list opens.
        assertEquals("9812345678", PreferenceManager.getDefaultSharedPreferences(validate).getString("valimob", ""));
        Activity list = next(validate);
        assertTrue(list instanceof FragmentDMTBenifiListcby);
        waitFor(() -> text(list, R.id.beneficiary_title).equals("Beneficiaries of 9812345678"));
        ListView beneficiaries = list.findViewById(R.id.beneficiary_list);
        // The seeded remitter has two beneficiaries; each row is name, bank and account number on
        // separate lines.
        assertEquals(2, beneficiaries.getAdapter().getCount());
        assertEquals("Vikram Verma\nState Bank of India\n30012345678", beneficiaries.getAdapter().getItem(0));
        assertFalse(server.plain.contains("validatecustomer") || server.plain.contains("beneficiarylist"));
    }

    @Test
    public void newRemitterRegistersWithOtpAndLandsOnAnEmptyList() throws Exception {
        Activity registration = next(validate("9800011122"));
        assertTrue(registration instanceof FragmentDMTRegistrationcby);
        assertEquals("9800011122", text(registration, R.id.dmtedtmobileno));
        Dialog otp = register(registration, "Neha", "Gupta");
        assertEquals("OTP has been sent to 9800011122.", waitForToast());
        // The resend button stays hidden right after the first OTP is sent.
        assertEquals(View.GONE, otp.findViewById(R.id.btnotpsendresend).getVisibility());
        ((TextView) otp.findViewById(R.id.edtotp)).setText(server.remitters.get("9800011122").pendingOtp);
        tap(otp.findViewById(R.id.btnotpsend));
        Activity list = next(registration);
        assertTrue(list instanceof FragmentDMTBenifiListcby);
        waitFor(() -> text(list, R.id.beneficiary_title).equals("No beneficiaries for 9800011122 yet."));
        assertTrue(server.remitters.get("9800011122").verified);
    }

    @Test
    public void verificationSendsTheNumberThatWasRegistered() throws Exception {
        Activity registration = next(validate("9800022233"));
        // The mobile is changed after validation, so both the OTP and the verification must use
        // the edited number 9800033344, not 9800022233.
        type(registration, R.id.dmtedtmobileno, "9800033344");
        Dialog otp = register(registration, "Arun", "Das");
        ((TextView) otp.findViewById(R.id.edtotp)).setText(server.remitters.get("9800033344").pendingOtp);
        tap(otp.findViewById(R.id.btnotpsend));
        Activity list = next(registration);
        assertTrue(list instanceof FragmentDMTBenifiListcby);
        assertTrue(server.remitters.get("9800033344").verified);
        waitFor(() -> text(list, R.id.beneficiary_title).equals("No beneficiaries for 9800033344 yet."));
    }

    @Test
    public void refusals() throws Exception {
        // "98123" has only five digits and is refused with a toast; the request count is taken
        // after that refusal.
        Activity validate = validate("98123");
        assertEquals("Invalid Mobile No.", waitForToast());
        int requests = server.requests;

        type(validate, R.id.validate_mobile, "9800044455");
        click(validate, R.id.validate_submit);
        Activity registration = next(validate);
        // Nine digits is refused again; the following checks show that a first name of only spaces
        // is refused like an empty one, and that an empty last name is refused.
        type(registration, R.id.dmtedtmobileno, "980004445");
        click(registration, R.id.dmtbtnsubmitreg);
        assertEquals("Invalid Mobile No.", waitForToast());
        type(registration, R.id.dmtedtmobileno, "9800044455");
        click(registration, R.id.dmtbtnsubmitreg);
        assertEquals("Invalid First Name.", waitForToast());
        type(registration, R.id.dmtedtfirstname, "  ");
        type(registration, R.id.dmtedtlastname, "Roy");
        click(registration, R.id.dmtbtnsubmitreg);
        assertEquals("Invalid First Name.", waitForToast());
        type(registration, R.id.dmtedtfirstname, "Sima");
        type(registration, R.id.dmtedtlastname, "");
        click(registration, R.id.dmtbtnsubmitreg);
        assertEquals("Invalid Last Name.", waitForToast());
        // Exactly one request since the snapshot, the validate of 9800044455, so every form
        // refusal above was decided on the device.
        assertEquals(requests + 1, server.requests);

        // Ten characters that are not all digits draw the generic refusal, not "Invalid Mobile
        // No.".
        type(registration, R.id.dmtedtmobileno, "98000abcde");
        type(registration, R.id.dmtedtlastname, "Roy");
        click(registration, R.id.dmtbtnsubmitreg);
        assertEquals("Something wrong. Please Try again with valid info.", waitForToast());

        type(registration, R.id.dmtedtmobileno, "9800044455");
        Dialog otp = register(registration, "Sima", "Roy");
        // Drops the OTP-sent toast so that the next waitForToast reads the reply to sending an
        // empty OTP.
        waitForToast();
        tap(otp.findViewById(R.id.btnotpsend));
        assertEquals("Incorrect OTP.", waitForToast());
        // With the server down, verification toasts an error and the dialog stays open; finally
        // restarts the server.
        server.stop();
        try {
            ((TextView) otp.findViewById(R.id.edtotp)).setText("000000");
            tap(otp.findViewById(R.id.btnotpsend));
            assertEquals("Error to get response.", waitForToast());
            assertTrue(otp.isShowing());
        } finally {
            startServer();
        }

        // Cancelling and registering again yields a new dialog, so the next OTP is read from the
        // server only after this second submit.
        tap(otp.findViewById(R.id.btnotpcancel));
        otp = register(registration, "Sima", "Roy");
        waitForToast();
        ((TextView) otp.findViewById(R.id.edtotp)).setText("1" + server.remitters.get("9800044455").pendingOtp);
        tap(otp.findViewById(R.id.btnotpsend));
        assertEquals("Invalid OTP.", waitForToast());
        Activity again = next(registration);
        assertTrue(again instanceof ValidateActivity);

        // A new remitter's registration form is given the already verified 9812345678, and
        // submitting goes straight to that number's beneficiaries with no OTP dialog.
        type(again, R.id.validate_mobile, "9800055566");
        click(again, R.id.validate_submit);
        Activity second = next(again);
        type(second, R.id.dmtedtmobileno, "9812345678");
        type(second, R.id.dmtedtfirstname, "Asha");
        type(second, R.id.dmtedtlastname, "Verma");
        click(second, R.id.dmtbtnsubmitreg);
        Activity list = next(second);
        assertTrue(list instanceof FragmentDMTBenifiListcby);
        waitFor(() -> text(list, R.id.beneficiary_title).equals("Beneficiaries of 9812345678"));
    }
}
