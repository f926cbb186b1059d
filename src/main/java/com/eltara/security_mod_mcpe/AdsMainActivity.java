/*
 * Shows a screen that stays behind a loading layout until an interstitial ad request finishes,
 * then leaves through that ad. onCreate reads the stored personalised-ads choice, and onResume
 * starts an interstitial load whenever no ad is held. Either load result swaps the loading layout
 * for the main layout and then requests the banner. The OK button calls the overridden finish(),
 * which shows a held interstitial instead of closing; the ad's dismiss or show-failure callback
 * calls finish() again, which then closes because the field has been cleared. The options menu
 * opens the consent form or the privacy page.
 */
package com.eltara.security_mod_mcpe;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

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

import java.net.MalformedURLException;
import java.net.URL;

public class AdsMainActivity extends AppCompatActivity {

    /**
     * Shown while an interstitial request is pending; onResume shows it and hides mainLayout, and
     * both load callbacks reverse that.
     */
    private LinearLayout loadingLayout;
    private LinearLayout mainLayout;

    /**
     * ProgressImageActivity uses the same file name and key, so a consent choice saved in either
     * activity is read by both.
     */
    public static final String PREFS_NAME = "aokub1ovn";

    private static final String PERSONALIZED_ADS_KEY = "flwyy8ztbp20t";

    private ConsentForm consentForm;

    /**
     * Read once in onCreate, defaulting to true when no choice has been saved; it decides whether
     * ad requests carry the non-personalised extras.
     */
    private boolean personalizedAds;

    /**
     * Set only by a successful load and cleared once the ad shows or fails to show; finish() uses
     * it to choose between showing the ad and closing.
     */
    private InterstitialAd interstitialAd;

    /**
     * Made visible only when a banner loads; finish() hides it before deciding how to close.
     */
    private AdView bannerAd;

    /**
     * Builds the interstitial request. When personalizedAds is true the request has no extras.
     * When it is false, an "npa"="1" extras bundle is attached for the AdMob adapter.
     */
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
        // The load is asynchronous, so onResume returns before either callback swaps the layouts.
        InterstitialAd.load(
                this, getString(R.string.Gslym1othup4es), adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // Main content is revealed only once the request has an outcome, whether
                        // success or failure.
                        mainLayout.setVisibility(View.VISIBLE);
                        loadingLayout.setVisibility(View.GONE);

                        interstitialAd = ad;
                        // The callback is attached before any show() call, so the dismiss and
                        // failure paths can reach exitAfterAd.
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
                                // The field was already cleared in onAdShowedFullScreenContent, so
                                // this finish() closes the activity instead of showing again.
                                exitAfterAd();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Clearing here lets the later finish() from the dismiss callback
                                // fall through to super.finish().
                                interstitialAd = null;
                            }
                        });
                        // The banner is requested only after the interstitial has an outcome, on
                        // both the success and failure paths.
                        loadBannerAd();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        mainLayout.setVisibility(View.VISIBLE);
                        loadingLayout.setVisibility(View.GONE);

                        // With no ad held, finish() closes the activity directly.
                        interstitialAd = null;
                        loadBannerAd();
                    }
                });
    }

    /**
     * The consent form opens itself as soon as it loads. The choice is saved under
     * PERSONALIZED_ADS_KEY. personalizedAds is read only in onCreate, so a new choice applies the
     * next time the activity is created.
     */
    private void loadConsentForm() {
        // Stays null if the resource string is not a valid URL, and the builder then receives
        // null.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.p0ty925k6hc0lxp));
        } catch (MalformedURLException e) {
        }
        consentForm =
                new ConsentForm.Builder(AdsMainActivity.this, privacyUrl)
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

                                        // Any status other than PERSONALIZED, such as
                                        // non-personalised or unknown, is stored as false.
                                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                                            // commit() writes synchronously on this thread before
                                            // returning.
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

        // A load starts only when no ad is held, so returning with a loaded but unshown ad keeps
        // it and skips the loading screen; the first resume after onCreate always loads.
        if(interstitialAd == null) {
            loadingLayout.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);
            loadInterstitialAd();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.ryqvfilir, menu);
        return true;
    }

    /**
     * Goes through the overridden finish(), so the result depends on interstitialAd at the time of
     * the call.
     */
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

        // The listener only makes the banner visible on success and leaves it unchanged on
        // failure.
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

    /**
     * With an ad held, this shows the ad and leaves the activity open, and the ad callbacks call
     * finish() again; with none held, it closes. For example, pressing OK after a successful load
     * shows the ad, onAdShowedFullScreenContent clears the field, and the later dismissal calls
     * finish(), which this time reaches super.finish().
     */
    @Override
    public void finish()
    {
        bannerAd.setVisibility(View.GONE);
        if (interstitialAd != null)
        {
            interstitialAd.show(AdsMainActivity.this);
        }
        else
        {
            super.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jrhxrnykmhpq5l);


        loadingLayout = findViewById(R.id.Qvjn9mubpukj);
        bannerAd = findViewById(R.id.bannerAdView);
        mainLayout = findViewById(R.id.Sufnevp2or0mlvhz);
        personalizedAds = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getBoolean(PERSONALIZED_ADS_KEY, true);

        final Button okButton = findViewById(R.id.Kaacgucgid2czep);

        // Pressing OK goes through the overridden finish(), so it may show the interstitial first.
        okButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            finish();
                                        }
                                    });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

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
                // Opens, in a viewer app, the same resource string that the consent form uses as
                // its privacy URL.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.p0ty925k6hc0lxp))));
            }
            catch (Exception ignored)
            {}
        }

        // Returns true for every item, including items that match neither id.
        return true;
    }
}
