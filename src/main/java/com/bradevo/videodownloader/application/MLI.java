package com.bradevo.videodownloader.application;

/**
 * Holds one file of the video folder: type, path, name, date and size. The scan in VideoF makes
 * type 1 entries, with the date and size as decimal strings.
 */
public class MLI {
    int type;
    String path;
    String name;
    String date;
    String size;

    public void setType(int data) {
        type = data;
    }

    public int getType() {
        return type;
    }

    public void setPath(String data) {
        path = data;
    }

    public String getPath() {
        return path;
    }

    public void setName(String data) {
        name = data;
    }

    public String getName() {
        return name;
    }

    public void setDate(String data) {
        date = data;
    }

    public String getDate() {
        return date;
    }

    public void setSize(String data) {
        size = data;
    }
}
