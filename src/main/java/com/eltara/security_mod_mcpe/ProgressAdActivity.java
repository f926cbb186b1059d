/*
 * Shows an item image and two progress bars that a background thread advances in randomly timed
 * steps, with banner and interstitial ads around them. Both ad requests follow the
 * personalized-ads flag written by ConsentSplashActivity; non-personalized requests carry the
 * npa=1 network extra. An interstitial is requested whenever the activity resumes without one
 * held, and its load result, success or failure, triggers the banner load. The retry button and
 * finish() both route through the interstitial: dismissing it or failing to show it calls
 * proceedAfterAd, which either opens LoadingActivity with the same extras or finishes, depending
 * on openNextOnExit.
 */
package com.eltara.security_mod_mcpe;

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

public class ProgressAdActivity extends AppCompatActivity {
    public static final String PREFS_NAME = "aokub1ovn";
    private static final String PERSONALIZED_ADS_KEY = "flwyy8ztbp20t";

    private ConsentForm consentForm;
    private AdView bannerAdView;
    private InterstitialAd interstitialAd;
    /**
     * Read once in onCreate, defaulting to true when no choice has been stored; a later choice
     * made from the menu is saved but not copied here.
     */
    private boolean personalizedAds;
    /**
     * true only while the retry flow is waiting for the interstitial; finish() clears it so
     * closing the screen never opens LoadingActivity.
     */
    private boolean openNextOnExit;
    private Intent nextIntent;
    /**
     * Written by the worker thread and read by runnables posted to the main thread, so a label
     * shows the counter's value at run time, not at post time.
     */
    private int firstProgress = 0;
    private int secondProgress = 0;

    /**
     * Created during field initialization on the main thread, so runnables posted from the worker
     * thread run on the UI thread.
     */
    private Handler uiHandler = new Handler();
    private ProgressBar progressBar;
    private ProgressBar secondProgressBar;
    private TextView progressText;
    private TextView secondProgressText;
    private Button startButton;
    private Button retryButton;
    private TextView itemLabelText;

    String itemName;
    String imageSeparator;
    String itemNumber;
    String setNumber;

    /**
     * Whether the load succeeds or fails, loadBannerAd runs next, so the banner is requested once
     * per interstitial attempt.
     */
    private void loadInterstitialAd() {
        AdRequest request;
        if (personalizedAds) {
            request = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }

        InterstitialAd.load(this, getString(R.string.hchosng1u), request,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;

                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                proceedAfterAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                interstitialAd = null;
                                proceedAfterAd();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Clearing the reference once the ad is showing makes each loaded
                                // interstitial show at most once, and lets onResume and finish()
                                // see that none is pending.
                                interstitialAd = null;
                            }
                        });

                        loadBannerAd();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                        loadBannerAd();
                    }
                });
    }

    private void showInterstitial() {
        // The banner is hidden before any full-screen ad; it becomes visible again only after a
        // later banner load succeeds.
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            proceedAfterAd();
        }
    }

    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.p0ty925k6hc0lxp));
        } catch (MalformedURLException e) {
            // ignore
        }

        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // no-op
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
                                    .edit().putBoolean(PERSONALIZED_ADS_KEY, true).commit();
                        } else {
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
                                    .edit().putBoolean(PERSONALIZED_ADS_KEY, false).commit();
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // no-op
                    }
                })
                .build();

        consentForm.load();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume this loads the first interstitial; after returning from
        // LoadingActivity the shown ad has been cleared, so a fresh one is requested.
        if (interstitialAd == null) {
            loadInterstitialAd();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ryqvfilir, menu);
        return true;
    }

    private void proceedAfterAd() {
        if (openNextOnExit) {
            // The activity stays alive under LoadingActivity, so returning to it triggers onResume
            // again.
            startActivity(nextIntent);
        } else {
            finish();
        }
    }

    private void loadBannerAd() {
        AdRequest request;
        if (personalizedAds) {
            request = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }

        // The view is only made visible in onAdLoaded, so a failed load leaves it hidden or as it
        // was.
        bannerAdView.loadAd(request);

        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // no-op
            }

            @Override
            public void onAdLoaded() {
                bannerAdView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void finish() {
        bannerAdView.setVisibility(View.GONE);
        // Clearing the flag means that when a pending interstitial is dismissed, proceedAfterAd
        // calls finish() again; by then the ad reference is null, so that second call reaches
        // super.finish().
        openNextOnExit = false;

        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }

    /**
     * Returns null if the asset cannot be opened, in which case the stack trace is printed; the
     * ImageView is then given null.
     */
    public static Bitmap loadAssetBitmap(Context context, String filename) {
        AssetManager assets = context.getResources().getAssets();
        Bitmap bitmap = null;
        try {
            InputStream inputStream = assets.open(filename);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ptw9fi95wncl6jn);

        bannerAdView = findViewById(R.id.bannerAdView);
        // Uses the same preference file and key as ConsentSplashActivity; true is assumed when
        // nothing is stored.
        personalizedAds = getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
                .getBoolean(PERSONALIZED_ADS_KEY, true);

        secondProgressText = findViewById(R.id.vjkxncvonbmgbuupk);
        itemLabelText = findViewById(R.id.Jlofre7vc9);
        itemNumber = getIntent().getStringExtra("hynjyirqy9");
        startButton = findViewById(R.id.No8jmgbe);
        progressText = findViewById(R.id.e7zblxljp15r);
        setNumber = getIntent().getStringExtra("h1xbyqmyh7");
        retryButton = findViewById(R.id.Gvilwoin);
        ImageView imageView = findViewById(R.id.Sttm9qzfnqt);
        secondProgressBar = findViewById(R.id.Vftke9f);
        itemName = getIntent().getStringExtra("V7esvkc6jo");
        progressBar = findViewById(R.id.Wzb0nc0);

        itemLabelText.setText(getString(R.string.S6ubw3ab3wxlmwe) + " " + itemName);

        imageSeparator = getIntent().getStringExtra("Llu7d40iniqt0u4");
        // The asset path is built from three extras, so with set "2", separator "_" and item "5"
        // it becomes img/xflzloiaqph2yd2_5.jpg; a missing extra is concatenated as "null".
        imageView.setImageBitmap(loadAssetBitmap(this,
                "img/xflzloiaqph2yd" + setNumber + imageSeparator + itemNumber + ".jpg"));
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        retryButton.setVisibility(View.INVISIBLE);

        // Runs on a worker thread so its sleeps never block the UI; every view change is posted
        // through uiHandler.
        final Runnable progressRunnable = new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(830);
                // Each of the 100 steps sleeps 7 ms plus 1 to 330 ms, so 8 to 337 ms per step;
                // after the initial 830 ms, the first bar takes about 1.6 to 34.5 s.
                while (firstProgress < 100) {
                    Random r = new Random();
                    SystemClock.sleep(7);
                    SystemClock.sleep(r.nextInt(330) + 1);
                    firstProgress++;
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(firstProgress);
                            progressText.setText(firstProgress + getString(R.string.Qob8ucsql) + " " + itemName);
                        }
                    });
                }
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressText.setText("100% OK");
                        // The counter is reset only after the loop has ended, so it is ready for
                        // the next run.
                        firstProgress = 0;
                    }
                });
                SystemClock.sleep(1740);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        secondProgressBar.setVisibility(View.VISIBLE);
                        secondProgressText.setVisibility(View.VISIBLE);
                    }
                });
                // Each step here is 4 ms plus 1 to 172 ms, so 5 to 176 ms, and the second bar
                // needs about 0.5 to 17.6 s after a 1.74 s pause.
                while (secondProgress < 100) {
                    Random r = new Random();
                    SystemClock.sleep(4);
                    SystemClock.sleep(r.nextInt(172) + 1);
                    secondProgress++;
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            secondProgressBar.setProgress(secondProgress);
                            secondProgressText.setText(secondProgress + getString(R.string.csnyfxnr) +
                                    " " + itemName);
                        }
                    });
                }
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Retry appears only once both bars have finished.
                        retryButton.setVisibility(View.VISIBLE);
                        secondProgressText.setText("100% OK");
                        secondProgress = 0;
                    }
                });
            }
        };

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setProgress(0);
                secondProgressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                progressText.setVisibility(View.VISIBLE);
                startButton.setBackgroundResource(R.drawable.wnapzhtpffwmujq);
                // Disabling the button keeps a second worker thread from being started while one
                // is running; only the retry handler enables it again.
                startButton.setEnabled(false);
                retryButton.setVisibility(View.INVISIBLE);
                new Thread(progressRunnable).start();
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstProgress = 0;
                secondProgress = 0;
                progressText.setText("");
                secondProgressText.setText("");
                startButton.setBackgroundResource(R.drawable.udhsiuzj7fm);
                startButton.setEnabled(true);
                retryButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                secondProgressBar.setVisibility(View.INVISIBLE);
                progressText.setVisibility(View.INVISIBLE);
                secondProgressText.setVisibility(View.INVISIBLE);

                // The next screen gets the four extras under the same keys this activity reads, so
                // LoadingActivity receives the same item.
                openNextOnExit = true;
                nextIntent = new Intent(ProgressAdActivity.this, LoadingActivity.class);
                nextIntent.putExtra("V7esvkc6jo", itemName);
                nextIntent.putExtra("Llu7d40iniqt0u4", imageSeparator);
                nextIntent.putExtra("hynjyirqy9", itemNumber);
                nextIntent.putExtra("h1xbyqmyh7", setNumber);

                // LoadingActivity is not opened here directly; it opens after the interstitial is
                // dismissed or fails to show, or at once when no ad is loaded.
                showInterstitial();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.G3cmpuhqs) {
            try {
                // The form's result is written to preferences only; personalizedAds in this
                // instance keeps the value read in onCreate.
                showConsentForm();
            } catch (Exception e) {
                // ignore
            }
        } else if (id == R.id.mqpqyubp) {
            try {
                // Opens the privacy-policy string in whatever app handles ACTION_VIEW; an
                // exception, such as no matching app, is swallowed.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.p0ty925k6hc0lxp))));
            } catch (Exception e) {
                // ignore
            }
        }
        // Every item, including unrecognized ones, is reported as handled.
        return true;
    }
}
