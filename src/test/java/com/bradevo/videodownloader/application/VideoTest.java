/*
 * Covers the video folder's grid and the single-video viewer. Files are written into
 * Uti.getVideoDir with chosen modification times. The video tab's grid must list them newest first
 * and start VActivity for a result at the tapped position. The viewer plays, shares and deletes,
 * and a delete result makes the grid rescan.
 */
package com.bradevo.videodownloader.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** The video grid and the viewer. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    HomeA home;
    File dir;
    GridView grid;

    @Before
    public void start() {
        Host.reset();
        home = Host.home(new Intent());
        dir = new File(Uti.getVideoDir(home));
        grid = home.findViewById(R.id.gv);
    }

    private String name(int position) {
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.item_name)).getText().toString();
    }

    /** Three videos in the folder, the grid shown and its second cell tapped. */
    private Intent tapSecond() throws Exception {
        // Files are created in the order old, new, mid. Their modification times make the
        // newest-first order new, mid, old, which differs from creation order.
        dir.mkdirs();
        String[] names = {"old.mp4", "new.mp4", "mid.mp4"};
        long[] times = {1700000001000L, 1700000003000L, 1700000002000L};
        for (int i = 0; i < names.length; i++) {
            File f = new File(dir, names[i]);
            assertTrue(f.createNewFile());
            f.setLastModified(times[i]);
        }
        // The tab is opened after the files exist, so the panel's scan sees all three.
        Host.tab(home, R.id.layout_video, R.id.txt_video, VideoF.class);
        grid = home.findViewById(R.id.gv);
        // Position 1 is mid.mp4 once sorted.
        grid.performItemClick(null, 1, 0);
        // The viewer is started for a result, which later drives the grid's rescan.
        return shadowOf(home).getNextStartedActivityForResult().intent;
    }

    @Test
    public void gridListsNewestFirstAndOpensViewer() throws Exception {
        Host.tab(home, R.id.layout_video, R.id.txt_video, VideoF.class);
        grid = home.findViewById(R.id.gv);
        // With an empty folder the placeholder image is visible.
        assertEquals(View.VISIBLE, home.findViewById(R.id.noimage).getVisibility());

        Intent viewer = tapSecond();
        assertEquals(View.INVISIBLE, home.findViewById(R.id.noimage).getVisibility());
        assertEquals("new.mp4 mid.mp4 old.mp4", name(0) + " " + name(1) + " " + name(2));
        assertEquals(VActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("position", -1));
        // The adapter holds the same list object as Uti.videoList, the list the viewer reads its
        // items from.
        assertSame(((VideoA) grid.getAdapter()).itemlists, Uti.videoList);

        grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_play).performClick();
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.fromFile(new File(dir, "new.mp4")), play.getData());
        assertEquals("video/mp4", play.getType());
    }

    @Test
    public void viewerPlaysSharesAndDeletes() throws Exception {
        Intent request = tapSecond();
        VActivity viewer = Robolectric.buildActivity(VActivity.class, request).setup().get();
        Host.waitFor(() -> true);
        // The pager opens at the position passed in the intent.
        assertEquals(1, viewer.mPager.getCurrentItem());
        assertEquals("mid.mp4", viewer.imagelist.get(viewer.mPosition).getName());

        viewer.findViewById(R.id.btn_play).performClick();
        Intent play = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // The viewer plays through a content URI rather than a file path, and share sends that
        // same URI as EXTRA_STREAM.
        assertEquals("content://com.vd.vdown.videodownloader/videos/mid.mp4", play.getDataString());
        assertEquals("video/mp4", play.getType());
        viewer.findViewById(R.id.btn_share).performClick();
        Intent share = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(play.getData(), share.getParcelableExtra(Intent.EXTRA_STREAM));

        viewer.findViewById(R.id.btn_delete).performClick();
        // The negative button keeps both the file and the viewer.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.waitFor(() -> true);
        assertTrue(new File(dir, "mid.mp4").exists());
        assertFalse(viewer.isFinishing());

        viewer.findViewById(R.id.btn_delete).performClick();
        // The positive button deletes the file and finishes the viewer with RESULT_OK.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(viewer::isFinishing);
        assertFalse(new File(dir, "mid.mp4").exists());
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());

        // Delivers the viewer's result to HomeA as the system would, after which the grid shows
        // two files.
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, shadowOf(viewer).getResultIntent());
        Host.waitFor(() -> grid.getAdapter().getCount() == 2);
        assertEquals("new.mp4 old.mp4", name(0) + " " + name(1));
    }

    @Test
    public void viewerWithoutExtrasOpensHome() {
        // Started with no extras, the viewer opens HomeA and finishes.
        VActivity viewer = Robolectric.buildActivity(VActivity.class).setup().get();
        assertEquals(HomeA.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
        assertTrue(viewer.isFinishing());
    }
}
