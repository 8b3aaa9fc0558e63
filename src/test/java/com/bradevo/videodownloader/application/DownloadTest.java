/*
 * Runs the download queue end to end against Host's local HTTP server. queue() taps a video link
 * in the WebView client, types a name into the dialog and confirms it. A CountDownLatch gate holds
 * a response after its first half, so a test can read a row while the item is mid-transfer.
 * Host.waitFor runs the main looper so DownM's messages reach the panel. Each test starts from
 * Host.reset and a fresh HomeA.
 */
package com.bradevo.videodownloader.application;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

/** The download queue, the download panel and the tabs. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    HomeA home;
    Host.Server server;
    File dir;
    /**
     * The body is 110 KiB, or 112640 bytes, which the panel shows as "110KB". Its bytes are filled
     * with i cast to byte, so the pattern repeats every 256 bytes and a shifted or cut-short copy
     * fails assertArrayEquals.
     */
    byte[] body = new byte[110 * 1024];

    @Before
    public void start() throws Exception {
        Host.reset();
        home = Host.home(new Intent());
        server = new Host.Server();
        dir = new File(Uti.getVideoDir(home));
        dir.mkdirs();
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) i;
        }
    }

    @After
    public void stop() {
        server.stop();
    }

    private void queue(String url, String name) {
        // A video URL does not load; HomeA opens its download dialog instead.
        shadowOf(home.mWebView).getWebViewClient().shouldOverrideUrlLoading(home.mWebView, url);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_save)).setText(name);
        dialog.findViewById(R.id.layout_download).performClick();
    }

    private String row(int position) {
        ListView list = home.findViewById(R.id.lv);
        // Builds a fresh row from the adapter, so the text reflects the current queue data even
        // before the ListView has laid out.
        android.view.View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.txt_name)).getText() + " "
                + ((TextView) row.findViewById(R.id.txt_size)).getText() + " "
                + ((TextView) row.findViewById(R.id.txt_percent)).getText();
    }

    @Test
    public void queueDownloadsOneAfterTheOther() throws Exception {
        queue(server.serve("/a.mp4", "video/mp4", body, null), "a");
        queue(server.serve("/b.mp4", "video/mp4", new byte[]{1, 2, 3}, null), "b");
        // The second item is queued while the first runs; the queue stays busy until both are
        // done.
        Host.waitFor(() -> !DownM.NOW_DOWNLOAD);

        assertArrayEquals(body, Files.readAllBytes(new File(dir, "a.mp4").toPath()));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(dir, "b.mp4").toPath()));
        assertEquals("Download Complete", Host.title(Host.notification()));
        assertEquals("2 videos download", Host.notification().extras.getCharSequence("android.text").toString());
        assertTrue(DownM.linkedList.isEmpty());
        List<String> scans = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .map(Intent::getDataString).collect(Collectors.toList());
        assertTrue(scans.contains("file://" + dir + "/a.mp4") && scans.contains("file://" + dir + "/b.mp4"));

        // A null body makes the server answer 404.
        queue(server.serve("/missing.mp4", "video/mp4", null, null), "missing");
        Host.waitFor(() -> !DownM.NOW_DOWNLOAD);
        // A short pause before checking that no partial file was left behind.
        Thread.sleep(100);
        assertFalse(new File(dir, "missing.mp4").exists());
        assertEquals("Download Failed", Host.title(Host.notification()));

        // Opening a new HomeA is expected to clear the last notification.
        Host.home(new Intent());
        assertNull(Host.notification());
    }

    @Test
    public void panelShowsProgressAndSwitchesToVideos() {
        Host.tab(home, R.id.layout_download, R.id.txt_download, DownF.class);
        CountDownLatch gateA = new CountDownLatch(1);
        CountDownLatch gateB = new CountDownLatch(1);
        // Both gates are closed, so a stops at half its bytes and b waits behind it.
        queue(server.serve("/a.mp4", "video/mp4", body, gateA), "a");
        queue(server.serve("/b.mp4", "video/mp4", body, gateB), "b");

        // Matches any two-digit percent, 10 to 99. Half of 112640 bytes gives 50/100, while 0 and
        // COMPLETE do not match.
        Host.waitFor(() -> row(0).matches("a.mp4 110KB [1-9]\\d/100"));
        // An item that has not started yet shows 0KB and READY.
        assertEquals("b.mp4 0KB READY", row(1));
        gateA.countDown();
        Host.waitFor(() -> row(0).equals("a.mp4 110KB COMPLETE"));
        // When b finishes, the queue ends and the home screen switches to its video tab.
        gateB.countDown();
        TextView videoTab = home.findViewById(R.id.txt_video);
        Host.waitFor(() -> videoTab.getCurrentTextColor() == Color.WHITE);
        assertEquals(HomeA.VIDEO, HomeA.SELECTMODE);
    }

    @Test
    public void cancelEmptiesTheQueue() {
        Host.tab(home, R.id.layout_download, R.id.txt_download, DownF.class);
        CountDownLatch gate = new CountDownLatch(1);
        queue(server.serve("/a.mp4", "video/mp4", body, gate), "a");
        Host.waitFor(() -> row(0).endsWith("/100"));
        // The test presses cancel while a is held at half.
        home.findViewById(R.id.btn_cancel).performClick();
        // Releases the server thread so it can finish its response.
        gate.countDown();
        // A condition that is always true just runs the looper once.
        Host.waitFor(() -> true);
        assertEquals(0, ((ListView) home.findViewById(R.id.lv)).getAdapter().getCount());
        assertEquals("Download Cancel", Host.title(Host.notification()));
    }

    @Test
    public void tabsSwitchPanels() {
        // Starts and ends on the browser; Host.tab checks the highlighted tab and which panel is
        // shown at each step.
        Host.tab(home, R.id.layout_search, R.id.txt_search, null);
        Host.tab(home, R.id.layout_video, R.id.txt_video, VideoF.class);
        Host.tab(home, R.id.layout_download, R.id.txt_download, DownF.class);
        Host.tab(home, R.id.layout_search, R.id.txt_search, null);
    }
}
