/*
 * Follows the launcher intent through the first two screens as a device would. show() builds each
 * screen from the intent that names it, runs pending main-thread work and prints its visible text.
 * The first screen's launch button, a storage grant when one is asked for, and the intent it then
 * starts lead to the second screen.
 */
package com.bradevo.videodownloader.application;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the app under Robolectric, its host here, doing the device's part: it launches the
 * manifest's launcher activity, taps the launch button, grants storage when asked, follows the
 * started intent and prints what each screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The launcher intent comes from the manifest, so the first screen is whatever it
        // declares.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity first = show(launch);
        first.findViewById(R.id.lunchbtn).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(first).getLastRequestedPermission();
        // When no permission request was made, no system dialog was started and the next intent is
        // already the app's own.
        if (request != null) {
            // Discards the system dialog's intent, so the next read gives the screen the app
            // opens.
            shadowOf(first).getNextStartedActivity();
            // The grant is recorded in the shadow application before the result is delivered, so
            // later permission checks also pass.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            first.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
        }
        show(shadowOf(first).getNextStartedActivity());
    }

    private Activity show(Intent intent) throws Exception {
        // The class is resolved from the intent's component name, so any activity the intent names
        // can be shown.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Runs posted main-thread work first, so the printout shows the screen after setup.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + screen.getSimpleName());
        print(activity.getWindow().getDecorView());
        return activity;
    }

    private void print(View view) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty text views, and leaf views that are not text views, print nothing.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
