/*
 * Holds app-wide static state and helpers shared by the screens: the video list handed from the
 * grid to the pager screen, a loading flag, the ad unit id, the download folder path and two
 * checks that map a URL to a file extension. Both checks test their patterns in a fixed order and
 * return the first hit.
 */
package com.bradevo.videodownloader.application;

import android.content.Context;
import android.os.Environment;

import java.util.LinkedList;

public class Uti {

    public static int notiId = 101101;
    public static boolean nowLoading = false;
    /**
     * Set by the grid fragment just before it opens the pager activity, which reads it back in
     * init; it stays null until that first assignment.
     */
    public static LinkedList<MLI> videoList;
    public static String SITE="";

    public static String adid = "ca-app-pub-0000000000000000/0000000000";

    static public String getVideoDir(Context context) {
        String path = "";
        try {
            path = Environment.getExternalStorageDirectory() + "/DownloadVideoDownloader/";
        } catch (Exception e) {
            // Only reached if the external storage lookup throws; this path has no trailing
            // separator, unlike the external one, so a file name appended to the result joins
            // differently on the two branches.
            path = context.getFilesDir().getPath() + "/DownloadVideoDownloader";
        }
        return path;
    }

    /**
     * Each pattern must match the whole URL, and the dot before each extension matches any
     * character; the first hit wins, so "a/clip.mkv" passes through the earlier tests and returns
     * ".mkv", and a URL with none of the listed names returns ".mp4".
     */
    static public String checkVideoExtension(String url) {
        if (url.matches(".*.3gp.*")) {
            return ".3gp";

        } else if (url.matches(".*.mp4.*")) {
            return ".mp4";

        } else if (url.matches(".*.flac.*")) {
            return ".flac";

        } else if (url.matches(".*.ogg.*")) {
            return ".ogg";

        } else if (url.matches(".*.wma.*")) {
            return ".wma";

        } else if (url.matches(".*.ape.*")) {
            return ".ape";

        } else if (url.matches(".*.avi.*")) {
            return ".avi";

        } else if (url.matches(".*.mp3.*")) {
            return ".mp3";

        } else if (url.matches(".*.wmv.*")) {
            return ".wmv";

        } else if (url.matches(".*.wma.*")) {
            return ".wma";

        } else if (url.matches(".*.mpg.*")) {
            return ".mpg";

        } else if (url.matches(".*.flv.*")) {
            return ".flv";

        } else if (url.matches(".*.mkv.*")) {
            return ".mkv";

        } else if (url.matches(".*.swf.*")) {
            return ".swf";

        } else if (url.matches(".*.mov.*")) {
            return ".mov";

        } else {
            return ".mp4";
        }
    }


    /**
     * Same first-hit matching over a shorter list; audio names such as mp3 or ogg are not in it,
     * so "song.mp3" returns "novideo" unless an earlier name also appears in the URL.
     */
    static public String checkAvailableDownload(String url) {
        if (url.matches(".*.3gp.*")) {
            return ".3gp";

        } else if (url.matches(".*.mp4.*")) {
            return ".mp4";

        } else if (url.matches(".*.flac.*")) {
            return ".flac";

        } else if (url.matches(".*.wmv.*")) {
            return ".wmv";

        } else if (url.matches(".*.mpg.*")) {
            return ".mpg";

        } else if (url.matches(".*.flv.*")) {
            return ".flv";

        } else if (url.matches(".*.mkv.*")) {
            return ".mkv";

        } else if (url.matches(".*.swf.*")) {
            return ".swf";

        } else if (url.matches(".*.mov.*")) {
            return ".mov";

        } else {
            return "novideo";
        }
    }
}
