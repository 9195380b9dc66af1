/*
 * Robolectric tests of the shared helpers in AppUtilsCommon, AppUtils and CustomHttpClient.
 * Activities come from a freshly set-up LoginActivity. Native graphics mode lets the spinner test
 * draw the dialog into a real bitmap. The HTTP test runs a local echo server, so each request's
 * method, query, body and AuthToken header come back as the reply text.
 */
package com.mobile.bonrix.kracrechargenew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.ybq.android.spinkit.style.DoubleBounce;
import com.mobile.bonrix.kracrechargenew.activity.LoginActivity;
import com.mobile.bonrix.kracrechargenew.utils.AppUtils;
import com.mobile.bonrix.kracrechargenew.utils.AppUtilsCommon;
import com.mobile.bonrix.kracrechargenew.utils.CustomHttpClient;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;

import host.AppRunner;

import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpersTest {

    private static Activity screen() {
        // A fully created LoginActivity supplies a window, a content view and the login_Email
        // field.
        return Robolectric.setupActivity(LoginActivity.class);
    }

    @Test
    public void progressDialogRunsTheSpinnerUntilDismissed() {
        Dialog dialog = AppUtilsCommon.showDialogProgressBarNew(screen());
        assertTrue(dialog.isShowing());
        ProgressBar spinner = dialog.findViewById(R.id.spin_kit);
        assertTrue(spinner.getIndeterminateDrawable() instanceof DoubleBounce);
        // Idling the main looper lets the dialog lay out, so its window has a size for the bitmap
        // below; a zero width or height would make createBitmap throw.
        shadowOf(Looper.getMainLooper()).idle();
        View window = dialog.getWindow().getDecorView();
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        // The spinner's drawable must be animating after a draw.
        assertTrue(((Animatable) spinner.getIndeterminateDrawable()).isRunning());
        dialog.dismiss();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void snackbarShowsTitleAndMessageAtTheBottomForTwoSeconds() {
        Activity activity = screen();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The snackbar is added as a new last child of the content view, so counting first locates
        // it.
        int before = content.getChildCount();
        AppUtilsCommon.showSnackbar(activity, "message", "Saved");
        LinearLayout bar = (LinearLayout) content.getChildAt(before);
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) bar.getLayoutParams()).gravity);
        assertEquals(activity.getColor(R.color.colorPrimary), ((ColorDrawable) bar.getBackground()).getColor());
        // Child 1 is the title and child 2 the message.
        TextView title = (TextView) bar.getChildAt(1);
        assertEquals("Saved", title.getText().toString());
        assertEquals(activity.getColor(R.color.white), title.getCurrentTextColor());
        assertEquals("message", ((TextView) bar.getChildAt(2)).getText().toString());
        // After two seconds of main-looper time the bar is removed, restoring the original child
        // count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(before, content.getChildCount());
    }

    @Test
    public void httpClientReturnsTheReplyBody() throws Exception {
        // Port 0 picks any free port, which is read back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            // The reply echoes method, query, body and AuthToken header, separated by single
            // spaces.
            byte[] reply = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery() + " "
                    + body.toString("UTF-8") + " " + exchange.getRequestHeaders().getFirst("AuthToken")).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        try {
            String url = "http://localhost:" + server.getAddress().getPort() + "/api";
            String nl = System.getProperty("line.separator");
            // A GET has an empty body, hence two spaces before "null" for the missing header; the
            // client ends each reply line with the system line separator.
            assertEquals("GET a=1  null" + nl, CustomHttpClient.executeHttpGet(url + "?a=1"));
            ArrayList<NameValuePair> form = new ArrayList<>();
            // The space in the value is form-encoded as "+", giving
            // MobileNo=98765+43210&Amount=10.
            form.add(new BasicNameValuePair("MobileNo", "98765 43210"));
            form.add(new BasicNameValuePair("Amount", "10"));
            assertEquals("POST null MobileNo=98765+43210&Amount=10 null" + nl, CustomHttpClient.executeHttpPost(url, form));
            // The only echoed difference from executeHttpPost is the AuthToken header that
            // executeHttpPost1 sends.
            assertEquals("POST null MobileNo=98765+43210&Amount=10 YOUR_AUTH_TOKEN" + nl, CustomHttpClient.executeHttpPost1(url, form));
        } finally {
            // Stopped in finally so a failed assertion does not leave the port bound.
            server.stop(0);
        }
    }

    @Test
    public void arrayToStringSkipsEmptyEntries() {
        // null and "" entries are dropped and the rest joined with commas; an array holding only
        // those gives "".
        assertEquals("9876,1234", AppUtils.arrayToString(new String[]{null, "", "9876", "", null, "1234"}));
        assertEquals("", AppUtils.arrayToString(new String[]{null, ""}));
    }

    @Test
    public void networkAvailableFollowsTheActiveNetwork() {
        Activity activity = screen();
        assertTrue(AppUtils.isNetworkAvailable(activity));
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, isNetworkAvailable returns false.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(AppUtils.isNetworkAvailable(activity));
    }

    @Test
    public void hideKeyBoardHidesTheSoftInput() {
        Activity activity = screen();
        EditText field = activity.findViewById(R.id.login_Email);
        field.requestFocus();
        InputMethodManager input = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown first so the test can see hideKeyBoard change it.
        input.showSoftInput(field, 0);
        assertTrue(shadowOf(input).isSoftInputVisible());
        AppUtils.hideKeyBoard(activity);
        assertFalse(shadowOf(input).isSoftInputVisible());
    }
}
