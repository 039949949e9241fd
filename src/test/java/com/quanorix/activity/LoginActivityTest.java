/*
 * Drives LoginActivity under Robolectric through its login and demo buttons, then checks field
 * errors, toasts, the next started activity and the app id and email that AppHelper reads back.
 * Replies from the server arrive asynchronously, so any test that reaches the network runs the
 * main looper through Wait.until until a toast or a started activity shows up. A login that fails
 * must leave the stored app id at -1.
 */
package com.quanorix.activity;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.EditText;

import com.quanorix.medical.R;
import com.quanorix.medical.Wait;
import com.quanorix.medical.activity.SplashActivity;
import com.quanorix.medical.util.AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void badEmailAndShortPasswordShowTheirErrorsAndSendNothing() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText email = activity.findViewById(R.id.input_email);
        EditText password = activity.findViewById(R.id.input_password);
        // The email has no '@' and the password is only three characters, so both fields fail
        // their checks on the same click.
        email.setText("reader.publisher.example");
        password.setText("abc");

        ((Button) activity.findViewById(R.id.btn_login)).performClick();

        assertEquals(activity.getString(R.string.enter_a_valid_email_address), email.getError().toString());
        assertEquals(activity.getString(R.string.enter_a_valid_password), password.getError().toString());
        // Even with both field errors set, the click still shows the general login_failed toast.
        assertEquals(activity.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // No app id was stored, so the failed attempt left no trace.
        assertEquals(-1, AppHelper.GetAppId(activity));
    }

    @Test
    public void wrongPasswordAndOfflineLoginsShowTheirToasts() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.input_email)).setText("reader@publisher.example");
        ((EditText) activity.findViewById(R.id.input_password)).setText("wrong123");

        activity.findViewById(R.id.btn_login).performClick();
        // A wrong password needs a round trip to the server, so the toast only appears after the
        // looper has run the callback.
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());

        // With no active network info the app sees itself as offline, so the second click never
        // reaches the server.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.btn_login).performClick();
        // The wait compares against the exact text because the earlier login_failed toast is still
        // the latest one, and a plain non-null check would pass at once.
        Wait.until(() -> activity.getString(R.string.no_internet_connection).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(-1, AppHelper.GetAppId(activity));
    }

    @Test
    public void demoLoginStoresTheAppIdButNotTheEmailThenStartsAgain() {
        // back sends the task away: the screen pauses and resumes before the tap
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().pause().resume().get();

        activity.findViewById(R.id.btn_show_demo).performClick();
        // A one-element array lets the lambda store the intent, since a lambda can only capture
        // effectively final locals.
        Intent[] next = new Intent[1];
        // The wait also stops on a toast, so a failed demo login ends it early; next[0] then stays
        // null and the assertion below fails instead of timing out.
        Wait.until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null || ShadowToast.getTextOfLatestToast() != null);

        assertEquals(SplashActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(290, AppHelper.GetAppId(activity));
        // The demo login writes an empty string as the email instead of leaving an old value
        // behind.
        assertEquals("", AppHelper.GetLoginEmail(activity));
    }
}
