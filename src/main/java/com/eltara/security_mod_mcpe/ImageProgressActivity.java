/*
 * Shows one bundled image for an item chosen by intent extras, then runs a two-stage fake progress
 * display on a background thread and offers a Retry button that forwards the same extras to
 * ProgressAdActivity. An interstitial ad is loaded on resume and shown before moving on or
 * closing; each interstitial load result also triggers a banner request. A menu lets the user
 * reopen the ad consent form, whose choice is saved to preferences and read in onCreate. A
 * one-time rating dialog appears after a time threshold taken from a string resource.
 */
package com.eltara.security_mod_mcpe;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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

public class ImageProgressActivity extends AppCompatActivity {

    /**
     * Preference file names and keys: RATING_SHOWN_KEY in RATING_PREFS_NAME marks the rating
     * prompt as done, and PERSONALIZED_ADS_KEY in PREFS_NAME holds the consent choice.
     */
    private static final String RATING_SHOWN_KEY = "sinhqck6mhkkamyds";
    public static final String MYPREFS_RTNG = "fzfpguf";
    private static final String SHARED_MYPREFS_RTNG_SHWD = "prb3gobqamg";
    private static final String PERSONALIZED_ADS_KEY = "flwyy8ztbp20t";
    public static final String RATING_PREFS_NAME = "bfq3cjyjn6n2lsh";
    public static final String PREFS_NAME = "aokub1ovn";
    private TextView titleText;
    private Button startButton;
    private TextView statusText;
    private ProgressBar progressBar;

    private Button retryButton;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted from the
     * progress thread run on the UI thread, where views may be touched.
     */
    private Handler uiHandler = new Handler();
    private AdView bannerAdView;
    private InterstitialAd interstitialAd;
    private ConsentForm consentForm;
    private boolean personalizedAds;
    /**
     * nextIntent is built by Retry; nextPending tells openNextScreen whether to start it or to
     * close this screen.
     */
    private Intent nextIntent;
    private boolean nextPending;
    private ProgressBar secondProgressBar;
    private TextView secondStatusText;
    /**
     * Copied from intent extras in onCreate and passed on unchanged by Retry; any of them may be
     * null if the sender omitted it.
     */
    String itemNumber;
    String setNumber;
    String imageSeparator;
    String itemName;
    /**
     * Step counters for the two bars, written by the worker thread and reset to 0 on the UI thread
     * after each run and by Retry.
     */
    private int firstProgress = 0;
    private int secondProgress = 0;


    /**
     * Builds a plain request when personalized ads are allowed; otherwise it adds the AdMob
     * "npa"="1" network extra, which asks for non-personalized ads.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        // Whether loading fails or succeeds, the banner is requested next, so the banner load
        // always follows the interstitial attempt.
        InterstitialAd.load(this, getString(R.string.pgk2mcief1b33j), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                        loadBannerAd();
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        // Dismissal and show failure both continue through openNextScreen, so the
                        // user moves on whether or not the ad appears.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                interstitialAd = null;
                                openNextScreen();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                openNextScreen();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Clearing the reference once shown means onResume requests a
                                // fresh interstitial and finish() will not show the same one
                                // twice.
                                interstitialAd = null;
                            }
                        });
                        loadBannerAd();
                    }
                });
    }


    /**
     * Hides the banner first, then shows the loaded interstitial, whose callbacks call
     * openNextScreen; with no ad loaded it proceeds at once.
     */
    private void showInterstitialOrProceed() {
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            openNextScreen();
        }
    }
    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            // If the resource is not a valid URL, privacyUrl stays null and is passed to the
            // builder as is.
            privacyUrl = new URL(getString(R.string.p0ty925k6hc0lxp));
        } catch (MalformedURLException ignored) {
        }
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // The form is shown only after it has finished loading, which load() at
                        // the end of this method starts.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus status, Boolean userPrefs) {
                        // Only PERSONALIZED stores true; a non-personalized or unknown status
                        // stores false. personalizedAds itself is read only in onCreate, so the
                        // new choice applies after the activity is recreated.
                        if (status.equals(ConsentStatus.PERSONALIZED)) {
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit()
                                    .putBoolean(PERSONALIZED_ADS_KEY, true).commit();
                        } else {
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit()
                                    .putBoolean(PERSONALIZED_ADS_KEY, false).commit();
                        }
                    }

                    @Override
                    public void onConsentFormError(String error) {
                    }
                })
                .build();
        consentForm.load();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when no ad is held, for example after the previous one was shown or failed.
        if (interstitialAd == null) {
            loadInterstitialAd();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ryqvfilir, menu);
        return true;
    }
    /**
     * With nextPending false this calls the overridden finish(), which may show an interstitial
     * before the activity really closes.
     */
    private void openNextScreen() {
        if (nextPending) {
            startActivity(nextIntent);
        } else {
            finish();
        }
    }
    /**
     * Uses the same personalized or "npa" choice as the interstitial request.
     */
    private void loadBannerAd() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        bannerAdView.loadAd(adRequest);
        // The banner stays hidden until a load succeeds; failures leave it as it is.
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        });
    }
    /**
     * Shows a loaded interstitial before closing. Its dismiss or show-failure callback calls
     * openNextScreen, which comes back here with nextPending false. By then
     * onAdShowedFullScreenContent or the failure callback has cleared interstitialAd, so the
     * second pass reaches super.finish().
     */
    @Override
    public void finish() {
        bannerAdView.setVisibility(View.GONE);
        nextPending = false;

        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }
    /**
     * Returns null when the asset cannot be opened, which is logged, or when the data cannot be
     * decoded as an image.
     */
    public static Bitmap loadAssetBitmap(Context context, String fileName) {
        AssetManager assetManager = context.getResources().getAssets();
        InputStream input = null;
        Bitmap bitmap = null;
        try {
            input = assetManager.open(fileName);
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fik78kzaxfs9zttc);
        bannerAdView = findViewById(R.id.bannerAdView);
        // Defaults to personalized ads until the consent form has stored a choice.
        personalizedAds = getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
                .getBoolean(PERSONALIZED_ADS_KEY, true);

        secondStatusText = findViewById(R.id.vjkxncvonbmgbuupk);
        titleText = findViewById(R.id.Jlofre7vc9);
        itemNumber = getIntent().getStringExtra("hynjyirqy9");
        startButton = findViewById(R.id.Liq1jqr1cptaj);
        statusText = findViewById(R.id.e7zblxljp15r);
        setNumber = getIntent().getStringExtra("h1xbyqmyh7");
        retryButton = findViewById(R.id.Gvilwoin);
        ImageView imageView = findViewById(R.id.Sttm9qzfnqt);
        secondProgressBar = findViewById(R.id.Vftke9f);
        itemName = getIntent().getStringExtra("V7esvkc6jo");
        progressBar = findViewById(R.id.Wzb0nc0);
        // Concatenation turns a missing item name into the text "null".
        titleText.setText(getString(R.string.whuxabym3ahdtip) + " " + itemName);
        imageSeparator = getIntent().getStringExtra("Llu7d40iniqt0u4");



        // Name is prefix plus set number, separator and item number. With "1", "for" and "2"
        // this gives img/xflzloiaqph2yd1for2.jpg. A missing extra is concatenated as "null".
        imageView.setImageBitmap(loadAssetBitmap(this, "img/xflzloiaqph2yd" + setNumber + imageSeparator + itemNumber + ".jpg"));
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Retry stays hidden until a progress run completes.
        retryButton.setVisibility(View.INVISIBLE);


        // Runs on a worker thread so the sleeps never block the UI; every view change is posted
        // through uiHandler.
        final Runnable progressRunnable = new Runnable() {
            public void run() {

                // Initial pause before the first bar starts moving.
                SystemClock.sleep(707);

                // 100 steps of 8 to 372 ms each (7 plus 1..365), so the first bar takes roughly
                // 0.8 to 37 seconds.
                while (firstProgress < 100) {
                    Random rand = new Random();
                    SystemClock.sleep(7);
                    SystemClock.sleep(rand.nextInt(365) + 1);
                    firstProgress++;
                    // The posted runnable reads firstProgress when it runs, not when posted, so it
                    // shows the latest value.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(firstProgress);
                            statusText.setText(firstProgress + getString(R.string.dlehwd7xy) + " " + itemName);
                        }
                    });
                }
                // Marks stage one complete and resets its counter for the next run.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        statusText.setText("100% OK");
                        firstProgress = 0;
                    }
                });
                // Pause between the two stages before the second bar is revealed.
                SystemClock.sleep(1688);

                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        secondProgressBar.setVisibility(View.VISIBLE);
                        secondStatusText.setVisibility(View.VISIBLE);
                    }
                });

                // Each step sleeps 5 to 188 ms (4 plus 1..184), so the second bar takes roughly
                // 0.5 to 18.8 seconds over its 100 steps.
                while (secondProgress < 100) {
                    Random rand = new Random();
                    SystemClock.sleep(4);
                    SystemClock.sleep(rand.nextInt(184) + 1);
                    secondProgress++;
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            secondProgressBar.setProgress(secondProgress);
                            secondStatusText.setText(secondProgress + getString(R.string.Tgwq2rocbe1mxcc) + " " + itemName);
                        }
                    });
                }
                // Final post of a run: showing Retry here is the only way Retry becomes visible,
                // so it appears after both bars reach 100.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        retryButton.setVisibility(View.VISIBLE);
                        secondStatusText.setText("100% OK");
                        secondProgress = 0;
                    }
                });




            }
        };
        // Seconds since the epoch, compared below with the threshold in a string resource.
        long currentUnixTime = System.currentTimeMillis() / 1000L;
        startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                progressBar.setProgress(0);
                secondProgressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.VISIBLE);
                startButton.setBackgroundResource(R.drawable.wnapzhtpffwmujq);
                // Disabled until Retry re-enables it, and Retry appears only after a run ends, so
                // clicks start one progress thread at a time.
                startButton.setEnabled(false);
                retryButton.setVisibility(View.INVISIBLE);


                new Thread(progressRunnable).start();



            }
        });

        // The prompt appears only after the threshold time and only if the flag in
        // RATING_PREFS_NAME is still unset.
        if (currentUnixTime > Long.parseLong(getString(R.string.efogwyfzajpknbmll))) {
            if (!getSharedPreferences(RATING_PREFS_NAME, MODE_PRIVATE).getBoolean(RATING_SHOWN_KEY, false)) {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    View editLayout = inflater.inflate(R.layout.ng8yqlrf3awomwss, null);
                    RatingBar ratingBar = editLayout.findViewById(R.id.tyvlzk5j);
                    // Not cancelable, so the dialog can only be closed with its positive button.
                    builder.setCancelable(false);
                    builder.setPositiveButton(getString(R.string.Y8laiqu5), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Ratings of 4 or more open the store page; lower ratings show a toast
                            // instead.
                            if (ratingBar.getRating() >= 4.0f) {
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));
                                } catch (ActivityNotFoundException anfe) {
                                    // Used when no app handles the market: scheme, opening the web
                                    // store page for the same package.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                                }
                            } else {
                                Toast.makeText(ImageProgressActivity.this, getString(R.string.Sdr31cpyezi9mulop), Toast.LENGTH_LONG).show();
                            }

                        }
                    });

                    builder.setMessage(getString(R.string.Ugmvw094v7my37));
                    builder.setTitle(getString(R.string.Wnriqrgdlwzzkt));
                    builder.setView(editLayout);
                    builder.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Set even if building the dialog threw, so the prompt is tried at most once per
                // install.
                getSharedPreferences(RATING_PREFS_NAME, MODE_PRIVATE).edit().putBoolean(RATING_SHOWN_KEY, true).commit();
            }
        }

        // Resets both stages and the start button to their initial look, then queues
        // ProgressAdActivity with the same four extras this screen received.
        retryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                firstProgress = 0;
                secondProgress = 0;
                statusText.setText("");
                secondStatusText.setText("");
                startButton.setBackgroundResource(R.drawable.udhsiuzj7fm);
                startButton.setEnabled(true);
                retryButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                secondProgressBar.setVisibility(View.INVISIBLE);
                statusText.setVisibility(View.INVISIBLE);
                secondStatusText.setVisibility(View.INVISIBLE);
                // Setting nextPending makes openNextScreen start nextIntent instead of closing
                // this screen.
                nextPending = true;
                nextIntent = new Intent(ImageProgressActivity.this, ProgressAdActivity.class);
                nextIntent.putExtra("V7esvkc6jo", itemName);
                nextIntent.putExtra("Llu7d40iniqt0u4", imageSeparator);
                nextIntent.putExtra("hynjyirqy9", itemNumber);
                nextIntent.putExtra("h1xbyqmyh7", setNumber);
                // The next screen opens after the interstitial is dismissed or fails to show, or
                // at once when none is loaded.
                showInterstitialOrProceed();
            }
        });



    }

    /**
     * One item opens the consent form and another opens the privacy URL in a viewer; errors from
     * either are swallowed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.G3cmpuhqs) {
            try {
                showConsentForm();
            } catch (Exception e) {
            }
            return true;
        }
        if (id == R.id.mqpqyubp) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.p0ty925k6hc0lxp))));
            } catch (Exception e) {

            }
        }
        // Every item, including unknown ones, is reported as handled.
        return true;
    }

}
