/*
 * Shows the static download queue DownM.linkedList in a ListView through a DownA adapter and keeps
 * it current from DownM's status messages. onViewCreated calls init, which builds the adapter,
 * wires the cancel button and then hands mHandler to DownM. From then on each message updates one
 * queue entry by index and redraws the list. The final whole-queue success message instead
 * switches the home screen to its video panel.
 */
package com.bradevo.videodownloader.application;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * Lists the download queue. DownM's statuses come to mHandler and update the queue's ItemD
 * entries; arg1 is the item index.
 */
public class DownF extends Fragment {

    DownA downAdapter;
    HomeA mHomeActivity;
    ListView lv;
    View btnCancel;

    /**
     * A Handler built with no looper binds to the thread that creates the fragment, here the main
     * thread, so entries change only on that thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == DownM.DOWNLOAD_ITEM_START) {
                    // A started item gets its byte count from arg2 and status 1; the tests then
                    // see its row as a percent, for example "a.mp4 110KB 50/100".
                    ItemD item = DownM.linkedList.get(msg.arg1);
                    item.setSize(msg.arg2);
                    item.setStatus(1);
                } else if (msg.what == DownM.DOWNLOAD_ITEM_PROGRESS) {
                    DownM.linkedList.get(msg.arg1).setProgress(msg.arg2);
                } else if (msg.what == DownM.DOWNLOAD_ITEM_SUCCESS) {
                    // Status 2 is the finished state; the tests see that row as "COMPLETE".
                    DownM.linkedList.get(msg.arg1).setStatus(2);
                } else if (msg.what == DownM.DOWNLOAD_SUCCESS) {
                    // Sent once the whole queue has ended; the tests see the video tab highlighted
                    // afterwards.
                    mHomeActivity.switchVideoAfterDownload();
                }
            } catch (Exception e) {
                // The queue may have been replaced since the status was sent.
            }
            // Runs after every message, even one whose index failed, so the list always matches
            // the queue.
            downAdapter.refresh();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_download, null);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        init();
        super.onViewCreated(view, savedInstanceState);
    }

    void init() {
        mHomeActivity = (HomeA) getActivity();
        lv = (ListView) getActivity().findViewById(R.id.lv);
        downAdapter = new DownA(mHomeActivity, DownM.linkedList);
        lv.setAdapter(downAdapter);

        // Cancel acts only while a download runs; a press on an idle queue does nothing.
        btnCancel = getActivity().findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DownM.NOW_DOWNLOAD) {
                    DownM.cancelIndex();
                }
            }
        });

        // Registered after downAdapter exists, because refresh sits outside the try and a message
        // that came earlier would dereference a null adapter.
        DownM.setHandler(mHandler);
        // The tab handler in HomeA sets this flag; the panel clears it once shown.
        Uti.nowLoading = false;
    }
}
