/*
 * Shows the shared video list as a swipeable pager that opens at the "position" extra, and lets
 * the user play, share or delete the file on the current page. The grid fragment stores its list
 * in Uti.videoList before starting this screen; init reads it, and the page-change listener keeps
 * mPosition in step so every button acts on the visible page. Deletion runs on a worker thread and
 * reports back through the handler, which returns "dir" and "saved" to the caller and closes the
 * screen. Lifecycle calls are forwarded to the Enhance SDK, and leaving through back shows a
 * loaded interstitial first.
 */
package com.bradevo.videodownloader.application;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fgl.enhance.Enhance;
import com.fgl.enhance.injection.tools.Inject;
import com.fgl.enhance.injection.tools.InjectionMethod;
import com.fgl.enhance.injection.tools.InjectionUtils;
import com.fgl.enhance.injection.tools.InsertionLocation;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.LinkedList;

public class VActivity extends Activity {


    SharedPreferences sp;
    SharedPreferences.Editor editor;

    ViewPager mPager;
    AlbumPagerAdapter albumPagerAdapter;
    /**
     * Index of the page on screen: taken from the intent extra, then updated on each page change,
     * and read by play, share, delete and page taps.
     */
    int mPosition;

    boolean SAVED = false;
    LinkedList<MLI> imagelist;
    String saveDir;
    String saveExtension = ".png";

    /**
     * Built during construction on the main thread, so messages sent by the delete worker are
     * handled on the UI thread, where setResult and finish can run.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                try {
                    // Asks for a media rescan of the deleted file. This goes through the
                    // overridden sendBroadcast below, and any failure is ignored.
                    VActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + imagelist.get(mPosition).getPath())));
                } catch (Exception e) {
                }

                Intent intentt = new Intent();
                intentt.putExtra("dir", saveDir);
                intentt.putExtra("saved", SAVED);

                // The caller's onActivityResult receives the folder and flag; in the grid fragment
                // that starts a fresh scan, so the deleted file drops out of the list.
                setResult(RESULT_OK, intentt);
                finish();

            }
        }
    }; // Handler

    InterstitialAd interstitialAd;

    @Override
    @Inject(insertion = InsertionLocation.AFTER_SUPER, method = InjectionMethod.INSERT_OR_APPEND)
    protected void onStart() {
        super.onStart();
        InjectionUtils.START_INJECTION();
        Enhance.onActivityStart(this);
        InjectionUtils.END_INJECTION();
    }

    @Override
    @Inject(insertion = InsertionLocation.AFTER_SUPER, method = InjectionMethod.INSERT_OR_APPEND)
    protected void onStop() {
        super.onStop();
        InjectionUtils.START_INJECTION();
        Enhance.onActivityStop(this);
        InjectionUtils.END_INJECTION();
    }

    @Override
    @Inject(insertion = InsertionLocation.START_OF_METHOD, method = InjectionMethod.INSERT_OR_APPEND)
    protected void onPause() {
        InjectionUtils.START_INJECTION();
        Enhance.onActivityPause(this);
        InjectionUtils.END_INJECTION();
        super.onPause();
    }

    @Override
    @Inject(insertion = InsertionLocation.START_OF_METHOD, method = InjectionMethod.INSERT_OR_APPEND)
    protected void onDestroy() {
        InjectionUtils.START_INJECTION();
        Enhance.onActivityDestroy(this);
        InjectionUtils.END_INJECTION();
        super.onDestroy();
    }

    @Override
    @Inject(insertion = InsertionLocation.BEFORE_SUPER, method = InjectionMethod.INSERT_OR_APPEND)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        InjectionUtils.START_INJECTION();
        Enhance.onActivityResult(this, requestCode, resultCode, data);
        InjectionUtils.END_INJECTION();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Every broadcast from this activity passes here, including the media-scan request in the
     * handler; an intent with the Enhance action goes to the SDK and never reaches the system.
     */
    @Override
    @Inject(insertion = InsertionLocation.START_OF_METHOD, method = InjectionMethod.INSERT_OR_APPEND)
    public void sendBroadcast(Intent intent) {
        InjectionUtils.START_INJECTION();
        // Enhance SDK invocations are handled locally instead of being broadcast
        if (intent.getAction().equals("com.fgl.INVOKE")) {
            Enhance.emulateBroadcastReceive(this, intent);
        } else {
            InjectionUtils.END_INJECTION();
            super.sendBroadcast(intent);
        }
    }

    /**
     * Also used by the home redirects, play and share: when Enhance consumes the intent, no
     * activity is started.
     */
    @Override
    @Inject(insertion = InsertionLocation.START_OF_METHOD, method = InjectionMethod.INSERT_OR_APPEND)
    public void startActivity(Intent intent) {
        InjectionUtils.START_INJECTION();
        if (!Enhance.interceptIntent(this, intent)) {
            InjectionUtils.END_INJECTION();
            super.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Enhance.onActivityCreate(this,savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.v_activity);


        // One interstitial per activity instance, requested at once so it can be loaded by the
        // time the user leaves.
        interstitialAd = new InterstitialAd(this);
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

            // Closing the ad completes the back path: clickEventBack and onBackPressed show the ad
            // instead of finishing, so the screen finishes here.
            public void onAdClosed() {
                interstitialAd.loadAd(new AdRequest.Builder().build());
                finish();
            }
        });

        // Without extras there is no position to open, so the user is sent to the home screen
        // instead.
        if (getIntent().getExtras() == null) {
            Intent intent = new Intent(this,HomeA.class);
            startActivity(intent);
            finish();
        } else {
            init();
        }



    }

    /**
     * Scales so the longer side equals maxSize and keeps the aspect ratio: 400x200 with maxSize
     * 100 gives ratio 2 and so 100x50, while 200x400 gives ratio 0.5 and so 50x100. A square takes
     * the else branch and becomes maxSize on both sides.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float)width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    protected void onResume() {
        super.onResume();
        Enhance.onActivityResume(this);
    }

    /**
     * Layout back button: shows the ad when it is loaded, and the ad's close callback then
     * finishes; otherwise it finishes at once, without setting a result.
     */
    public void clickEventBack(View view){
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            finish();
        }
    }


    /**
     * Asks for confirmation; on YES the file on the current page is deleted on a new thread, and
     * the handler then requests the rescan and closes the screen with a result. The return value
     * of delete is not checked, so the handler runs whether or not the file was removed.
     */
    public void clickEventDelete(View view){
        AlertDialog.Builder dlg = new AlertDialog.Builder(this);
        dlg.setMessage("Are you sure you want to delete ?");
        dlg.setPositiveButton("YES", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                new Thread(new Runnable() {

                    @Override
                    public void run() {

                        new File(imagelist.get(mPosition).getPath()).delete();

                        handler.sendEmptyMessage(0);

                    }
                }).start();
            }
        });
        dlg.setNegativeButton("NO", null);
        dlg.show();
    }


    public void clickEventPlay(View view){
        openFiles(imagelist.get(mPosition).getPath());
    }

    /**
     * Shares the current file through the content provider under the fixed authority, with the
     * MIME type looked up for "mp4" whatever the file's real extension is.
     */
    public void clickEventShare(View view){

        Uri photoURI = FileProvider.getUriForFile(this,
                "com.vd.vdown.videodownloader",
                new File(imagelist.get(mPosition).getPath()));


        MimeTypeMap myMime = MimeTypeMap.getSingleton();
        String newMimeType = myMime.getMimeTypeFromExtension("mp4");
        Intent newIntent = new Intent(Intent.ACTION_SEND);
        newIntent.setType(newMimeType);
        newIntent.putExtra(Intent.EXTRA_STREAM,photoURI);
        startActivity(newIntent);
    }


    @Override
    public void onBackPressed() {
        // Enhance sees the back press first; then the same ad-or-finish choice as clickEventBack
        // applies.
        Enhance.onActivityBackPressed(this);
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            finish();
        }
    }

    /**
     * Takes the list by reference from Uti, so the pager shows the same LinkedList object the grid
     * built. If that static field is null, for example after the process restarted, the user is
     * sent home.
     */
    void init() {

        sp = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sp.edit();

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        mPosition = bundle.getInt("position");
        imagelist = Uti.videoList;
        saveDir = Uti.getVideoDir(this);

        mPager = (ViewPager) findViewById(R.id.pager);

        if (imagelist == null) {
            Intent in = new Intent(this, HomeA.class);
            startActivity(in);
            finish();
        } else {
            albumPagerAdapter = new AlbumPagerAdapter(this, imagelist);
            mPager.setAdapter(albumPagerAdapter);
            mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    mPosition = position;
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });
            // mPosition already holds the extra, so it matches the shown page whether or not the
            // listener fires for this jump.
            mPager.setCurrentItem(mPosition);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key sets RESULT_OK with the folder and flag before finishing; the
        // super call still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Intent intent = new Intent();
            intent.putExtra("dir", saveDir);
            intent.putExtra("saved", SAVED);

            setResult(RESULT_OK, intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Builds one page per list entry; the constructor's list argument is not kept, and the count
     * and page content come from the activity's imagelist field.
     */
    private class AlbumPagerAdapter extends PagerAdapter {
        private Context mContext;

        public AlbumPagerAdapter(Context c, LinkedList<MLI> theGallery) {
            mContext = c;
        }

        @Override
        public int getCount() {

            return imagelist.size();
        }

        @Override
        public Object instantiateItem(View pager, final int position) {

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout v = (RelativeLayout) inflater.inflate(R.layout.view, null);
            TextView name = (TextView) v.findViewById(R.id.name);
            ImageView play = (ImageView) v.findViewById(R.id.play);

            if(imagelist == null){
                startActivity(new Intent(getBaseContext(), HomeA.class));
                finish();
            }else{
                play.setVisibility(View.VISIBLE);
                try {
                    name.setText(imagelist.get(position).getName());
                } catch (Exception e) {
                }

                v.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        openFiles(imagelist.get(mPosition).getPath());
                    }

                });

                ((ViewPager) pager).addView(v, 0);
            }
            return v;
        }

        @Override
        public void destroyItem(View pager, int arg1, Object view) {
            ((ViewPager) pager).removeView((View) view);
        }

        /**
         * instantiateItem returns the page view itself as the page object, so identity is the
         * match test.
         */
        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }
    }


    /**
     * Opens the file in another app through a content Uri from the fixed authority, with the MIME
     * type taken from the text after the last dot: "/v/clip.mkv" gives "mkv". With no dot,
     * lastIndexOf gives -1 and the whole path is looked up. The read and write grants let the
     * viewer open the Uri; if no app handles it, a short toast is shown.
     */
    public void openFiles(String path) {

        Uri photoURI = FileProvider.getUriForFile(this,
                "com.vd.vdown.videodownloader",
                new File(path));

        MimeTypeMap myMime = MimeTypeMap.getSingleton();
        Intent newIntent = new Intent(Intent.ACTION_VIEW);
        String mimeType = myMime.getMimeTypeFromExtension(path.substring(path.lastIndexOf('.') + 1));
        newIntent.setDataAndType(photoURI,mimeType);
        newIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        newIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivity(newIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getBaseContext(), "Failed...", Toast.LENGTH_SHORT).show();
        }

    }
}
