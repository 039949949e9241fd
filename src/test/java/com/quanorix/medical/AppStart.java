package com.quanorix.medical;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanorix.medical.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): launches SplashActivity against the stand-in server, follows the
 * screens it opens until one settles, prints that screen's texts and writes it to
 * target/screen.png. -Dapp.tap=ID taps that view of the settled screen first, e.g. btn_show_demo.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Splash opens the next screens by itself, so settle follows them before anything is read.
        Activity screen = settle(Robolectric.buildActivity(SplashActivity.class).setup().get());
        final String tap = System.getProperty("app.tap");
        if (tap != null) {
            // getIdentifier resolves the name given in app.tap to an id, in the app's own package.
            screen.findViewById(screen.getResources().getIdentifier(tap, "id", screen.getPackageName())).performClick();
            // The tap may open another screen, so settle again.
            screen = settle(screen);
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        final View root = screen.getWindow().getDecorView();
        printTexts(root);
        // The bitmap takes the decor view's laid-out size; drawing it gives real pixels only
        // because of NATIVE graphics mode.
        final Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream does not create directories, so target/ must already exist under the
        // working directory.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/screen.png");
    }

    /**
     * Opens each screen the current one starts, until none follows for five seconds. The looper's
     * clock goes with the wall clock, so delayed work (image loads, the refresh loop) runs.
     */
    private static Activity settle(Activity screen) throws Exception {
        long quietSince = System.currentTimeMillis();
        // The five seconds start over with each new screen, so a chain of screens can keep this
        // loop running.
        while (System.currentTimeMillis() - quietSince < 5_000) {
            // Moves the looper's clock 50 ms; the 50 ms sleep below keeps it close to the wall
            // clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            final Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                // asSubclass throws if the started component is not an Activity.
                final Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                System.out.println("Opens " + type.getSimpleName());
                // Built with the intent so its extras and data reach the new screen.
                screen = Robolectric.buildActivity(type, next).setup().get();
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(50);
        }
        return screen;
    }

    private static void printTexts(final View view) {
        // A hidden parent hides everything under it, so its subtree is skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
