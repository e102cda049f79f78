/*
 * Runs one screen of the app under Robolectric for a scripted session and prints what came of it.
 * The screen is named by the activity system property and its extras come from extra.* properties.
 * The main looper is idled for about three seconds so asynchronous answers are handled. Afterwards
 * it reports the next started activity, the locale, and the latest toast and dialog message, and
 * renders the window into a PNG.
 */
package com.talvania.theshavebarnj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * The start: runs the app in Robolectric, its host, as a user who accepts every permission prompt.
 * mvn -q test -Dtest=AppLauncher [-Dactivity=MapTest] [-Dextra.KEY=VALUE ...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants each permission the package requests, so checkSelfPermission succeeds for all of
        // them.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // The simple name is looked up in this class's own package, with MainActivity as the
        // default. A class that isn't an Activity fails asSubclass with ClassCastException.
        Class<? extends Activity> screen = Class.forName(getClass().getPackage().getName() + "."
                + System.getProperty("activity", "MainActivity")).asSubclass(Activity.class);
        Intent intent = new Intent(app, screen);
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("extra.")) {
                // Example: -Dextra.id=42 puts the string extra id = "42"; every extra is a string.
                intent.putExtra(key.substring("extra.".length()), System.getProperty(key));
            }
        }
        // setup drives the activity through create, start and resume, so its launch work has begun
        // before the loop.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Thirty rounds of a 100 ms sleep followed by an idle let callbacks posted from network
        // threads run on the main looper. Answers that come later are missed.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        Intent next = shadowOf(app).getNextStartedActivity();
        // Prints none when nothing was started, and the whole intent when it has no component.
        System.out.println("next activity: " + (next == null ? "none" : next.getComponent() != null ? next.getComponent().getClassName() : next));
        System.out.println("locale: " + app.getResources().getConfiguration().getLocales().get(0));
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("dialog: " + (ShadowAlertDialog.getLatestAlertDialog() == null ? null
                : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        View window = activity.getWindow().getDecorView();
        // Graphics mode NATIVE makes drawing produce real pixels, sized from the laid-out decor
        // view.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory, which is the project root under mvn.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screen.png");
    }
}
