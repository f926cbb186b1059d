/*
 * Shows an item's title and asset image, then runs two timed progress bars on a worker thread when
 * start is pressed; the bars advance by random sleeps, not by any other work. Retry resets the
 * screen and shows an interstitial ad, then opens ProgressImageActivity with the same four extras.
 * An interstitial is requested in onResume whenever none is held, and the banner is requested once
 * that request succeeds or fails. Whether ad requests are personalized is read from shared
 * preferences in onCreate and written by the consent form. The worker thread and the UI-thread
 * runnables it posts share the two progress counters.
 */
package com.eltara.security_mod_mcpe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class LoadingActivity extends AppCompatActivity {

    /**
     * Preference key in the PREFS_NAME file that holds the consent result; onCreate reads it with
     * a default of true.
     */
    private static final String PERSONALIZED_ADS_KEY = "flwyy8ztbp20t";
    public static final String PREFS_NAME = "aokub1ovn";
    /**
     * Assigned only in onCreate, so a choice made later in the consent form changes the stored
     * preference but affects ad requests only after the activity is created again.
     */
    private boolean personalizedAds;

    /**
     * Returns null when the asset cannot be opened, because the IOException is caught;
     * BitmapFactory.decodeStream also returns null for data it cannot decode.
     */
    static public Bitmap loadAssetBitmap(Context context, String imageAssetPath) {
        Bitmap bitmap = null;
        AssetManager assetManager = context.getResources().getAssets();
        try {
            InputStream inputStream = assetManager.open(imageAssetPath);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private ConsentForm consentForm;
    private Button startButton;
    private TextView percentText;
    private TextView secondPercentText;
    private ProgressBar primaryProgressBar;
    private ProgressBar secondProgressBar;
    /**
     * Each counter runs from 0 to 100. The worker thread increments it, and runnables posted to
     * the UI thread read it and later reset it to 0.
     */
    private int firstProgress = 0;
    private int secondProgress =0;
    /**
     * Created while the activity is constructed on the main thread, so the no-argument Handler
     * binds to that looper and every posted runnable touches views on the UI thread.
     */
    private Handler uiHandler = new Handler();
    private Button retryButton;
    private AdView bannerAd;
    /**
     * Null when no ad is ready. It is cleared as soon as an ad shows or fails to show, so each
     * loaded ad is shown at most once and onResume requests a new one.
     */
    private InterstitialAd interstitialAd;
    private Intent nextIntent;
    /**
     * Chooses what proceedAfterAd does: when true it starts nextIntent, and when false it finishes
     * the activity. Retry sets it to true and finish() sets it to false.
     */
    private boolean launchNextOnClose;

    String imageSeparator;
    String setNumber;
    String itemNumber;
    String itemName;

    private TextView titleText;

    /**
     * With personalization off, the "npa" = "1" extra on the AdMob adapter asks for
     * non-personalized ads. A loaded ad gets callbacks so that dismissal or a failure to show both
     * continue through proceedAfterAd.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest
                    .Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        InterstitialAd.load(this, getString(R.string.y45k1k4unjantmnhx), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                interstitialAd = ad;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError ae) { interstitialAd = null; proceedAfterAd(); }
                    @Override
                    public void onAdDismissedFullScreenContent() { proceedAfterAd(); }
                    @Override
                    public void onAdShowedFullScreenContent() { interstitialAd = null; }
                });
                loadBannerAd(); //Load the banner ad after the interstitial ad is loaded.
            }
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                interstitialAd = null;
                // The banner request always waits for the interstitial outcome, whether it
                // succeeds or fails.
                loadBannerAd(); //Load the banner ad after the interstitial ad fails to load.
            }
        });
    }

    /**
     * Without a loaded ad, the code proceeds at once, so retry still reaches the next screen or
     * finishes.
     */
    private void showInterstitial() {
        bannerAd.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(LoadingActivity.this);
        } else {
            proceedAfterAd();
        }
    }

    /**
     * If the resource URL is malformed, the exception is ignored and privacyPolicy stays null when
     * passed to the builder. consentForm is assigned before load() is called, which the loaded
     * callback needs in order to show it.
     */
    private void loadConsentForm() {
        URL privacyPolicy = null;
        try {
            privacyPolicy = new URL(getString(R.string.p0ty925k6hc0lxp));
        } catch(MalformedURLException e) { }
        ConsentFormListener listener = new ConsentFormListener() {
            @Override
            public void onConsentFormLoaded() { consentForm.show(); }
            @Override
            public void onConsentFormOpened() { }
            @Override
            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                // Only PERSONALIZED stores true; any other status stores false. commit() writes
                // synchronously.
                if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                    getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(PERSONALIZED_ADS_KEY, true).commit();
                } else {
                    getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(PERSONALIZED_ADS_KEY, false).commit();
                }
            }
            @Override
            public void onConsentFormError(String errorDescription) { }
        };
        consentForm = new ConsentForm.Builder(this, privacyPolicy)
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .withListener(listener)
                .build();
        consentForm.load();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (interstitialAd == null) {
            loadInterstitialAd();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.ryqvfilir, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();
        if (id == R.id.G3cmpuhqs) {
            try {
                loadConsentForm();
            } catch (Exception e) { }
        } else if (id == R.id.mqpqyubp) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.p0ty925k6hc0lxp))));
            } catch (Exception e) { }
        }
        return true;
    }

    /**
     * startActivity leaves this activity in the back stack. The finish() branch clears
     * launchNextOnClose, and because interstitialAd is already null at this point, it reaches
     * super.finish().
     */
    private void proceedAfterAd() {
        if (launchNextOnClose) {
            startActivity(nextIntent);
        } else {
            finish();
        }
    }

    /**
     * Uses the same personalization rule as the interstitial. The banner stays hidden until a load
     * succeeds, and a failed load changes nothing.
     */
    private void loadBannerAd() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest
                    .Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        bannerAd.loadAd(adRequest);
        bannerAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                bannerAd.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adLoadError) { }
        });
    }

    /**
     * Every close path shows a pending interstitial first. launchNextOnClose is cleared so that
     * dismissing that ad calls finish() again instead of starting nextIntent. The second call
     * reaches super.finish() because interstitialAd was set to null when the ad was shown or
     * failed to show.
     */
    @Override
    public void finish() {
        bannerAd.setVisibility(View.GONE);
        launchNextOnClose = false;
        if (interstitialAd != null) {
            interstitialAd.show(LoadingActivity.this);
        } else {
            super.finish();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ttfcehzrlxpxhz8ej);

        bannerAd = findViewById(R.id.bannerAdView);
        // Until the consent form is closed once, requests are personalized.
        personalizedAds = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getBoolean(PERSONALIZED_ADS_KEY, true);
        percentText = findViewById(R.id.e7zblxljp15r);
        secondPercentText = findViewById(R.id.vjkxncvonbmgbuupk);
        primaryProgressBar = findViewById(R.id.Wzb0nc0);
        secondProgressBar = findViewById(R.id.Vftke9f);
        titleText = findViewById(R.id.Jlofre7vc9);
        startButton = findViewById(R.id.H75bljqo);
        retryButton = findViewById(R.id.Gvilwoin);
        // Missing extras are null, and string concatenation then renders them as "null" in the
        // title and the asset path.
        itemName = getIntent().getStringExtra("V7esvkc6jo");
        imageSeparator = getIntent().getStringExtra("Llu7d40iniqt0u4");
        itemNumber = getIntent().getStringExtra("hynjyirqy9");
        setNumber = getIntent().getStringExtra("h1xbyqmyh7");
        ImageView imageView = findViewById(R.id.Sttm9qzfnqt);
        titleText.setText(getString(R.string.Rvynurv) + " " + itemName);
        // For example, set "3", separator "_" and item "7" give the path
        // "img/xflzloiaqph2yd3_7.jpg".
        imageView.setImageBitmap(loadAssetBitmap(this, "img/xflzloiaqph2yd" + setNumber + imageSeparator + itemNumber + ".jpg"));
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // Hidden until the worker's final post, which is the only code that shows it again.
        retryButton.setVisibility(View.INVISIBLE);

        // Runs on a new thread after an 812 ms pause. Each first-bar step sleeps 6 ms plus 1 to
        // 157 ms, because nextInt(157) yields 0 to 156. That makes 7 to 163 ms per step and
        // roughly 0.7 to 16.3 s for the 100 steps.
        final Runnable runnable = new Runnable(){
            public void run() {
                SystemClock.sleep(812);
                while (firstProgress < 100) {
                    Random rand = new Random();
                    SystemClock.sleep(6);
                    SystemClock.sleep(rand.nextInt(157) + 1);
                    firstProgress++;
                    // The posted runnable reads the counter when it runs, not when it is posted,
                    // so the display can skip ahead of the value just incremented.
                    uiHandler.post(new Runnable(){
                        public void run() {
                            primaryProgressBar.setProgress(firstProgress);
                            percentText.setText(firstProgress + getString(R.string.cw42vu8gubqt5qom) + " " + itemName);
                        }
                    });
                }
                uiHandler.post(new Runnable(){
                    public void run() {
                        percentText.setText("100% OK");
                        // The reset runs on the UI thread after the loop has exited, so it cannot
                        // restart the loop, and the next start begins at 0.
                        firstProgress = 0;
                    }
                });

                // The pause separates the two bars before the second one is revealed.
                SystemClock.sleep(1730);

                uiHandler.post(new Runnable(){
                    public void run() {
                        secondProgressBar.setVisibility(View.VISIBLE);
                        secondPercentText.setVisibility(View.VISIBLE);
                    }
                });

                // Second bar steps take 3 ms plus 1 to 135 ms, which is 4 to 138 ms each.
                while (secondProgress < 100) {
                    Random rand = new Random();
                    SystemClock.sleep(3);
                    SystemClock.sleep(rand.nextInt(135)+1);
                    secondProgress++;
                    uiHandler.post(new Runnable(){
                        public void run() {
                            secondProgressBar.setProgress(secondProgress);
                            secondPercentText.setText(secondProgress + getString(R.string.Cktklzcgpjz62) + " " + itemName);
                        }
                    });
                }
                uiHandler.post(new Runnable(){
                    public void run() {
                        // Retry only becomes visible after both loops have reached 100.
                        retryButton.setVisibility(View.VISIBLE);
                        secondPercentText.setText("100% OK");
                        secondProgress = 0;
                    }
                });
            }
        };

        // Disabling start here, with no re-enable until retry becomes visible after the worker's
        // last post, keeps at most one worker thread running.
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                primaryProgressBar.setProgress(0);
                secondProgressBar.setProgress(0);
                primaryProgressBar.setVisibility(View.VISIBLE);
                percentText.setVisibility(View.VISIBLE);
                startButton.setBackgroundResource(R.drawable.wnapzhtpffwmujq);
                startButton.setEnabled(false);
                retryButton.setVisibility(View.INVISIBLE);

                new Thread(runnable).start();
            }
        });
        // Returns every view to its pre-start state and re-enables start. It then carries the four
        // extras forward under the same keys.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstProgress = 0;
                secondProgress = 0;
                percentText.setText("");
                secondPercentText.setText("");
                startButton.setBackgroundResource(R.drawable.udhsiuzj7fm);
                startButton.setEnabled(true);
                retryButton.setVisibility(View.INVISIBLE);
                primaryProgressBar.setVisibility(View.INVISIBLE);
                secondProgressBar.setVisibility(View.INVISIBLE);
                percentText.setVisibility(View.INVISIBLE);
                secondPercentText.setVisibility(View.INVISIBLE);
                // Must be set before showInterstitial, because with no loaded ad proceedAfterAd
                // runs synchronously and would otherwise call finish().
                launchNextOnClose = true;
                nextIntent = new Intent(LoadingActivity.this, ProgressImageActivity.class);
                nextIntent.putExtra("V7esvkc6jo", itemName);
                nextIntent.putExtra("Llu7d40iniqt0u4", imageSeparator);
                nextIntent.putExtra("hynjyirqy9", itemNumber);
                nextIntent.putExtra("h1xbyqmyh7", setNumber);
                showInterstitial();
            }
        });
    }
}
