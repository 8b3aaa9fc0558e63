/*
 * Plain holder for one download entry: file name, source URL, status, progress and size, each with
 * a setter and getter. HomeA fills in the name and URL and sets status 0 before handing it to
 * DownM.
 */
package com.bradevo.videodownloader.application;

public class ItemD {
    String filename;
    String url;
    int status;
    int progress;
    int size;

    public void setName(String data) {
        filename = data;
    }

    public String getName() {
        return filename;
    }

    public void setURL(String data) {
        url = data;
    }

    public String getURL() {
        return url;
    }

    public void setStatus(int data) {
        status = data;
    }

    public int getStatus() {
        return status;
    }

    public void setProgress(int data) {
        progress = data;
    }

    public int getProgress() {
        return progress;
    }

    public void setSize(int data) {
        size = data;
    }

    public int getSize() {
        return size;
    }
}
