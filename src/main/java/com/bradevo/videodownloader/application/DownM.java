/*
 * Downloads a queue of videos one item at a time, keeping all state in static fields that the
 * adapter and the download tasks share. Items are appended with addItem, requestDownload starts a
 * DownloadFileAsync on the first one, and each task's onPostExecute starts the next until the
 * count of started downloads equals the queue size. Progress and results reach the registered
 * Handler as Messages whose what is one of the status constants, and one system notification is
 * replaced at start, finish, failure and cancel. The constructor must run first, since it creates
 * the queue and stores the Context used for files and notifications.
 */
package com.bradevo.videodownloader.application;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.loopj.android.http.AsyncHttpClient;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedList;

public class DownM {
    /**
     * Codes 0 to 3 describe the whole batch and also serve as the step for startNotification;
     * codes 11 to 13 describe one item and carry its index in arg1.
     */
    public static final int DOWNLOAD_CANCEL = 3;
    public static final int DOWNLOAD_FAIL = 2;
    public static final int DOWNLOAD_ITEM_FAIL = 14;
    public static final int DOWNLOAD_ITEM_PROGRESS = 12;
    public static final int DOWNLOAD_ITEM_START = 11;
    public static final int DOWNLOAD_ITEM_SUCCESS = 13;
    public static final int DOWNLOAD_START = 0;
    public static final int DOWNLOAD_SUCCESS = 1;
    /**
     * True from a task's onPreExecute until the batch ends or is cancelled; requestDownload checks
     * it so a second chain is not started.
     */
    public static boolean NOW_DOWNLOAD = false;
    static DownloadFileAsync downloadAync = null;
    public static DownM downloadManager = null;
    /**
     * Incremented once per started item, failed ones included; onPostExecute ends the batch when
     * it equals the queue size.
     */
    static int downloadCount = 0;
    static String downloadFileName = "VID";
    static boolean isComplete = false;
    static boolean isStop = false;
    static Handler mHandler = null;
    private static Context mContext = null;
    public static AsyncHttpClient mAsyncHttpClient = null;
    public static LinkedList<ItemD> linkedList = null;
    /**
     * Position in linkedList of the item now downloading, sent as arg1 of per-item messages.
     */
    static int itemIndex = 0;

    /**
     * Each construction replaces the queue and client with new ones, so items queued before
     * another DownM is created are dropped.
     */
    public DownM(Context c) {
        linkedList = new LinkedList<ItemD>();
        mAsyncHttpClient = new AsyncHttpClient();
        downloadManager = this;
        mContext = c;
    }

    public static void init(Context c) {
        if (downloadManager == null) {
            downloadManager = new DownM(c);
        }
    }

    public static DownM getInstance(Context c) {
        if (downloadManager == null) {
            downloadManager = new DownM(c);
        }
        return downloadManager;
    }

    public static void setHandler(Handler handler) {
        mHandler = handler;
    }

    public static void addItem(ItemD item) {
        linkedList.addLast(item);
    }

    /**
     * At least one item must be queued, since the first is taken by index. While a batch runs
     * nothing new starts, but the start notification is still posted with the current queue size;
     * notification errors are swallowed and the result is always true.
     */
    public static boolean requestDownload() {
        if (!NOW_DOWNLOAD) {
            ItemD item;
            sendStatus(DOWNLOAD_START, 0, 0);
            item = linkedList.get(0);
            downloadAync = new DownloadFileAsync();
            downloadAync.execute(item.getName(), item.getURL());
            downloadFileName = item.getName();
        }
        try {
            startNotification(DOWNLOAD_START);
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Needs a task started by requestDownload. isStop is set first so the copy loop also ends at
     * its next chunk. Only when cancel succeeds are the queue and counters reset; a cancelled
     * AsyncTask skips onPostExecute, so the chain stops.
     */
    public static void cancelIndex() {
        isStop = true;
        if (downloadAync.cancel(true)) {
            NOW_DOWNLOAD = false;
            startNotification(DOWNLOAD_CANCEL);
            linkedList = new LinkedList<ItemD>();
            downloadCount = 0;
            itemIndex = 0;
            sendStatus(DOWNLOAD_CANCEL, 0, 0);
        }
    }

    /**
     * Without a handler the status is dropped. Handler.sendMessage may be called from any thread,
     * which matters because progress is sent from the worker.
     */
    public static void sendStatus(int statusCase, int num, int percent) {
        if (mHandler != null) {
            Message msg = new Message();
            msg.what = statusCase;
            msg.arg1 = num;
            msg.arg2 = percent;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Every call posts under the same id, so each step replaces the previous notification; tapping
     * it opens HomeA with its parent stack. An unmatched step shows empty text and the download
     * icon.
     */
    public static void startNotification(int step) {
        NotificationCompat.Builder mBuilder;
        Intent resultIntent;
        CharSequence tickerTitle = "";
        CharSequence tickerText = "";
        int tickerIcon = R.drawable.icon_download;
        if (step == DOWNLOAD_START) {
            tickerIcon = R.drawable.icon_download;
            tickerTitle = "Start Download";
            tickerText = linkedList.size() + " videos..";
        } else if (step == DOWNLOAD_SUCCESS) {
            tickerIcon = R.drawable.icon_download_complete;
            tickerTitle = "Download Complete";
            tickerText = downloadCount + " videos download";
        } else if (step == DOWNLOAD_FAIL) {
            tickerIcon = R.drawable.icon_fail;
            tickerTitle = "Download Failed";
            tickerText = "";
        } else if (step == DOWNLOAD_CANCEL) {
            tickerIcon = R.drawable.icon_fail;
            tickerTitle = "Download Cancel";
            tickerText = "";
        }
        mBuilder = new NotificationCompat.Builder(mContext).setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.image)).setSmallIcon(tickerIcon).setContentTitle(tickerTitle).setContentText(tickerText);
        resultIntent = new Intent(mContext, HomeA.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        stackBuilder.addParentStack(HomeA.class);
        stackBuilder.addNextIntent(resultIntent);
        mBuilder.setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));
        ((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).notify(Uti.notiId, mBuilder.build());
    }

    /**
     * One instance downloads one item, so compare starts again at 0 for each item.
     */
    static class DownloadFileAsync extends AsyncTask<String, String, String> {
        int compare = 0;

        /**
         * isComplete is reset to true for the first item of a batch only, so any failed item makes
         * the batch result in onPostExecute a failure.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs inside execute, so NOW_DOWNLOAD is already true when the starting
            // call returns; clearing isStop keeps an earlier cancel from ending this item.
            DownM.NOW_DOWNLOAD = true;
            DownM.isStop = false;
            if (DownM.itemIndex == 0) {
                DownM.isComplete = true;
            }
        }

        protected String doInBackground(String... aurl) {
            // Counted before any network work, so a failing item still moves the batch forward.
            DownM.downloadCount++;
            final String file = Uti.getVideoDir(DownM.mContext) + aurl[0];
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(aurl[1]);
                URLConnection conexion = url.openConnection();
                conexion.connect();
                // -1 when the server sends no length; it is still passed as arg2 of
                // DOWNLOAD_ITEM_START and disables progress below.
                int lenghtOfFile = conexion.getContentLength();
                DownM.sendStatus(DownM.DOWNLOAD_ITEM_START, DownM.itemIndex, lenghtOfFile);
                input = new BufferedInputStream(conexion.getInputStream());
                output = new FileOutputStream(file);
                byte[] data = new byte[1024];
                long total = 0;
                while (true) {
                    int count = input.read(data);
                    if (count == -1) {
                        break;
                    }
                    total += count;
                    // Reported directly from the worker thread, and only when the length is known
                    if (lenghtOfFile > 0) {
                        // total is a long, so 100 * total does not overflow on large files; 5120
                        // of 10240 bytes gives 50.
                        onProgressUpdate((int) ((100 * total) / lenghtOfFile));
                    }
                    output.write(data, 0, count);
                    // A stop keeps the partial file and leaves isComplete alone, unlike an
                    // exception.
                    if (DownM.isStop) {
                        break;
                    }
                }
                output.flush();
                output.close();
                input.close();
                return null;
            } catch (Exception e) {
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (Exception e3) {
                }
                // After any exception the written file is deleted on a separate thread and the
                // batch is marked failed.
                final File f1 = new File(file);
                if (f1.exists()) {
                    new Thread(new Runnable() {
                        public void run() {
                            f1.delete();
                        }
                    }).start();
                }
                DownM.isComplete = false;
                return null;
            }
        }

        /**
         * Reports when pro reaches the next step, at most every 2 percent. A read that skips a step,
         * say from 3 to 5, reports 5.
         */
        protected void onProgressUpdate(int pro) {
            if (this.compare <= pro) {
                this.compare = pro + 2;
                DownM.sendStatus(DownM.DOWNLOAD_ITEM_PROGRESS, DownM.itemIndex, pro);
            }
        }

        protected void onPostExecute(String unused) {
            // Asks the media scanner to index the item just finished; downloadFileName was set to
            // its name when its task started.
            DownM.mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Uti.getVideoDir(DownM.mContext) + DownM.downloadFileName)));
            // With 3 queued items, downloadCount is 1 and then 2 after the first two tasks, so the
            // chain goes on, and 3 after the last, which ends the batch.
            if (DownM.linkedList.size() == DownM.downloadCount) {
                if (DownM.isComplete) {
                    try {
                        DownM.startNotification(DownM.DOWNLOAD_SUCCESS);
                    } catch (Exception e) {
                    }
                } else {
                    try {
                        DownM.startNotification(DownM.DOWNLOAD_FAIL);
                    } catch (Exception e2) {
                    }
                }
                // DOWNLOAD_SUCCESS reaches the handler whether the batch succeeded or failed; only
                // the notification tells them apart.
                DownM.sendStatus(DownM.DOWNLOAD_SUCCESS, 0, 0);
                DownM.NOW_DOWNLOAD = false;
                DownM.linkedList = new LinkedList<ItemD>();
                DownM.downloadCount = 0;
                DownM.itemIndex = 0;
                return;
            }
            // Sent for each item that is not the last, including one that threw.
            DownM.sendStatus(DownM.DOWNLOAD_ITEM_SUCCESS, DownM.itemIndex, 0);
            DownM.itemIndex++;
            // The next task starts only here, after the previous one finished, so items never
            // download in parallel.
            ItemD item = DownM.linkedList.get(DownM.itemIndex);
            DownM.downloadAync = new DownloadFileAsync();
            DownM.downloadAync.execute(item.getName(), item.getURL());
            DownM.downloadFileName = item.getName();
        }
    }
}
