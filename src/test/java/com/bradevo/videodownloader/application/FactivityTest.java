/*
 * Checks the launch screen's storage gate. The launch button asks for WRITE_EXTERNAL_STORAGE with
 * request code 505. A grant makes the video folder, leaves the queue empty and starts HomeA; a
 * denial does neither.
 */
package com.bradevo.videodownloader.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** The launch button asks for storage (505), then makes the video folder and opens HomeA. */
@RunWith(RobolectricTestRunner.class)
public class FactivityTest {

    /**
     * The grant value is passed in, so the same flow feeds both outcomes to
     * onRequestPermissionsResult.
     */
    private Factivity tapLaunch(int grant) {
        Factivity activity = Robolectric.buildActivity(Factivity.class).setup().get();
        activity.findViewById(R.id.lunchbtn).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(505, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Removes the system dialog's intent, so the next started activity read afterwards is the
        // one the app itself opens.
        shadowOf(activity).getNextStartedActivity(); // the permission dialog
        activity.onRequestPermissionsResult(505, request.requestedPermissions, new int[]{grant});
        return activity;
    }

    @Test
    public void grantedMakesFolderAndOpensHome() {
        Factivity activity = tapLaunch(PackageManager.PERMISSION_GRANTED);
        assertTrue(new File(Uti.getVideoDir(activity)).isDirectory());
        assertTrue(DownM.linkedList.isEmpty());
        assertEquals(HomeA.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deniedOpensNothing() {
        Factivity activity = tapLaunch(PackageManager.PERMISSION_DENIED);
        // On denial, even the folder must not exist.
        assertFalse(new File(Uti.getVideoDir(activity)).exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
