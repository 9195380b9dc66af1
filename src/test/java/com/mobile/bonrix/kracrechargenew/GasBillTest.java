/*
 * Robolectric tests of the gas bill flow, driven through the UI from login onward. Each test logs
 * in with RunsApp's helpers and taps the gas tile on the home's UtilityFragment. It then types
 * into and clicks the gas screen's fields, waiting for the dialogs and toasts that follow the
 * asynchronous requests. The private helpers wrap the recurring steps: opening the screen, reading
 * the fragment in R.id.container, waiting for a dialog or toast, and running the confirm-and-pay
 * exchange. Replies come from RunsApp's fake server, whose request count and records some tests
 * check.
 */
package com.mobile.bonrix.kracrechargenew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.mobile.bonrix.kracrechargenew.fragments.UtilityFragment;
import com.mobile.bonrix.kracrechargenew.fragments.UtilityGasBillFragment;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.AppRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(AppRunner.class)
public class GasBillTest extends RunsApp {

    /** Logs in and opens the gas bill screen from the home's utility bills. */
    private static Activity gasScreen(String mobile, String pin) throws Exception {
        // The gas screen opens inside the home activity, so later steps work on the home.
        Activity home = login(mobile, pin);
        click(home, R.id.utility_gas);
        return home;
    }

    private static Fragment shown(Activity home) {
        return ((androidx.fragment.app.FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static Dialog dialogWith(int id) {
        // Dialogs appear only after a request answers, so this waits until the latest dialog
        // contains the wanted view.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String toastAfter(Activity home, int button) {
        click(home, button);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        String toast = ShadowToast.getTextOfLatestToast();
        // Reset so the next call waits for a new toast instead of reading this one again.
        ShadowToast.reset();
        return toast;
    }

    /** Confirms the payment and returns the Info dialog that answers it. */
    private static String paymentReply(Activity home) {
        // Proceed opens a confirmation AlertDialog, and its positive button sends the payment. The
        // answer is a different AlertDialog, whose message text is returned.
        click(home, R.id.elebtnproceed);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        tap(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
        // Compared with confirm so that the confirmation dialog itself never satisfies the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void homeOpensGasScreenOnTheBackStack() throws Exception {
        Activity home = gasScreen("9876500001", "4321");
        assertTrue(shown(home) instanceof UtilityGasBillFragment);
        // One entry, because UtilityFragment added the gas screen to the back stack.
        assertEquals(1, ((androidx.fragment.app.FragmentActivity) home).getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void fetchBillFillsTheAmount() throws Exception {
        Activity home = gasScreen("9876500001", "4321");
        type(home, R.id.eleedtcustomernum, "1000067890");
        click(home, R.id.elebtnreferesh1);
        // The fetched amount shows here as "2310.0", while the customer-info path below writes
        // "2310".
        waitFor(() -> text(home, R.id.eleedtamount).equals("2310.0"));
    }

    @Test
    public void fetchBillWhoseFirstFieldIsTextShowsTheText() throws Exception {
        Activity home = gasScreen("9876500001", "4321");
        // Stops the shared server and serves a fixed reply on port 80 in its place.
        server.stop();
        HttpServer billing = HttpServer.create(new InetSocketAddress(80), 0);
        // This reply's Message is text, not a number, so the amount field gets only the part
        // before the comma.
        byte[] reply = "{\"Status\":\"True\",\"Message\":\"No bill due,Sunita Sharma\"}".getBytes(StandardCharsets.UTF_8);
        billing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        billing.start();
        try {
            type(home, R.id.eleedtcustomernum, "1000067890");
            click(home, R.id.elebtnreferesh1);
            waitFor(() -> text(home, R.id.eleedtamount).equals("No bill due"));
        } finally {
            billing.stop(0);
            // Restarting in finally keeps the shared server up for the tests that follow, even
            // after a failure.
            startServer();
        }
    }

    @Test
    public void customerInfoShowsTheBillAndFillsNameAndAmount() throws Exception {
        Activity home = gasScreen("9876500001", "4321");
        type(home, R.id.eleedtcustomernum, "1000067890");
        click(home, R.id.elebtnreferesh);
        Dialog info = dialogWith(R.id.textdthcustname);
        // Dialog amounts keep two decimals, while the amount field gets "2310"; the name field is
        // filled from the same reply.
        assertEquals("Name : Sunita Sharma", ((TextView) info.findViewById(R.id.textdthcustname)).getText().toString());
        assertEquals("Bill Amount : 2310.00", ((TextView) info.findViewById(R.id.textdthmonthrech)).getText().toString());
        assertEquals("Bill Due Amount : 2310.00", ((TextView) info.findViewById(R.id.textdthbalance)).getText().toString());
        assertEquals("Due Date : 2027-01-05", ((TextView) info.findViewById(R.id.textdthplan)).getText().toString());
        assertEquals("Sunita Sharma", text(home, R.id.eleedtusername));
        assertEquals("2310", text(home, R.id.eleedtamount));
    }

    @Test
    public void phonebookFiltersAndPutsTheLastTenDigitsInTheMobileField() throws Exception {
        // Registered before login so the phonebook dialog reads the three fixed contacts.
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        Activity home = gasScreen("9876500001", "4321");
        click(home, R.id.elebtnphbook);
        Dialog contacts = dialogWith(R.id.ListView01);
        ListView list = contacts.findViewById(R.id.ListView01);
        assertEquals(3, list.getAdapter().getCount());
        ((TextView) contacts.findViewById(R.id.EditText01)).setText("Rita");
        // The filter text leaves one of the three contacts; the count is awaited rather than read
        // at once.
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The chosen "+91 98111 22233" becomes its last ten digits, 9811122233.
        assertEquals("9811122233", text(home, R.id.eleedtmobile));
    }

    @Test
    public void payConfirmsPaysAndReturnsToUtilityBills() throws Exception {
        Activity home = gasScreen("9999999991", "1234");
        type(home, R.id.eleedtcustomernum, "1000012345");
        type(home, R.id.eleedtusername, "Ramesh Kumar");
        type(home, R.id.eleedtmobile, "9811122233");
        type(home, R.id.eleedtamount, "743");
        // The reply reports the amount, account, transaction ID and the balance left after paying
        // 743.
        assertEquals("Success: Rs.743 paid for IndraprastGas account 1000012345. Transaction ID TX1001. Balance Rs.9257.00",
                paymentReply(home));
        // The fake server marks the account paid, and its record of plain requests holds no
        // "apis.aspx" call.
        assertTrue(server.gasAccounts.get("1000012345").paid);
        assertFalse(server.plain.contains("apis.aspx"));
        // Tapping OK on the reply leaves the gas screen for the utility bills menu.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(shown(home) instanceof UtilityFragment);
    }

    @Test
    public void refusals() throws Exception {
        Activity home = gasScreen("9999999996", "1234");
        // Request count taken before the local checks and compared after them.
        int requests = server.requests;
        // With every field empty, fetch and info both refuse the account. Proceed then names the
        // first bad field, in the order username, account, mobile, amount. Each field is fixed in
        // turn before the next click.
        assertEquals("Enter Valid Account Number...!!", toastAfter(home, R.id.elebtnreferesh1));
        assertEquals("Invalid Account Number.", toastAfter(home, R.id.elebtnreferesh));
        assertEquals("Invalid Username", toastAfter(home, R.id.elebtnproceed));
        type(home, R.id.eleedtusername, "Anil Mehta");
        assertEquals("Invalid Accountno", toastAfter(home, R.id.elebtnproceed));
        type(home, R.id.eleedtcustomernum, "1000099999");
        assertEquals("Invalid Mobile Number", toastAfter(home, R.id.elebtnproceed));
        type(home, R.id.eleedtmobile, "9811122233");
        assertEquals("Invalid Amount", toastAfter(home, R.id.elebtnproceed));
        // None of these refusals reached the server.
        assertEquals(requests, server.requests);

        // Account 1000099999 passes the local checks; fetch and info for it end in these two
        // toasts.
        assertEquals("Service not available, please try again..!", toastAfter(home, R.id.elebtnreferesh1));
        assertEquals("Customer Info Not Available", toastAfter(home, R.id.elebtnreferesh));

        type(home, R.id.eleedtcustomernum, "1000067890");
        type(home, R.id.eleedtamount, "2310");
        // This user's balance of 1000.00 is below the 2310 asked for, so the payment reply reports
        // a failure.
        assertEquals("Failed: insufficient balance. Balance Rs.1000.00", paymentReply(home));
    }
}
