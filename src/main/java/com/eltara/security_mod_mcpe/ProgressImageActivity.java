/*
 * Shows a title and an asset image chosen by intent extras, and runs a timed progress count from 0
 * to 100 on a background thread before revealing the title and OK button. The ad handling matches
 * AdsMainActivity: the stored consent choice picks personalised or non-personalised requests, and
 * onResume loads an interstitial when none is held. The banner follows the interstitial outcome,
 * and finish() shows a held interstitial before closing. There is no loading layout here, so the
 * progress count starts in onCreate whatever the ad state is. The options menu opens the consent
 * form or the privacy page.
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

public class ProgressImageActivity extends AppCompatActivity
{

    private TextView progressText;

    /**
     * These three fields are read from intent extras in onCreate and joined into the asset path; a
     * missing extra appears in the path as the text null, because of string concatenation.
     */
    String setNumber;
    String imageSeparator;
    String itemNumber;

    private ProgressBar progressBar;

    /**
     * The worker thread increments this field and the posted UI runnables read it; it is set back
     * to 0 after the count reaches 100.
     */
    private int progress = 0;

    private TextView titleText;

    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it
     * update views on that thread.
     */
    private Handler uiHandler = new Handler();

    /**
     * Inserted into both the title and each progress line.
     */
    String itemName;

    /**
     * AdsMainActivity uses the same name and key, so both activities share one stored consent
     * choice.
     */
    public static final String PREFS_NAME = "aokub1ovn";

    private static final String PERSONALIZED_ADS_KEY = "flwyy8ztbp20t";

    private ConsentForm consentForm;

    private boolean personalizedAds;

    private InterstitialAd interstitialAd;

    private AdView bannerAd;

    private void loadInterstitialAd() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest =
                    new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                            .build();
        }
        // Neither outcome changes the layout here, because the screen content is already visible.
        InterstitialAd.load(
                this, getString(R.string.y45k1k4unjantmnhx), adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // Set only on success; finish() shows this ad instead of closing while it
                        // is held.
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Cleared so that the finish() in exitAfterAd closes the activity
                                // instead of trying the failed ad again.
                                interstitialAd = null;
                                exitAfterAd();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                exitAfterAd();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Clearing here lets the finish() from the later dismissal reach
                                // super.finish().
                                interstitialAd = null;
                            }
                        });
                        loadBannerAd();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // With no ad held, pressing OK closes the activity directly.
                        interstitialAd = null;
                        loadBannerAd();
                    }
                });
    }

    private void loadConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.p0ty925k6hc0lxp));
        } catch (MalformedURLException e) {
        }
        consentForm =
                new ConsentForm.Builder(ProgressImageActivity.this, privacyUrl)
                        .withPersonalizedAdsOption()
                        .withNonPersonalizedAdsOption()
                        .withListener(
                                new ConsentFormListener() {
                                    @Override
                                    public void onConsentFormLoaded() {
                                        consentForm.show();
                                    }

                                    @Override
                                    public void onConsentFormOpened() {
                                        // Consent form was displayed.
                                    }

                                    @Override
                                    public void onConsentFormClosed(
                                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {

                                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
                                                    .edit()
                                                    .putBoolean(PERSONALIZED_ADS_KEY, true)
                                                    .commit();

                                        } else {
                                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
                                                    .edit()
                                                    .putBoolean(PERSONALIZED_ADS_KEY, false)
                                                    .commit();
                                        }
                                    }

                                    @Override
                                    public void onConsentFormError(String errorDescription) {
                                    }
                                })
                        .build();
        consentForm.load();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The first resume after onCreate always loads; later resumes skip the load while a loaded
        // ad is still unshown.
        if(interstitialAd == null) {
            loadInterstitialAd();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.ryqvfilir, menu);
        return true;
    }

    private void exitAfterAd() {
        finish();
    }

    private void loadBannerAd()
    {
        // Set up and load the banner ad.

        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest =
                    new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                            .build();
        }

        bannerAd.loadAd(adRequest);
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded()
            {
                bannerAd.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdFailedToLoad(LoadAdError adError)
            {}
        });
    }

    @Override
    public void finish()
    {
        // The banner is hidden on both paths, whether an ad is shown or the activity closes.
        bannerAd.setVisibility(View.GONE);
        if (interstitialAd != null)
        {
            interstitialAd.show(ProgressImageActivity.this);
        }
        else
        {
            super.finish();
        }
    }

    /**
     * Returns null when the asset cannot be opened, because the IOException is caught and bitmap
     * keeps its null value; BitmapFactory also returns null for data it cannot decode.
     */
    public static Bitmap loadAssetBitmap(Context context,String imgName)
    {
        AssetManager assetManager = context.getResources().getAssets();
        InputStream istr = null;
        Bitmap bitmap = null;

        try
        {
            istr = assetManager.open(imgName);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kzy6d8bi5);

        bannerAd = findViewById(R.id.bannerAdView);
        personalizedAds = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getBoolean(PERSONALIZED_ADS_KEY, true);

        titleText = findViewById(R.id.Hhimkdwjjw);

        itemNumber = getIntent().getStringExtra("hynjyirqy9");

        progressText = findViewById(R.id.e7zblxljp15r);

        setNumber = getIntent().getStringExtra("h1xbyqmyh7");

        final ImageView imgView = findViewById(R.id.Sttm9qzfnqt);

        itemName = getIntent().getStringExtra("V7esvkc6jo");

        progressBar = findViewById(R.id.Wzb0nc0);

        // Title text is the first resource string, a space, itemName, a space, then the second
        // resource string.
        titleText.setText(getString(R.string.Wga0pfqnvmjkve) + " " + itemName + " " + getString(R.string.yk20btuu0r));

        imageSeparator = getIntent().getStringExtra("Llu7d40iniqt0u4");

        // The path is "img/" plus a fixed prefix, the set number, separator and item
        // number, and ".jpg".
        // Changing that order changes which asset is opened.
        imgView.setImageBitmap(loadAssetBitmap(this, "img/xflzloiaqph2yd" + setNumber + imageSeparator + itemNumber + ".jpg"));

        // Keeps the image's aspect ratio and fits the whole image, centred, inside the view.
        imgView.setAdjustViewBounds(true);
        imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        final Button okButton = findViewById(R.id.Kaacgucgid2czep);

        // Title and OK stay invisible until the count ends, and invisible views take no clicks, so
        // OK cannot be pressed early.
        titleText.setVisibility(View.INVISIBLE);
        okButton.setVisibility(View.INVISIBLE);

        progressBar.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);

        Runnable threadAction = new Runnable()
        {
            @Override
            public void run()
            {
                // Each of the 100 steps below sleeps 6 ms plus 1 to 152 ms (nextInt(152) gives 0
                // to 151), so 7 to 158 ms per step. With this initial 838 ms, the whole run takes
                // between 1538 and 16638 ms, about 9.1 s on average.
                SystemClock.sleep(838);
                while (progress < 100)
                {
                    Random rand = new Random();
                    SystemClock.sleep(6);
                    SystemClock.sleep(1 + rand.nextInt(152));
                    ++progress;

                    // The posted runnable reads progress when it runs, not when it was posted, so
                    // the value shown can be ahead of this step.
                    uiHandler.post(new Runnable()
                    {
                        public void run()
                        {
                            progressBar.setProgress(progress);
                            // The displayed line is the number, a resource string, a space, then
                            // itemName.
                            progressText.setText(progress + getString(R.string.riqpzaq) + " " + itemName);
                        }
                    });
                }

                // The handler queue runs posts in order, so this final update runs after every
                // step update and replaces their text.
                uiHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        progressText.setText("100% OK");
                        // Runs after the worker loop has exited, so the reset does not restart the
                        // count.
                        progress = 0;

                        titleText.setVisibility(View.VISIBLE);
                        okButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        };

        // The worker runs off the main thread so that its sleeps do not block the UI.
        new Thread(threadAction).start();

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Progress views are hidden and cleared before finish(), which may show an
                // interstitial while the activity stays open underneath.
                progressBar.setVisibility(View.INVISIBLE);
                progressText.setVisibility(View.INVISIBLE);
                progressText.setText("");

                finish();


            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        int id = item.getItemId();

        // Any exception thrown while building or loading the consent form is caught and ignored.
        if (id == R.id.G3cmpuhqs)
        {
            try
            {
                loadConsentForm();
            }
            catch (Exception ignored) {}
        }

        if (id == R.id.mqpqyubp)
        {
            try
            {
                // Opens the privacy resource string, which is also the consent form's privacy URL,
                // in a viewer app.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.p0ty925k6hc0lxp))));
            }
            catch (Exception ignored)
            {}
        }

        // Returns true for every item, including items that match neither id.
        return true;
    }
}
