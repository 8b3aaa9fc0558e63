/*
 * Lists the files in the download folder in a grid and opens the pager screen on a tap. init
 * builds the ad, wires the grid and starts a background scan; the scan posts either a new list or
 * a failure to mHandler, which on the main thread swaps in a fresh adapter or shows the empty
 * message. A tap publishes the current list through Uti.videoList and starts the pager, after an
 * interstitial if one is loaded. When the pager returns, onActivityResult runs init again, which
 * rescans the folder.
 */
package com.bradevo.videodownloader.application;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

public class VideoF extends Fragment {

    VideoA gridAdapter;
    LinkedList<MLI> videoList;
HomeA mHomeActivity;
    GridView gv;
    TextView noimage;
    Intent intent;

    InterstitialAd interstitialAd;


    /**
     * Message codes from the scan thread to mHandler; SUCCES carries the new list in obj.
     */
    static final int SUCCES = 0;
    static final int FAILED = 1;

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {

            // Both outcomes clear the shared loading flag.
            Uti.nowLoading = false;

            if(message.what == SUCCES){

                videoList = (LinkedList<MLI>) message.obj;
                try{
                    firstSort();
                }catch (Exception e){

                }
                noimage.setVisibility(View.INVISIBLE);
                gv.setVisibility(View.VISIBLE);
                // A new adapter is built on each successful scan, bound to the newly scanned list.
                gridAdapter = new VideoA(mHomeActivity, videoList);
                gv.setAdapter(gridAdapter);

            }else if(message.what == FAILED){

                noimage.setVisibility(View.VISIBLE);
                gv.setVisibility(View.INVISIBLE);
            }
        }
    };

    Runnable videoLooad = new Runnable() {
        @Override
        public void run() {

            File f = new File(Uti.getVideoDir(mHomeActivity));
            // listFiles gives null when the folder is missing or not a directory, or on an I/O
            // error, and an empty array when it holds nothing; both count as failure.
            File[] files = f.listFiles();

            if(files == null){
                mHandler.sendEmptyMessage(FAILED);
            }else{

                if(files.length < 1){
                    mHandler.sendEmptyMessage(FAILED);
                }else{

                    LinkedList<MLI> list = new LinkedList<MLI>();
                    for (int i = 0; i < files.length; i++)
                    {
                        File fle = files[i];
                        MLI m = new MLI();
                        // Each scanned entry gets type 1, so the date branch of firstSort decides
                        // the order; date and size are stored as decimal strings of the
                        // lastModified milliseconds and the byte length.
                        m.setType(1);
                        m.setPath(fle.getPath());
                        m.setName(fle.getName());
                        m.setDate(fle.lastModified() + "");
                        m.setSize(fle.length() + "");

                        // Each scan fills its own list and hands it to the handler with SUCCES,
                        // so a rescan never adds to a list that another scan or the grid uses.
                        list.addFirst(m);
                    }

                    mHandler.obtainMessage(SUCCES, list).sendToTarget();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View rootView = inflater.inflate(R.layout.f_video, null);



        return rootView;
    }


    public void onResume(){
        super.onResume();
    }


    /**
     * init finds gv and noimage through the activity, so it runs only once the fragment's view
     * exists.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        init();
        super.onViewCreated(view, savedInstanceState);
    }




    void init(){



        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(Uti.adid);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
            }

            public void onAdFailedToLoad(int errorCode) {
            }

            public void onAdOpened() {
            }

            public void onAdLeftApplication() {
            }

            // When the ad shown for a tap is closed, the pager starts with the intent that tap
            // stored in the intent field.
            public void onAdClosed() {
                interstitialAd.loadAd(new AdRequest.Builder().build());
                startActivityForResult(intent, 0);
            }
        });


        mHomeActivity = (HomeA) getActivity();
        noimage = (TextView) getActivity().findViewById(R.id.noimage);
        videoList = new LinkedList<MLI>();
        gv = (GridView) getActivity().findViewById(R.id.gv);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {

                try {
                    // The pager reads this same list object back: the list from the latest
                    // successful scan, or the empty list init created if no scan has finished yet.
                    Uti.videoList = videoList;

                    intent = new Intent(mHomeActivity, VActivity.class);
                    intent.putExtra("select", 0);
                    intent.putExtra("position", position);
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        startActivityForResult(intent, 0);
                    }
                } catch (Exception e) {
                }


            }
        });

        getSaveFiles();
    }


    private void getSaveFiles(){
        new Thread(videoLooad).start();
    }

    /**
     * Any return from the pager, whatever its result, recreates the ad and listener and rescans,
     * so deleted files disappear from the grid.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        init();
    }


    /**
     * Orders newest first by comparing the date strings, so "2000" comes before "1000"; the
     * comparison is lexicographic, which matches numeric order while both strings have the same
     * number of digits. Type 2 compares equal to anything, and since the scan makes only type 1
     * entries, the date decides.
     */
    public void firstSort() {

        Collections.sort(videoList, new Comparator<MLI>() {
            @Override
            public int compare(MLI data1, MLI data2) {
                if (data1.getType() == 2 || data2.getType() == 2) {
                    return 0;
                } else if (data1.getType() == 1) {

                    if (data2.getType() == 0) {
                        return 0;
                    } else {
                        return -data1.getDate().compareTo(data2.getDate());
                    }
                } else if (data2.getType() == 1) {
                    return 1;
                } else {

                    return -data1.getDate().compareTo(data2.getDate());
                }
            }
        });
    }
}
