/*
 * Runs a browser tab and two fragment panels behind a bottom bar, and offers to download video
 * found while browsing or handed in by the launching intent. The tab handlers set the static
 * SELECTMODE and call uiChange, whose message to mHandler recolours the labels, swaps the browser
 * and the fragment frame and installs VideoF or DownF. MyWebViewClient screens links and loaded
 * resources with Uti.checkAvailableDownload. Candidates reach showDownloadDialog directly or after
 * a Content-Type probe relayed through downloadHandler, and a confirmed download becomes an ItemD
 * queued with DownM. Uti.SITE, Uti.nowLoading and checkUrl are the state these paths share.
 */
package com.bradevo.videodownloader.application;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fgl.enhance.Enhance;
import com.fgl.enhance.injection.tools.Inject;
import com.fgl.enhance.injection.tools.InjectionMethod;
import com.fgl.enhance.injection.tools.InjectionUtils;
import com.fgl.enhance.injection.tools.InsertionLocation;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class HomeA extends FragmentActivity {

    /**
     * Default preferences of the app; only the "download_count" key is read and written here,
     * through the shared editor.
     */
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    /**
     * Static, so the selected panel outlives this instance; mHandler reads it to decide what to
     * show, and this file sets it to SEARCH, VIDEO or DOWNLOAD.
     */
    public static int SELECTMODE = 0;
    AudioManager audioManager;

    // Web browser (webview) values
    public WebView mWebView;
    ProgressBar mProgressBar;
    EditText edtUrl;
    RelativeLayout btnClear, btnRefresh;

    //ui action
    RelativeLayout contentBrowser;
    FrameLayout contentFrame;
    RelativeLayout layoutSearch, layoutVideo, layoutDownload;
    LinearLayout layoutAds;
    ScrollView layoutNotice;
    TextView txtSearch, txtVideo, txtDownload;
    ImageView ivBottomSearch, ivBottomVideo, ivBottomDownload;

    /**
     * Values for SELECTMODE. mHandler tests only SEARCH and VIDEO, so any other value, MENU
     * included, shows the download panel.
     */
    public static final int SEARCH = 0;
    public static final int VIDEO = 1;
    public static final int DOWNLOAD = 2;
    public static final int MENU = 3;

    // Dialogue
    Dialog exitDialog;
    FragmentManager mFragmentManager;
    /**
     * Last count read from the "download_count" preference, plus one after each confirmed
     * download.
     */
    int downloadCount;

    RelativeLayout btnManual;
    FrameLayout layoutBackground;

    // URI
    Uri URI;

    // interstitial ads
    InterstitialAd interstitialAd;

    @Override
    @Inject(insertion = InsertionLocation.AFTER_SUPER, method = InjectionMethod.INSERT_OR_APPEND)
    protected void onStart() {
        super.onStart();
        InjectionUtils.START_INJECTION();
        // Enhance is notified after the framework's onStart, matching the AFTER_SUPER location in
        // the annotation; onStop below keeps the same order.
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
        // Here and in onDestroy, Enhance is notified before the framework call, as START_OF_METHOD
        // asks.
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
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        InjectionUtils.START_INJECTION();
        // The result reaches Enhance first and the framework second.
        Enhance.onActivityResult(this, requestCode, resultCode, intent);
        InjectionUtils.END_INJECTION();
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    @Inject(insertion = InsertionLocation.START_OF_METHOD, method = InjectionMethod.INSERT_OR_APPEND)
    public void sendBroadcast(Intent intent) {
        InjectionUtils.START_INJECTION();
        // Broadcasts with the "com.fgl.INVOKE" action go to Enhance.emulateBroadcastReceive and
        // are not sent to the system; all others are sent normally.
        if (intent.getAction().equals("com.fgl.INVOKE")) {
            Enhance.emulateBroadcastReceive(this, intent);
        } else {
            InjectionUtils.END_INJECTION();
            super.sendBroadcast(intent);
        }
    }

    @Override
    @Inject(insertion = InsertionLocation.START_OF_METHOD, method = InjectionMethod.INSERT_OR_APPEND)
    public void startActivity(Intent intent) {
        InjectionUtils.START_INJECTION();
        // When Enhance.interceptIntent returns true the intent counts as handled and no activity
        // starts; every startActivity from this activity, the rating dialog's included, passes
        // through here.
        if (!Enhance.interceptIntent(this, intent)) {
            InjectionUtils.END_INJECTION();
            super.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Enhance.onActivityCreate(this, savedInstanceState);

        // The title bar must be removed before setContentView, otherwise requestWindowFeature
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.h_activity);

        // interstitial Ad
        interstitialAd = new InterstitialAd(this);
        // Loaded at creation so an ad may be ready by the first tab change or download; each show
        // is guarded by isLoaded.
        interstitialAd.setAdUnitId(Uti.adid);
        AdRequest interstitialAdRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(interstitialAdRequest);

        // Only onAdClosed acts; after a failed load isLoaded stays false and the later show calls
        // are skipped.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                // request an new ad
                AdRequest interstitialAdRequest = new AdRequest.Builder().build();
                // An InterstitialAd object shows one loaded ad, so a fresh request after each
                // close keeps one ready for the next navigation.
                interstitialAd.loadAd(interstitialAdRequest);
            }
        });

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Removes any notification posted under Uti.notiId when the activity is created.
        manager.cancel(Uti.notiId);

        // DownM is set up before init(), because init() may call showDownloadDialog, whose
        // fallback queues a download at once.
        DownM.init(this);
        init();
        // Runs after init(); the panel message posted there is handled only after onCreate
        // returns, so the nowLoading reset at the end of initWebBrowser comes before mHandler sets
        // the flag.
        initWebBrowser();
    }

    // Web Browser
    public void initWebBrowser() {

        mWebView = (WebView) findViewById(R.id.webview);
        mProgressBar = (ProgressBar) findViewById(R.id.prg);
        edtUrl = (EditText) findViewById(R.id.edt);
        btnClear = (RelativeLayout) findViewById(R.id.layout_clear);
        btnRefresh = (RelativeLayout) findViewById(R.id.layout_refresh);
        layoutNotice = (ScrollView) findViewById(R.id.layout_notice);

        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Page and resource events go to MyWebViewClient, which refuses YouTube and screens video
        // candidates.
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // WebView reports progress from 0 to 100, which fills the bar directly;
                // onPageStarted shows the bar and onPageFinished hides it.
                mProgressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
        mWebView.requestFocus();
        // The box briefly shows Uti.SITE, but the end of this method empties it again.
        edtUrl.setText(Uti.SITE);

        edtUrl.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                // Gaining focus selects all text so typing replaces it; losing focus discards any
                // unsubmitted edit by restoring Uti.SITE.
                if (focus) {
                    edtUrl.selectAll();
                } else {
                    edtUrl.setText(Uti.SITE);
                }
            }
        });
        edtUrl.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Only the keyboard's Go action submits; since the method returns false, default
                // handling still runs for every action.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    String url = edtUrl.getText().toString();

                    // Any text containing "youtube", in any case, is refused with an alert and
                    // nothing loads.
                    if (url.matches("(?i).*youtube.*")) {
                        showYoutubeAlert();
                    } else {
                        String SCHEME = "http://";
                        if (url.matches("[0-9|a-z|A-Z|ㄱ-ㅎ|ㅏ-ㅣ|가-힝]*") || url.matches(".* .*")) {
                            Uti.SITE = "http://www.google.com/m?q=" + Uri.encode(url);

                        } else if (url.matches("http.*")) {
                            Uti.SITE = url;

                        } else {
                            Uti.SITE = SCHEME + url;
                        }
                        // The address is stored in Uti.SITE before loading, so Refresh and focus
                        // loss use it.
                        mWebView.loadUrl(Uti.SITE);
                    }

                    // The keyboard is hidden after every Go, the refused YouTube case included.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtUrl.getWindowToken(), 0);
                }
                return false;
            }
        });

        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh reloads Uti.SITE, the last submitted or finished address, with the same
                // YouTube refusal.
                if (Uti.SITE.matches("(?i).*youtube.*")) {
                    showYoutubeAlert();
                } else {
                    mWebView.loadUrl(Uti.SITE);
                }
            }
        });

        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtUrl.setText("");
                // If the box was not focused, this fires the focus listener, which selects the
                // now-empty text.
                edtUrl.requestFocus();
            }
        });

        // Clears the panel-switch flag so the first tab tap can reach uiChange.
        Uti.nowLoading = false;
        edtUrl.setText("");
    }

    // Download manager
    void init() {
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sp.edit();

        // A launching intent with data is taken as something to download: the download panel is
        // selected and the dialog opens at once.
        if (getIntent().getData() != null) {
            SELECTMODE = DOWNLOAD;
            URI = getIntent().getData();
            // A content: URI is resolved to its file. On any exception the original URI is kept.
            if (URI.toString().matches("content:.*")) {
                try {
                    URI = Uri.parse("file://" + getPathFromUri(URI));
                } catch (Exception e) {
                }
            }
            // select is false, so confirming also redraws the panel; the views found below are
            // needed only once a dialog button is pressed.
            showDownloadDialog(false, URI.toString());

        } else {
            // Without intent data the browser tab is selected.
            SELECTMODE = SEARCH;
        }
        contentBrowser = (RelativeLayout) findViewById(R.id.content_browser);
        contentFrame = (FrameLayout) findViewById(R.id.content_frame);
        layoutSearch = (RelativeLayout) findViewById(R.id.layout_search);
        layoutVideo = (RelativeLayout) findViewById(R.id.layout_video);
        layoutDownload = (RelativeLayout) findViewById(R.id.layout_download);
        layoutAds = (LinearLayout) findViewById(R.id.layout_ads);

        txtSearch = (TextView) findViewById(R.id.txt_search);
        txtVideo = (TextView) findViewById(R.id.txt_video);
        txtDownload = (TextView) findViewById(R.id.txt_download);

        ivBottomSearch = (ImageView) findViewById(R.id.iv1);
        ivBottomVideo = (ImageView) findViewById(R.id.iv2);
        ivBottomDownload = (ImageView) findViewById(R.id.iv3);

        // VideoF is placed in the frame even when the browser tab is selected;
        // commitAllowingStateLoss commits without throwing if state was already saved.
        VideoF videof = new VideoF();
        mFragmentManager = getSupportFragmentManager();
        mFragmentManager.beginTransaction().replace(R.id.content_frame, videof).commitAllowingStateLoss();
        // Applies SELECTMODE to the bar and panels through mHandler.
        uiChange();
    }

    // Used to download from intent
    public String getPathFromUri(Uri contentUri) {
        // Reads the "_data" column of the first row the resolver returns for the content URI; a
        // null cursor makes this throw, and init() catches it.
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        cursor.moveToNext();
        String path = cursor.getString(cursor.getColumnIndex("_data"));
        cursor.close();
        return path;
    }

    // Bottom navigation updator
    public void switchVideoAfterDownload() {
        // Same pattern as the tab handlers below: set the mode, show a loaded interstitial, then
        // redraw unless a panel switch is still marked as loading.
        SELECTMODE = VIDEO;
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        // While Uti.nowLoading is true the new mode is stored but not drawn; it takes effect on
        // the next uiChange.
        if (!Uti.nowLoading) {
            uiChange();
        }
    }

    /**
     * The View argument is not read; the tab handlers differ only in the mode they set.
     */
    public void clickEventSearch(View v) {
        SELECTMODE = SEARCH;
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        if (!Uti.nowLoading) {
            uiChange();
        }
    }

    public void clickEventVideo(View v) {
        SELECTMODE = VIDEO;
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        if (!Uti.nowLoading) {
            uiChange();
        }
    }

    public void clickEventDownload(View v) {
        SELECTMODE = DOWNLOAD;
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        if (!Uti.nowLoading) {
            uiChange();
        }
    }

    /**
     * The worker thread only posts message 0, so the UI work runs later in mHandler on the thread
     * that created it, never inside the caller.
     */
    void uiChange() {
        // ui 처리는 함수로 따로 분리
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(0);
            }
        });
        t.start();
    }

    // Download Dialog initization
    String fileName;

    /**
     * select is true for calls from the browser and false for the intent path; vurl is the address
     * to save.
     */
    public void showDownloadDialog(boolean select, String vurl) {

        // Default name from the current time and the suffix Uti.checkVideoExtension gives for the
        // URL: at 123 ms with a ".mp4" suffix it would be "HD_123.mp4".
        fileName = "HD_" + System.currentTimeMillis() + Uti.checkVideoExtension(vurl);
        // Each dialog keeps its own generated name, as another dialog may change fileName.
        final String generatedName = fileName;

        try {
            Dialog dlg = new Dialog(HomeA.this);
            dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Transparent window background, so only the inflated layout's own drawing shows.
            dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            LayoutInflater li = LayoutInflater.from(HomeA.this);
            RelativeLayout layout = (RelativeLayout) li.inflate(R.layout.download_dialouge, null);
            EditText edt = (EditText) layout.findViewById(R.id.edt_save);
            // The default name is only a hint, so an untouched field reads as empty and the
            // generated name is kept.
            edt.setHint(fileName);
            RelativeLayout layoutCancel = (RelativeLayout) layout.findViewById(R.id.layout_cancel);
            RelativeLayout layoutDownload = (RelativeLayout) layout.findViewById(R.id.layout_download);
            // Not cancelable, so it closes only through the two buttons, each of which resets
            // checkUrl.
            dlg.setCancelable(false);
            dlg.setContentView(layout);
            layoutCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Clearing checkUrl lets the same URL raise a dialog again later.
                    checkUrl = "";
                    dlg.dismiss();
                }
            });

            final String videoUrl = vurl;
            final boolean fromSearch = select;

            layoutDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    checkUrl = "";

                    ItemD item = new ItemD();
                    // A loaded interstitial appears over the confirmed download.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                    // Restores this dialog's own name before the typed text is considered.
                    fileName = generatedName;
                    // A typed name replaces the default and gets the same suffix: "clip" with
                    // ".mp4" gives "clip.mp4".
                    if (!edt.getText().toString().equals("")) {
                        fileName = edt.getText().toString() + Uti.checkVideoExtension(videoUrl);
                    }
                    item.setName(fileName);
                    item.setURL(videoUrl);
                    // Each new item starts with status 0 and is handed to DownM, which is then
                    // asked to start downloading.
                    item.setStatus(0);
                    DownM.addItem(item);
                    DownM.requestDownload();

                    // Read, increment and write of "download_count"; commit writes synchronously,
                    // so the stored count is updated before the dialog closes.
                    downloadCount = sp.getInt("download_count", 0);
                    downloadCount = downloadCount + 1;
                    editor.putInt("download_count", downloadCount);
                    editor.commit();

                    dlg.dismiss();

                    // Refresh the current panel when not opened from the browser
                    if (!fromSearch) {
                        uiChange();
                    }
                }
            });
            dlg.show();

        } catch (Exception e) {
            // If building or showing the dialog throws, the download is queued directly under the
            // generated name, with no confirmation.
            ItemD item = new ItemD();
            item.setName(fileName);
            item.setURL(vurl);
            item.setStatus(0);
            DownM.addItem(item);
            DownM.requestDownload();
        }
    }

    // Bottom navigation updator with Handler
    Handler mHandler = new Handler() {
        // Marks a switch as in progress, styles the selected label white and the others black, and
        // shows either the browser or the fragment frame.
        public void handleMessage(Message msg) {
            try {
                Uti.nowLoading = true;
                if (SELECTMODE == HomeA.SEARCH) {
                    txtSearch.setTextColor(Color.WHITE);
                    txtVideo.setTextColor(Color.BLACK);
                    txtDownload.setTextColor(Color.BLACK);

                    contentFrame.setVisibility(View.GONE);
                    contentBrowser.setVisibility(View.VISIBLE);
                    // Only the browser branch clears the flag; after the video or download branch
                    // it stays true until something resets it, so later tab taps store the mode
                    // without redrawing.
                    Uti.nowLoading = false;

                } else if (SELECTMODE == HomeA.VIDEO) {
                    txtSearch.setTextColor(Color.BLACK);
                    txtVideo.setTextColor(Color.WHITE);
                    txtDownload.setTextColor(Color.BLACK);

                    contentFrame.setVisibility(View.VISIBLE);
                    contentBrowser.setVisibility(View.GONE);

                    VideoF videof = new VideoF();
                    // A fresh fragment replaces the frame's content on each visit, so the panel is
                    // rebuilt rather than reused.
                    mFragmentManager.beginTransaction().replace(R.id.content_frame, videof).commitAllowingStateLoss();

                } else {
                    txtSearch.setTextColor(Color.BLACK);
                    txtVideo.setTextColor(Color.BLACK);
                    txtDownload.setTextColor(Color.WHITE);

                    contentFrame.setVisibility(View.VISIBLE);
                    contentBrowser.setVisibility(View.GONE);

                    DownF downf = new DownF();
                    mFragmentManager.beginTransaction().replace(R.id.content_frame, downf).commitAllowingStateLoss();
                }
            } catch (Exception e) {
            }
        }
    };

    public void onBackPressed() {
        Enhance.onActivityBackPressed(this);
        // In the browser tab Back walks the page history first; in other tabs, or with no history
        // left, the rating dialog appears.
        if (SELECTMODE == SEARCH && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            showRate();
        }
    }

    void showRate() {
        AlertDialog.Builder dlg = new AlertDialog.Builder(HomeA.this);
        dlg.setMessage("Really Like our app please RATE this app 5 STAR and share app");
        dlg.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                final String appPackageName = getPackageName();
                try {
                    // Opens this package's store listing in a market app, falling back to the web
                    // listing when no app handles the market scheme.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });
        dlg.setNegativeButton("LATER", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // LATER closes the activity, so it is the way out from the rating prompt.
                finish();
            }
        });
        dlg.show();
    }

    // Video Browser
    private class MyWebViewClient extends WebViewClient {
        /**
         * URL of the last finished page; onPageFinished compares it with Uti.SITE.
         */
        String compareText = "";

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // YouTube pages are stopped as they start and the alert is shown instead.
            if (url.matches("(?i).*youtube.*")) {
                mWebView.stopLoading();
                showYoutubeAlert();

            } else {
                // Other pages hide the notice and show the progress bar.
                layoutNotice.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.VISIBLE);
            }
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            compareText = url;
            mProgressBar.setVisibility(View.INVISIBLE);
            // about:blank is ignored; any other finished URL that differs from Uti.SITE becomes
            // the new address and is shown from its start.
            if (!url.equals("about:blank")) {
                if (!Uti.SITE.equals(compareText)) {
                    Uti.SITE = url;
                    edtUrl.setText(url);
                    edtUrl.setSelection(0); // to show from start of string
                    super.onPageFinished(view, url);
                }
            }
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            // Resources not marked "novideo" by Uti.checkAvailableDownload are probed, except a
            // repeat of the URL held in checkUrl.
            if (!Uti.checkAvailableDownload(url).equals("novideo")) {
                if (!checkUrl.equals(url)) {
                    checkUrl = url;
                    Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            URLConnection uc = null;
                            try {
                                // The probe and the dialog use this url, not checkUrl, which the
                                // next flagged resource may already have changed.
                                URL u = new URL(url);
                                uc = u.openConnection();
                                // Reading a header makes the connection request the resource; a
                                // missing Content-Type gives null, and the exception that follows
                                // ends the probe silently.
                                String ct = uc.getHeaderField("Content-Type");
                                // Only types starting with "video", such as video/mp4, lead to the
                                // dialog, posted through downloadHandler because this worker
                                // thread may not touch views.
                                if (ct.matches("video.*")) {
                                    downloadHandler.sendMessage(downloadHandler.obtainMessage(0, url));
                                }
                            } catch (Exception e) {
                            } finally {
                                // HTTP connections are released whether or not the probe
                                // succeeded.
                                if (uc instanceof HttpURLConnection) {
                                    ((HttpURLConnection) uc).disconnect();
                                }
                            }
                        }
                    });
                    t.start();
                }
            }
            super.onLoadResource(view, url);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation is taken over, as true is returned: plain links are loaded by hand,
            // and video candidates open the download dialog instead of loading.
            if (Uti.checkAvailableDownload(url).equals("novideo")) {
                view.loadUrl(url);
            } else {
                // The same URL twice in a row opens one dialog; checkUrl is cleared when that
                // dialog closes.
                if (!checkUrl.equals(url)) {
                    checkUrl = url;
                    showDownloadDialog(true, url);
                }
            }
            return true;
        }
    }

    /**
     * Last URL offered or probed; it suppresses repeat dialogs and probes and is reset to empty by
     * either dialog button.
     */
    String checkUrl = "";
    /**
     * Runs on the main thread. Message 0 opens the dialog for the probed URL in msg.obj.
     */
    final Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                showDownloadDialog(true, (String) msg.obj);
            }
        }
    };

    /**
     * Tells the user that YouTube is refused; OK only closes the alert.
     */
    private void showYoutubeAlert() {
        AlertDialog.Builder alert = new AlertDialog.Builder(HomeA.this);
        alert.setTitle("Warning");
        alert.setMessage("Sorry you can not download video from youtube, please enter another site or name");
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alert.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Enhance is notified after the framework's onResume.
        Enhance.onActivityResume(this);
    }
}
