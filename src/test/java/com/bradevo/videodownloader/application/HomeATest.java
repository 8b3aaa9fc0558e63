/*
 * Drives HomeA's browser through its address box and WebView client. It covers how typed text
 * becomes a URL, the warning shown for a blocked site, page events, refresh, clear and back. It
 * checks which links open the download dialog, how that dialog names and queues an item, a shared
 * video intent, and the rating prompt shown on back with no history.
 */
package com.bradevo.videodownloader.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** The browser side of HomeA. */
@RunWith(RobolectricTestRunner.class)
public class HomeATest {

    HomeA home;

    @Before
    public void start() {
        Host.reset();
        home = Host.home(new Intent());
    }

    /**
     * Types into the address box, fires the GO action as the keyboard would, and returns the last
     * URL the WebView was asked to load.
     */
    private String go(String typed) {
        EditText box = home.findViewById(R.id.edt);
        box.setText(typed);
        box.onEditorAction(EditorInfo.IME_ACTION_GO);
        return shadowOf(home.mWebView).getLastLoadedUrl();
    }

    private WebViewClient client() {
        return shadowOf(home.mWebView).getWebViewClient();
    }

    private EditText nameBox(Dialog dialog) {
        return dialog.findViewById(R.id.edt_save);
    }

    @Test
    public void browserLoadsAddressesAndRefusesYoutube() {
        assertEquals("http://example.com", go("example.com"));
        assertEquals("http://www.google.com/m?q=cats", go("cats"));
        assertEquals("http://www.google.com/m?q=funny%20cats", go("funny cats"));
        assertEquals("http://example.org/a", go("http://example.org/a"));

        // A mixed-case address on the blocked site does not load, so the previous URL stays, and a
        // Warning dialog appears.
        assertEquals("http://example.org/a", go("m.YouTube.com/watch"));
        assertEquals("Warning", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        ShadowAlertDialog.reset();
        // The same site is also caught when a page starts loading through the client, not only
        // when typed.
        client().onPageStarted(home.mWebView, "https://www.youtube.com/", null);
        assertEquals("Warning", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        // onPageFinished writes the page URL into the address box, and refresh reloads that URL.
        client().onPageFinished(home.mWebView, "http://example.org/b");
        assertEquals("http://example.org/b", ((TextView) home.findViewById(R.id.edt)).getText().toString());
        home.findViewById(R.id.layout_refresh).performClick();
        assertEquals("http://example.org/b", shadowOf(home.mWebView).getLastLoadedUrl());

        home.findViewById(R.id.layout_clear).performClick();
        assertEquals("", ((TextView) home.findViewById(R.id.edt)).getText().toString());

        ShadowAlertDialog.reset();
        // With two history entries, back steps the WebView back once and shows no rating dialog.
        shadowOf(home.mWebView).pushEntryToHistory("http://example.org/a");
        shadowOf(home.mWebView).pushEntryToHistory("http://example.org/b");
        home.onBackPressed();
        assertEquals(1, shadowOf(home.mWebView).getGoBackInvocations());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void videoLinksOpenTheDownloadDialog() throws Exception {
        // A video link is taken over, returning true and loading nothing. Its dialog suggests a
        // name of the form HD_ followed by digits and .mp4.
        assertTrue(client().shouldOverrideUrlLoading(home.mWebView, "http://example.com/clip.mp4"));
        assertNull(shadowOf(home.mWebView).getLastLoadedUrl());
        assertTrue(nameBox(ShadowDialog.getLatestDialog()).getHint().toString().matches("HD_\\d+\\.mp4"));
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_cancel).performClick();

        client().shouldOverrideUrlLoading(home.mWebView, "http://example.com/page");
        assertEquals("http://example.com/page", shadowOf(home.mWebView).getLastLoadedUrl());

        Host.Server server = new Host.Server();
        try {
            ShadowDialog.reset();
            // The path ends in .mp4 but the server answers text/html, and no dialog appears.
            String page = server.serve("/page.mp4", "text/html", new byte[10], null);
            client().onLoadResource(home.mWebView, page);
            // The sleep lets the background check of the resource finish; waitFor then runs the
            // looper so any dialog would show.
            Thread.sleep(300);
            Host.waitFor(() -> true);
            assertNull(ShadowDialog.getLatestDialog());

            // The page loads another flagged resource before the video's answer reaches the screen.
            client().onLoadResource(home.mWebView, server.serve("/clip.mkv", "video/mp4", new byte[10], null));
            // Polls for up to 1000 × 10 ms until the video answer sits as a what-0 message in
            // downloadHandler. Because the looper is not run here, that message stays unhandled.
            for (int i = 0; i < 1000 && !home.downloadHandler.hasMessages(0); i++) {
                Thread.sleep(10);
            }
            // The non-video page is checked again before the looper runs; the dialog must still
            // take its name from the queued .mkv answer.
            client().onLoadResource(home.mWebView, page);
            Host.waitFor(() -> ShadowDialog.getLatestDialog() != null);
            assertTrue(nameBox(ShadowDialog.getLatestDialog()).getHint().toString().endsWith(".mkv"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void downloadDialogQueuesTheNamedItem() {
        // Port 1 on the loopback address, where the test serves nothing.
        String url = "http://127.0.0.1:1/clip.3gp";
        client().shouldOverrideUrlLoading(home.mWebView, url);
        Dialog dialog = ShadowDialog.getLatestDialog();
        nameBox(dialog).setText("name");
        dialog.findViewById(R.id.layout_download).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("name.3gp", DownM.linkedList.getLast().getName());
        assertEquals(url, DownM.linkedList.getLast().getURL());
        // Each confirmed dialog adds one to the download_count preference.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(home).getInt("download_count", 0));

        client().shouldOverrideUrlLoading(home.mWebView, "http://127.0.0.1:1/other.mp4");
        dialog = ShadowDialog.getLatestDialog();
        // With the box left empty, the suggested hint becomes the saved name.
        String generated = nameBox(dialog).getHint().toString();
        dialog.findViewById(R.id.layout_download).performClick();
        assertEquals(generated, DownM.linkedList.getLast().getName());
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(home).getInt("download_count", 0));

        client().shouldOverrideUrlLoading(home.mWebView, "http://127.0.0.1:1/third.mp4");
        // Cancelling the dialog queues nothing, so the count stays at 2.
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_cancel).performClick();
        assertEquals(2, DownM.linkedList.size());
        // Waits for the queued items to end before the next test resets the statics.
        Host.waitFor(() -> !DownM.NOW_DOWNLOAD);
    }

    @Test
    public void videoIntentOpensDownloadPanelWithDialog() {
        // @Before already opened a HomeA, so the statics are reset again before starting one with
        // the view intent.
        Host.reset();
        String url = "http://127.0.0.1:1/shared.mp4";
        // An ACTION_VIEW intent with a video URL opens in download mode. It shows the DownF panel
        // with the download dialog already up for that URL.
        home = Host.home(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        assertEquals(HomeA.DOWNLOAD, HomeA.SELECTMODE);
        TextView downloadTab = home.findViewById(R.id.txt_download);
        // Uti.nowLoading is cleared by DownF once its panel is ready.
        Host.waitFor(() -> downloadTab.getCurrentTextColor() == Color.WHITE && !Uti.nowLoading);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof DownF);

        ShadowDialog.getLatestDialog().findViewById(R.id.layout_download).performClick();
        assertEquals(url, DownM.linkedList.getFirst().getURL());
        Host.waitFor(() -> !DownM.NOW_DOWNLOAD);
    }

    @Test
    public void backWithoutHistoryAsksToRate() {
        // With no history, back asks to rate. The positive button opens the store details page for
        // the app's package; the negative button finishes HomeA.
        home.onBackPressed();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(rate).getMessage().toString().contains("RATE"));
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> true);
        assertEquals("market://details?id=com.bradevo.videodownloader.application",
                shadowOf(home).getNextStartedActivity().getDataString());

        home.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.waitFor(() -> true);
        assertTrue(home.isFinishing());
    }
}
