/*
 * Shows the launch screen, where a button obtains storage write permission, then makeappdir
 * creates the video directory, sets up a new DownM and moves on to HomeA, first showing an
 * interstitial ad if one has loaded. The ad is requested in onCreate and loaded again each time it
 * closes, and closing it also opens HomeA. Lifecycle callbacks, back presses and activity results
 * are passed to Enhance between InjectionUtils markers, before or after the super call as each
 * @Inject annotation states. Since startActivity and sendBroadcast are overridden, each navigation
 * here first passes through Enhance.interceptIntent.
 */
package com.bradevo.videodownloader.application;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat.OnRequestPermissionsResultCallback;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fgl.enhance.Enhance;
import com.fgl.enhance.injection.tools.Inject;
import com.fgl.enhance.injection.tools.InjectionMethod;
import com.fgl.enhance.injection.tools.InjectionUtils;
import com.fgl.enhance.injection.tools.InsertionLocation;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class Factivity extends Activity implements OnRequestPermissionsResultCallback {

    /**
     * Created in onCreate; makeappdir shows it only if it has already loaded.
     */
    InterstitialAd interstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Enhance.onActivityCreate(this, savedInstanceState);
        // requestWindowFeature must be called before setContentView, which would otherwise make it
        // throw.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.f_activity);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(Uti.adid);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                // Loading the next ad before leaving lets a later pass through makeappdir show one
                // again.
                interstitialAd.loadAd(new AdRequest.Builder().build());
                Intent intent = new Intent(Factivity.this, HomeA.class);
                startActivity(intent);
            }
        });

        TextView lunchbtn = (TextView) this.findViewById(R.id.lunchbtn);
        lunchbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runtime permission requests exist only from API 23; older versions grant it at
                // install, so the directory is made at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(Factivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        // Request code 505 ties the answer to the matching case in
                        // onRequestPermissionsResult.
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 505);
                    } else {
                        makeappdir();
                    }
                } else {
                    makeappdir();
                }
            }
        });
    }

    @Inject(insertion = InsertionLocation.AFTER_SUPER, method = InjectionMethod.INSERT_OR_APPEND)
    protected void onStart() {
        super.onStart();
        InjectionUtils.START_INJECTION();
        Enhance.onActivityStart(this);
        InjectionUtils.END_INJECTION();

    }

    @Inject(insertion = InsertionLocation.AFTER_SUPER, method = InjectionMethod.INSERT_OR_APPEND)
    protected void onStop() {
        super.onStop();
        InjectionUtils.START_INJECTION();
        Enhance.onActivityStop(this);
        InjectionUtils.END_INJECTION();
    }

    @Inject(insertion = InsertionLocation.START_OF_METHOD, method = InjectionMethod.INSERT_OR_APPEND)
    protected void onPause() {
        InjectionUtils.START_INJECTION();
        Enhance.onActivityPause(this);
        InjectionUtils.END_INJECTION();
        super.onPause();
    }

    @Inject(insertion = InsertionLocation.END_OF_METHOD, method = InjectionMethod.INSERT_OR_APPEND)
    protected void onResume() {
        super.onResume();
        InjectionUtils.START_INJECTION();
        Enhance.onActivityResume(this);
        InjectionUtils.END_INJECTION();
    }

    @Inject(insertion = InsertionLocation.START_OF_METHOD, method = InjectionMethod.INSERT_OR_APPEND)
    protected void onDestroy() {
        InjectionUtils.START_INJECTION();
        Enhance.onActivityDestroy(this);
        InjectionUtils.END_INJECTION();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case 505:

                // An empty result array means the request was interrupted; that and a denial both
                // leave the user on this screen to tap again.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    makeappdir();
                }
            default:
                break;
        }
    }

    @Inject(insertion = InsertionLocation.START_OF_METHOD, method = InjectionMethod.INSERT_OR_APPEND)
    public void onBackPressed() {
        InjectionUtils.START_INJECTION();
        Enhance.onActivityBackPressed(this);
        InjectionUtils.END_INJECTION();
        super.onBackPressed();
    }
    void makeappdir() {
        try {
            // mkdir creates only the last path element; a false result or an exception is ignored.
            File file = new File(Uti.getVideoDir(this));
            if (!file.exists()) {
                file.mkdir();
            }
        } catch (Exception e) {
        }
        // Constructing DownM sets the shared instance and Context and replaces any queue, so
        // repeated taps discard items queued earlier.
        new DownM(this);

        // If the ad shows, leaving waits for onAdClosed; otherwise HomeA opens at once.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            Intent intent = new Intent(Factivity.this, HomeA.class);
            startActivity(intent);
        }

    }
    @Inject(insertion = InsertionLocation.BEFORE_SUPER, method = InjectionMethod.INSERT_OR_APPEND)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        InjectionUtils.START_INJECTION();
        Enhance.onActivityResult(this, requestCode,resultCode, data);
        InjectionUtils.END_INJECTION();
        super.onActivityResult(requestCode,resultCode, data);
    }
    @Override
    @Inject(insertion = InsertionLocation.START_OF_METHOD, method = InjectionMethod.INSERT_OR_APPEND)
    public void sendBroadcast(Intent intent)
    {
        InjectionUtils.START_INJECTION();
        // Intents with this action go to Enhance rather than to the system.
        if( intent.getAction().equals("com.fgl.INVOKE") )
            Enhance.emulateBroadcastReceive(this,intent);
        else
        {
            InjectionUtils.END_INJECTION();
            super.sendBroadcast(intent);
        }
    }
    @Override
    @Inject(insertion = InsertionLocation.START_OF_METHOD, method = InjectionMethod.INSERT_OR_APPEND)
    public void startActivity( Intent intent )
    {
        InjectionUtils.START_INJECTION();
        // If Enhance.interceptIntent returns true the intent is consumed and no activity starts.
        if(!Enhance.interceptIntent(this, intent)){
            InjectionUtils.END_INJECTION();
            super.startActivity( intent );}
    }
}
