package com.bradevo.videodownloader.application;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** What the tests share: the app's static state reset, the main looper run, a local HTTP server. */
final class Host {

    /** The app keeps its state in statics, which outlive a test in Robolectric's sandbox. */
    static void reset() {
        DownM.downloadManager = null;
        DownM.linkedList = null;
        DownM.mHandler = null;
        DownM.NOW_DOWNLOAD = false;
        DownM.downloadCount = 0;
        DownM.itemIndex = 0;
        HomeA.SELECTMODE = HomeA.SEARCH;
        Uti.SITE = "";
        Uti.nowLoading = false;
        Uti.videoList = null;
    }

    /** Runs the main looper until done holds, as the device would while the app works. */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static HomeA home(Intent intent) {
        return Robolectric.buildActivity(HomeA.class, intent).setup().get();
    }

    /**
     * Taps a tab and waits until its text is highlighted and, for a panel, a new one of that class
     * has finished loading; a null panel is the browser.
     */
    static void tab(HomeA home, int layout, int text, Class<? extends Fragment> panel) {
        Fragment before = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        home.findViewById(layout).performClick();
        TextView chosen = home.findViewById(text);
        waitFor(() -> {
            Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            return chosen.getCurrentTextColor() == Color.WHITE && !Uti.nowLoading
                    && (panel == null || shown != before && panel.isInstance(shown));
        });
        for (int other : new int[]{R.id.txt_search, R.id.txt_video, R.id.txt_download}) {
            TextView tab = home.findViewById(other);
            assertEquals(other == text ? Color.WHITE : Color.BLACK, tab.getCurrentTextColor());
        }
        assertEquals(panel == null, home.findViewById(R.id.content_browser).isShown());
    }

    static Notification notification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(Uti.notiId);
    }

    static String title(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    /** An HTTP server on 127.0.0.1; a null body answers 404. */
    static final class Server {
        final HttpServer http;

        Server() throws Exception {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r);
                t.setDaemon(true);
                return t;
            }));
            http.start();
        }

        /** Serves body; a download stops after its first half until the gate opens, if any. */
        String serve(String path, String type, byte[] body, CountDownLatch gate) {
            http.createContext(path, exchange -> {
                exchange.getResponseHeaders().set("Content-Type", type);
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null) {
                    OutputStream out = exchange.getResponseBody();
                    out.write(body, 0, body.length / 2);
                    out.flush();
                    try {
                        if (gate != null) {
                            gate.await(10, TimeUnit.SECONDS);
                        }
                    } catch (InterruptedException e) {
                        return;
                    }
                    out.write(body, body.length / 2, body.length - body.length / 2);
                }
                exchange.close();
            });
            return "http://127.0.0.1:" + http.getAddress().getPort() + path;
        }

        void stop() {
            http.stop(0);
        }
    }
}
